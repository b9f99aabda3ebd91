/*
 * On a player error, shows the loading spinner if the device is online and hides it if not.
 */
package com.zalnelor.zalnelor;

import android.media.MediaPlayer;
import android.widget.ProgressBar;

import com.zalnelor.zalnelor.download.DownloadUtils;

final class MediaErrorListener implements MediaPlayer.OnErrorListener
{
	private final VideoActivity videoActivity;

	MediaErrorListener(final VideoActivity activity)
	{
		this.videoActivity = activity;
	}

	public final boolean onError(MediaPlayer mediaPlayer, int what, int extra)
	{
		if ( !DownloadUtils.isOnline(videoActivity.getParent()))
		{
			videoActivity.musicProgressBar.setVisibility(ProgressBar.INVISIBLE);
		} else
		{
			videoActivity.musicProgressBar.setVisibility(ProgressBar.VISIBLE);
		}
		// Returning false tells MediaPlayer the error was not handled, so it then calls the
		// completion listener, which sets the play icon.
		return false;
	}
}
