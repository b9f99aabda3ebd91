package com.zalnelor.zalnelor;

import android.view.View;

/**
 * Skips back by backwardStep milliseconds, stopping at the start.
 */
final class MusicRewindListener implements View.OnClickListener {
    
    final MusicActivity activity;
    
    MusicRewindListener(MusicActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        // get current song position
        int currentPosition = activity.mediaPlayer.getCurrentPosition();
        // check if seekBackward time is greater than 0 sec
        if (currentPosition - activity.backwardStep >= 0) {
            // rewind song
            activity.mediaPlayer.seekTo(currentPosition - activity.backwardStep);
        } else {
            // backward to starting position
            activity.mediaPlayer.seekTo(0);
        }
    }
    
}
