/*
 * Drives the player screen from MusicUtils.service, the playback service. onStart registers for
 * the service's META_CHANGED and PLAYSTATE_CHANGED broadcasts and starts a once-a-second ticker,
 * and onStop undoes both. showQueue wraps the service's queue in a CursorSongs cursor for the
 * queue list and resets the album art pager. showTrack reads the current queue position and takes
 * the artist and duration from that cursor, so showQueue must run before showTrack whenever the
 * queue changes.
 */
package com.ixrovel.music.fragments2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputType;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ixrovel.AlarmReceiver;
import com.ixrovel.adapter.AlbumArtPagerAdapter;
import com.ixrovel.adapter.EditTrackAdapter;
import com.ixrovel.listener.ArtistClickListener;
import com.ixrovel.listener.TrackEditListener;
import com.ixrovel.music.MediaPlaybackService;
import com.ixrovel.music.MusicUtils;
import com.ixrovel.music.R;
import com.ixrovel.touch.ItemTouchCallback;
import com.ixrovel.utils.CursorSongs;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * The player: the queue's album art (a tap on another page plays that track), the current track's
 * title, artist, position and duration with a seek bar, play/pause, next and previous. The sliding
 * panel holds the queue: a tap plays a row, its handle moves it and a swipe removes it. The screen
 * follows the playback service's broadcasts. Its menu opens the equalizer and sets the sleep timer.
 */
public class PlayerFragment extends Fragment implements TrackEditListener, ArtistClickListener {

    /** The host, told of the options the player's menu offers (the equalizer). */
    public interface PlayerCallbacks {
        void onOptionAction(int actionId);
    }

    /**
     * Public, so code outside the fragment can reach the panel.
     */
    public SlidingUpPanelLayout slidingPanel;
    private PlayerCallbacks callbacks;
    private ViewPager artPager;
    private AlbumArtPagerAdapter artAdapter;
    private TextView titleView;
    private TextView artistView;
    private TextView positionView;
    private TextView durationView;
    private SeekBar seekBar;
    private ImageButton playButton;
    /**
     * Its cursor is the service's queue, replaced on each showQueue; showTrack reads the artist
     * and duration from it.
     */
    private EditTrackAdapter queueAdapter;
    private ItemTouchHelper touchHelper;
    /**
     * Runs progressUpdater. It is created with the fragment, so it posts to the looper of the
     * thread that built the fragment.
     */
    private final Handler handler = new Handler();

