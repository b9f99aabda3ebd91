/*
 * Refreshes the time labels and seek bar from the player, then reposts itself every 100 ms while
 * isPlaying is true.
 */
package com.zalnelor.zalnelor;

import com.zalnelor.zalnelor.download.DownloadUtils;

final class ProgressUpdateRunnable implements Runnable
{
	private final VideoActivity videoActivity;
	
	ProgressUpdateRunnable(final VideoActivity activity) {
		this.videoActivity = activity;
	}
	
	public final void run()
	{
		// Once isPlaying is false the runnable does not repost, which ends the loop.
		if (videoActivity.isPlaying)
		{
			long totalDuration = 0;
			long currentDuration = 0;
			try
			{
				totalDuration = videoActivity.mediaPlayer.getDuration();
				currentDuration = videoActivity.mediaPlayer.getCurrentPosition();
			} catch (Exception e)
			{
			}
			// Updating duration labels
			videoActivity.totalDurationLabel.setText("" + DownloadUtils.formatDuration(totalDuration));
			videoActivity.currentDurationLabel.setText("" + DownloadUtils.formatDuration(currentDuration));

			// Updating progress bar
			int percentage = (DownloadUtils.progressPercent(currentDuration, totalDuration));

			videoActivity.progressBar.setProgress(percentage);
			// The duration label under the media name mirrors the current position text.
			videoActivity.mediaDurationLabel.setText(videoActivity.currentDurationLabel.getText());
			// Running this thread again after 100 milliseconds
			videoActivity.handler.postDelayed(this, 100);
		}
	}
}
