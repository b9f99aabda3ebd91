/*
 * Seeks the player ahead by seekForwardMs, clamped at the duration.
 */
package com.zalnelor.zalnelor;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener
{
	final VideoActivity videoActivity;

	ForwardClickListener(final VideoActivity activity)
	{
		this.videoActivity = activity;
	}

	public final void onClick(View v)
	{
		int currentPosition = videoActivity.mediaPlayer.getCurrentPosition();
		// With duration 60000 and position 57000, 57000 + 5000 = 62000 is past the end, so the
		// seek goes to 60000.
		if (currentPosition + videoActivity.seekForwardMs <= videoActivity.mediaPlayer.getDuration())
		{
			videoActivity.mediaPlayer.seekTo(currentPosition + videoActivity.seekForwardMs);
		} else
		{
			videoActivity.mediaPlayer.seekTo(videoActivity.mediaPlayer.getDuration());
		}
	}
}