    private final BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a track change the queue is rebuilt first, because showTrack reads the new
            // track's artist and duration from the queue cursor. A play-state change only
            // refreshes the track display.
            if (MediaPlaybackService.META_CHANGED.equals(intent.getAction())) {
                showQueue();
            }
            showTrack();
        }
    };

    // The position moves on once a second while the player shows.
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            showPosition();
            // Reposts itself, so it keeps running until onStop removes it.
            handler.postDelayed(this, DateUtils.SECOND_IN_MILLIS);
        }
    };

    private final View.OnClickListener controls = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MediaPlaybackService service = MusicUtils.service;
            // Taps do nothing while MusicUtils.service is null.
            if (service == null) {
                return;
            }
            if (view.getId() == R.id.player_next) {
                service.next();
            } else if (view.getId() == R.id.player_previous) {
                service.previous();
            } else if (service.isPlaying()) {
                service.pause();
            } else {
                service.play();
            }
        }
    };

    public static PlayerFragment newInstance() {
        return new PlayerFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callbacks = (PlayerCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        slidingPanel = (SlidingUpPanelLayout) view.findViewById(R.id.player_sliding_panel);
        artPager = (ViewPager) view.findViewById(R.id.player_art_pager);
        titleView = (TextView) view.findViewById(R.id.player_title);
        artistView = (TextView) view.findViewById(R.id.player_artist);
        positionView = (TextView) view.findViewById(R.id.player_position);
        durationView = (TextView) view.findViewById(R.id.player_duration);
        seekBar = (SeekBar) view.findViewById(R.id.player_seekbar);
        playButton = (ImageButton) view.findViewById(R.id.player_play);
        playButton.setOnClickListener(controls);
        view.findViewById(R.id.player_next).setOnClickListener(controls);
        view.findViewById(R.id.player_previous).setOnClickListener(controls);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // showPosition's setProgress also calls this, with fromUser false, so only a
                // user's drag seeks. Progress is in milliseconds because the max is the track's
                // duration.
                if (fromUser) {
                    MusicUtils.service.getMediaPlayer().seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        RecyclerView queue = (RecyclerView) view.findViewById(R.id.player_queue);
        queue.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Has no cursor until showQueue gives it the service's queue.
        queueAdapter = new EditTrackAdapter(getActivity(), null, this);
        // A dragged row is let go once it has been moved: the queue shows again in its new order.
        // A swiped row is let go while the list lays out, after onItemRemoved has shown the queue.
        touchHelper = new ItemTouchHelper(new ItemTouchCallback(queueAdapter) {
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                if (!recyclerView.isComputingLayout()) {
                    showQueue();
                }
            }
        });
        touchHelper.attachToRecyclerView(queue);
        queue.setAdapter(queueAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered only while the fragment is started. Broadcasts sent while it
        // is stopped are missed, so onStart redraws the queue and track itself.
        IntentFilter filter = new IntentFilter(MediaPlaybackService.META_CHANGED);
        filter.addAction(MediaPlaybackService.PLAYSTATE_CHANGED);
        getActivity().registerReceiver(playbackReceiver, filter);
        showQueue();
        showTrack();
        // Starts the position ticker, whose first run is posted now.
        handler.post(progressUpdater);
    }

    @Override
    public void onStop() {
        // Both the ticker and the receiver were set up in onStart, so each start and stop pair up.
        handler.removeCallbacks(progressUpdater);
        getActivity().unregisterReceiver(playbackReceiver);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_player, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_equalizer) {
            callbacks.onOptionAction(item.getItemId());
            return true;
        }
        if (item.getItemId() == R.id.action_sleep_timer) {
            askSleepTimer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Asks for the minutes; the alarm then tells AlarmReceiver, which pauses playback. */
    private void askSleepTimer() {
        final Context context = getActivity();
        new MaterialDialog.Builder(context)
                .title(R.string.sleep_timer)
                .theme(Theme.LIGHT)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input(getString(R.string.sleep_timer_minutes), null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        int minutes;
                        try {
                            // Empty input, or a number too large for an int, throws and closes the
                            // dialog without setting an alarm.
                            minutes = Integer.parseInt(input.toString());
                        } catch (NumberFormatException empty) {
                            return;
                        }
                        // Zero or less sets nothing.
                        if (minutes > 0) {
                            // Every timer uses the same PendingIntent, with request code 0 and the
                            // same intent, so setting a new timer replaces the earlier alarm.
                            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                            // MINUTE_IN_MILLIS is a long, so the product cannot overflow int: 30
                            // minutes becomes 1,800,000 ms after the current elapsed time. That
                            // clock keeps counting while the device sleeps, and the wakeup type
                            // wakes the device to deliver the broadcast.
                            alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + minutes * DateUtils.MINUTE_IN_MILLIS,
                                    PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
                        }
                    }
                })
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .show();
    }

    /** The queue in the panel and under the album art. */
    private void showQueue() {
        // Nothing is shown until the service exists; the queue list keeps its old cursor.
        if (MusicUtils.service == null) {
            return;
        }
        // A fresh cursor over the service's current queue, so moves and removals made in the
        // service show in the list.
        queueAdapter.changeCursor(new CursorSongs(getActivity(), MusicUtils.service.getQueue()));
        // The art adapter is made and attached once. Later queue changes only reset its track ids,
        // so the pager keeps its adapter.
        if (artAdapter == null) {
            artAdapter = new AlbumArtPagerAdapter(getActivity());
            artPager.setAdapter(artAdapter);
        } else {
            artAdapter.resetTrackIds();
        }
    }

    /** The current track: its art page, title, artist, length and whether it plays. */
    private void showTrack() {
        MediaPlaybackService service = MusicUtils.service;
        if (service == null) {
            return;
        }
        // Passing false jumps straight to the page without the scroll animation.
        artPager.setCurrentItem(service.getQueuePosition(), false);
        titleView.setText(service.getTrackName());
        Cursor queue = queueAdapter.getCursor();
        int duration = 0;
        // moveToPosition fails when the queue position falls outside the cursor, for instance when
        // the queue is empty. Then the artist is cleared and the duration stays 0.
        if (queue.moveToPosition(service.getQueuePosition())) {
            artistView.setText(queue.getString(queue.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
            duration = queue.getInt(queue.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
        } else {
            artistView.setText(null);
        }
        // The max and the progress are both in milliseconds, so the seek bar's progress maps
        // straight to seekTo.
        seekBar.setMax(duration);
        // formatDuration takes seconds, so 245000 ms becomes 245.
        durationView.setText(MusicUtils.formatDuration(getActivity(), duration / 1000));
        playButton.setImageResource(service.isPlaying() ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_arrow_white_36dp);
        showPosition();
    }

    private void showPosition() {
        if (MusicUtils.service == null) {
            return;
        }
        int position = MusicUtils.service.getMediaPlayer().getCurrentPosition();
        seekBar.setProgress(position);
        // Integer division drops the part of a second, so 61500 ms shows as 61 seconds.
        positionView.setText(MusicUtils.formatDuration(getActivity(), position / 1000));
    }

    /** A tap on a queue row plays it. */
    @Override
    public void onItemClick(int position) {
        // The row index is the queue index, because the list's cursor is the service's queue.
        MusicUtils.service.setQueuePosition(position);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called from a row's handle; the touch helper then moves the row.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onStopDrag(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Only the service's queue changes here; the list and art are rebuilt in clearView once
        // the row is let go.
        MusicUtils.service.moveQueueItem(fromPosition, toPosition);
    }

    @Override
    public void onItemRemoved(int position) {
        // A removal shifts the queue positions, so the queue is rebuilt before showTrack looks up
        // the current track in it.
        MusicUtils.service.removeTrack(position);
        showQueue();
        showTrack();
    }
}
