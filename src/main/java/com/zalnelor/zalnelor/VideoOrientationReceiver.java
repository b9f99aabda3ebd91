package com.zalnelor.zalnelor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the video of the VideoActivity it was built with sized to the screen after each rotation.
 */
final class VideoOrientationReceiver extends BroadcastReceiver
{
	final VideoActivity videoActivity;

	VideoOrientationReceiver(final VideoActivity activity)
	{
		this.videoActivity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// Re-fits the video to the screen once the main tabs report the new orientation.
		if (intent.getAction().equals("com.nexle.com.orientation"))
		{
			videoActivity.updateVideoLayout();
		}
	}
}
