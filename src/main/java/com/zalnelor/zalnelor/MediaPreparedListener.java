/*
 * Starts a streamed video once asynchronous preparation finishes: shows the pause icon, hides the
 * spinner, starts playback and sizes the surface.
 */
package com.zalnelor.zalnelor;

import android.media.MediaPlayer;
import android.widget.ProgressBar;

final class MediaPreparedListener implements MediaPlayer.OnPreparedListener
{
	private final VideoActivity videoActivity;

	MediaPreparedListener(final VideoActivity activity)
	{
		this.videoActivity = activity;
	}

	public final void onPrepared(MediaPlayer mp)
	{
		videoActivity.playButton.setImageResource(R.drawable.btn_pause);
		if (videoActivity.musicProgressBar.getVisibility() == ProgressBar.VISIBLE)
			videoActivity.musicProgressBar.setVisibility(ProgressBar.INVISIBLE);
		videoActivity.mediaPlayer.start();
		// Video width and height are known only after preparation, so the resize happens here.
		videoActivity.updateVideoLayout();
		videoActivity.showContentBackground();
	}
}
