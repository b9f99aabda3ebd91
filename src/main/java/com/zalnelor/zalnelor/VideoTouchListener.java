package com.zalnelor.zalnelor;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener
{
	private final VideoActivity videoActivity;

	VideoTouchListener(final VideoActivity activity)
	{
		this.videoActivity = activity;
	}

	public final boolean onTouch(View v, MotionEvent event)
	{
		videoActivity.mediaController.setVisibility(View.VISIBLE);
		// Each touch replaces the pending hide, so the controls hide seven seconds after the latest
		// touch.
		videoActivity.controlsHandler.removeCallbacks(videoActivity.hideControlsRunnable);
		videoActivity.controlsHandler.postDelayed(videoActivity.hideControlsRunnable, videoActivity.hideDelayMs);
		// Returning true consumes the touch.
		return true;
	}
}
