/*
 * Toggles the music player between playing and paused and swaps the button icon to match. An audio
 * broadcast is sent before the change and a music pause broadcast after it.
 */
package com.zalnelor.zalnelor;

import android.view.View;

final class MusicPlayToggleListener implements View.OnClickListener {
    
    final MusicActivity activity;
    
    MusicPlayToggleListener(MusicActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        // Sent before the player state is read, so it always goes out, whichever way the toggle
        // then goes.
        activity.sendAudioBroadcast();
        
        // check for already playing
        if (activity.mediaPlayer.isPlaying()) {
            if (activity.mediaPlayer != null) {
                activity.mediaPlayer.pause();
                // Changing button image to play button
                activity.playButton.setImageResource(R.drawable.btn_play);
            }
        } else {
            // Resume song
            if (activity.mediaPlayer != null) {
                activity.mediaPlayer.start();
                // Changing button image to pause button
                activity.playButton.setImageResource(R.drawable.btn_pause);
            }
        }
        
        MusicActivity.sendMusicPauseBroadcast();
    }
    
}
