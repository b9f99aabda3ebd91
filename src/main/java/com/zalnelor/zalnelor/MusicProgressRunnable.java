/*
 * Refreshes the music screen's time labels, progress bar and duration text from the media player.
 * It reposts itself every 100 ms through the activity's handler. It also saves the current
 * position in DownloadState.lastTime, which DriveItemClickListener resets when a different song is
 * picked.
 */
package com.zalnelor.zalnelor;

import com.zalnelor.zalnelor.download.DownloadState;
import com.zalnelor.zalnelor.download.DownloadUtils;

final class MusicProgressRunnable implements Runnable {
    
    final MusicActivity activity;
    
    MusicProgressRunnable(MusicActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        if (activity.prepared) {
            long totalDuration = 0;
            long currentDuration = 0;
            
            // If the player throws, the update goes on with both values at 0.
            try {
                totalDuration = activity.mediaPlayer.getDuration();
                currentDuration = activity.mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
            }
            
            DownloadState.lastTime = currentDuration;
                
            // Displaying Total Duration time
            activity.totalDurationLabel.setText("" + DownloadUtils.formatDuration(totalDuration));
            // Displaying time completed playing
            activity.currentDurationLabel.setText(""
                    + DownloadUtils.formatDuration(currentDuration));
            
            // Updating progress bar
            int progress = DownloadUtils.progressPercent(currentDuration,
                    totalDuration);
            activity.songProgressBar.setProgress(progress);
            activity.durationText.setText(activity.currentDurationLabel.getText());
            // The repost happens only inside the prepared branch, so one run with prepared false
            // ends the loop.
            activity.handler.postDelayed(this, 100);
        }
    }
    
}
