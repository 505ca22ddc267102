/*
 * Each received broadcast shows a long toast, then calls onSleepTimerFinished on the static
 * MusicUtils.sleepTimerCallback if it is set; otherwise only the toast appears.
 */
package com.ixrovel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ixrovel.music.MusicUtils;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "Sleeping time ", Toast.LENGTH_LONG).show();
        if (MusicUtils.sleepTimerCallback != null) {
            MusicUtils.sleepTimerCallback.onSleepTimerFinished();
        }
    }
}
