/*
 * On the "com.nexle.com.media" broadcast, pauses the activity's media player and shows the play
 * icon, but only while paused is set; other actions do nothing.
 */
package com.zalnelor.zalnelor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MusicPauseReceiver extends BroadcastReceiver {
    
    final MusicActivity activity;
    
    MusicPauseReceiver(MusicActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.nexle.com.media")) {
            if (activity.paused) {
                activity.mediaPlayer.pause();
                activity.playButton.setImageResource(R.drawable.btn_play);
            }
        }
    }
    
}
