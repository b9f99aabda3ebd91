/*
 * Maps the volume seek bar's progress onto the music stream volume by dividing by the activity's
 * volumeStep and rounding up.
 */
package com.zalnelor.zalnelor;

import android.media.AudioManager;
import android.widget.SeekBar;

final class MusicVolumeListener implements SeekBar.OnSeekBarChangeListener {
    
    final MusicActivity activity;
    
    MusicVolumeListener(MusicActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Zero always mutes; any other value rounds up, e.g. progress 15 with step 10 gives
        // (15+9)/10 = 2.
        if (progress == 0)
            activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                    AudioManager.FLAG_VIBRATE);
        else
            activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    (progress + activity.volumeStep - 1) / activity.volumeStep,
                    AudioManager.FLAG_VIBRATE);
    }
    
    /**
     * Touch start and stop need no handling, because the volume is set on each progress change.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }
    
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
    
}
