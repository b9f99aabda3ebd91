/*
 * On the "com.nexle.com.audio" broadcast, pauses the activity's media player and shows the play
 * icon, but only while the activity's paused flag is set; other actions are ignored.
 */
package com.zalnelor.zalnelor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MusicAudioPauseReceiver extends BroadcastReceiver {
    
    final MusicActivity activity;
    
    MusicAudioPauseReceiver(MusicActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.nexle.com.audio")) {
            if (activity.paused) {
                activity.mediaPlayer.pause();
                activity.playButton.setImageResource(R.drawable.btn_play);
            }
        }
    }
    
}
