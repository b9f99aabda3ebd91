/*
 * Buffering listener for a streamed video; it ignores every update, so buffering progress changes
 * nothing on screen.
 */
package com.zalnelor.zalnelor;

import android.media.MediaPlayer;

final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener
{
	private final VideoActivity videoActivity;

	BufferingListener(final VideoActivity activity)
	{
		this.videoActivity = activity;
	}

	public final void onBufferingUpdate(MediaPlayer mp, int percent)
	{
	}
}
