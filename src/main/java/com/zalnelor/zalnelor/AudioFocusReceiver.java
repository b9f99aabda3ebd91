/*
 * Pauses a VideoActivity's player when an audio broadcast arrives while that activity is paused,
 * and switches its button to the play icon.
 */
package com.zalnelor.zalnelor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AudioFocusReceiver extends BroadcastReceiver
{
	final VideoActivity videoActivity;

	AudioFocusReceiver(final VideoActivity activity)
	{
		this.videoActivity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("com.nexle.com.audio"))
		{
			// This only acts after onPause has run, so a visible activity keeps playing.
			if (videoActivity.isPaused && videoActivity.mediaPlayer.isPlaying())
			{
				videoActivity.mediaPlayer.pause();
				videoActivity.playButton.setImageResource(R.drawable.btn_play);
			}
		}
	}
}
