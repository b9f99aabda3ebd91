/*
 * Toggles the player between play and pause and sets the button icon to match.
 */
package com.zalnelor.zalnelor;

import android.view.View;

final class PlayPauseListener implements View.OnClickListener
{
	final VideoActivity videoActivity;

	PlayPauseListener(final VideoActivity activity)
	{
		this.videoActivity = activity;
	}

	public final void onClick(View v)
	{
		// The media action broadcast goes out on every click, before the toggle, whatever the
		// player's state.
		videoActivity.broadcastMediaEvent();
		if (videoActivity.mediaPlayer.isPlaying())
		{
			if (videoActivity.mediaPlayer != null)
			{
				videoActivity.mediaPlayer.pause();
				videoActivity.playButton.setImageResource(R.drawable.btn_play);
			}
		} else
		{
			if (videoActivity.mediaPlayer != null)
			{
				videoActivity.mediaPlayer.start();
				videoActivity.playButton.setImageResource(R.drawable.btn_pause);
			}
		}
	}
}
