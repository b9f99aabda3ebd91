package com.zalnelor.zalnelor;

import android.view.View;

/**
 * Skips forward by forwardStep milliseconds without going past the end.
 */
final class MusicForwardListener implements View.OnClickListener {
    
    final MusicActivity activity;
    
    MusicForwardListener(MusicActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        // get current song position
        int currentPosition = activity.mediaPlayer.getCurrentPosition();
        // check if seekForward time is lesser than song duration
        
        if (currentPosition + activity.forwardStep <= activity.mediaPlayer.getDuration()) {
            // forward song
            activity.mediaPlayer.seekTo(currentPosition + activity.forwardStep);
        } else {
            // forward to end position
            activity.mediaPlayer.seekTo(activity.mediaPlayer.getDuration());
        }
    }
    
}
