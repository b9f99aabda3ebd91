/*
 * Hides the video controls; VideoTouchListener posts it with a delay after each touch.
 */
package com.zalnelor.zalnelor;

final class HideControlsRunnable implements Runnable
{
	private final VideoActivity videoActivity;
	
	HideControlsRunnable(final VideoActivity activity)
	{
		this.videoActivity = activity;
	}
	
	public final void run()
	{
		videoActivity.hideControls();
	}
}
