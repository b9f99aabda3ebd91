/*
 * Seeks the player back by seekBackwardMs, clamped at the start of the media.
 */
package com.zalnelor.zalnelor;

import android.view.View;

final class BackwardClickListener implements View.OnClickListener
{
	final VideoActivity videoActivity;

	BackwardClickListener(final VideoActivity activity)
	{
		this.videoActivity = activity;
	}

	public final void onClick(View v)
	{
		int currentPosition = videoActivity.mediaPlayer.getCurrentPosition();
		// At 3000 ms with a 5000 ms step, 3000 - 5000 is negative, so the seek goes to 0.
		if (currentPosition - videoActivity.seekBackwardMs >= 0)
		{
			videoActivity.mediaPlayer.seekTo(currentPosition - videoActivity.seekBackwardMs);
		} else
		{
			videoActivity.mediaPlayer.seekTo(0);
		}
	}
}
