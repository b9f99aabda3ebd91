package com.zalnelor.zalnelor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses the video of the VideoActivity it was built with when the media broadcast arrives, and
 * keeps the play button in step.
 */
final class MediaReceiver extends BroadcastReceiver
{
	final VideoActivity videoActivity;

	MediaReceiver(final VideoActivity activity)
	{
		this.videoActivity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("com.nexle.com.media"))
		{
			// Another player started: pauses only while this activity is in the background and
			// the video is running.
			if (videoActivity.isPaused && videoActivity.mediaPlayer.isPlaying())
			{
				videoActivity.mediaPlayer.pause();
				// Shows the play image so the button matches the paused player and a tap resumes
				// it.
				videoActivity.playButton.setImageResource(R.drawable.btn_play);
			}
		}
	}
}
