package com.ixrovel.music;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;

/**
 * Plays a queue of audio ids from the media store with one MediaPlayer, in queue order. It is
 * started and bound in this process (ServiceBinder.getService()). It broadcasts
 * "com.android.music.metachanged" when the track changes and
 * "com.android.music.playstatechanged" when playing starts or stops.
 */
public class MediaPlaybackService extends Service implements MediaPlayer.OnCompletionListener {
    public static final String META_CHANGED = "com.android.music.metachanged";
    public static final String PLAYSTATE_CHANGED = "com.android.music.playstatechanged";

    public class ServiceBinder extends Binder {
        public MediaPlaybackService getService() {
            return MediaPlaybackService.this;
        }
    }

    private final IBinder binder = new ServiceBinder();
    private MediaPlayer player;
    private long[] queue = new long[0];
    private int queuePosition = -1;
    private String trackName;
    private boolean prepared;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        // The sleep timer's alarm pauses playing.
        MusicUtils.sleepTimerCallback = new MusicUtils.SleepTimerCallback() {
            @Override
            public void onSleepTimerFinished() {
                pause();
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        player.release();
        super.onDestroy();
    }

    /** Replaces the queue with the list and plays it from the position. */
    public void open(long[] list, int position) {
        queue = list.clone();
        setQueuePosition(position);
    }

    /** Adds the list to the end of the queue; an empty queue starts playing it. */
    public void enqueue(long[] list) {
        boolean wasEmpty = queuePosition < 0;
        long[] joined = Arrays.copyOf(queue, queue.length + list.length);
        System.arraycopy(list, 0, joined, queue.length, list.length);
        queue = joined;
        if (wasEmpty) {
            setQueuePosition(0);
        }
    }

    /** Moves a queue entry to another position; the current track plays on. */
    public void moveQueueItem(int from, int to) {
        long id = queue[from];
        if (from < to) {
            System.arraycopy(queue, from + 1, queue, from, to - from);
        } else {
            System.arraycopy(queue, to, queue, to + 1, from - to);
        }
        queue[to] = id;
        if (queuePosition == from) {
            queuePosition = to;
        } else if (from < queuePosition && to >= queuePosition) {
            queuePosition--;
        } else if (from > queuePosition && to <= queuePosition) {
            queuePosition++;
        }
    }

    /**
     * Takes the entry at the position out of the queue. When it is the current track, the one
     * after it plays; with none after it, playing stops.
     */
    public void removeTrack(int position) {
        long[] left = new long[queue.length - 1];
        System.arraycopy(queue, 0, left, 0, position);
        System.arraycopy(queue, position + 1, left, position, left.length - position);
        queue = left;
        if (position < queuePosition) {
            queuePosition--;
        } else if (position == queuePosition) {
            if (position < queue.length) {
                setQueuePosition(position);
            } else {
                pause();
                queuePosition = -1;
                prepared = false;
                trackName = null;
                sendBroadcast(new Intent(META_CHANGED));
            }
        }
    }

    /** Plays the queue entry at the position; a position outside the queue is passed over. */
    public void setQueuePosition(int position) {
        if (position < 0 || position >= queue.length) {
            return;
        }
        queuePosition = position;
        openCurrent();
        play();
    }

    private void openCurrent() {
        prepared = false;
        trackName = null;
        player.reset();
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE},
                MediaStore.Audio.Media._ID + " = ?", new String[]{String.valueOf(queue[queuePosition])}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                trackName = cursor.getString(1);
                player.setDataSource(cursor.getString(0));
                player.prepare();
                prepared = true;
            }
        } catch (IOException e) {
            Log.e("MediaPlaybackService", "Can't play " + trackName, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        sendBroadcast(new Intent(META_CHANGED));
    }

    public void play() {
        if (prepared && !player.isPlaying()) {
            player.start();
            sendBroadcast(new Intent(PLAYSTATE_CHANGED));
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            sendBroadcast(new Intent(PLAYSTATE_CHANGED));
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void next() {
        setQueuePosition(queuePosition + 1);
    }

    public void previous() {
        setQueuePosition(queuePosition - 1);
    }

    /** A finished track gives way to the next; after the last one, playing stops. */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (queuePosition + 1 < queue.length) {
            next();
        } else {
            sendBroadcast(new Intent(PLAYSTATE_CHANGED));
        }
    }

    public String getTrackName() {
        return trackName;
    }

    public long[] getQueue() {
        return queue.clone();
    }

    public int getQueuePosition() {
        return queuePosition;
    }

    /** The id of the current track, or -1 with none. */
    public long getAudioId() {
        return queuePosition < 0 ? -1 : queue[queuePosition];
    }

    public MediaPlayer getMediaPlayer() {
        return player;
    }
}
