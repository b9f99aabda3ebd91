/*
 * Starts playback once the video surface exists, since startPlayback hands this holder to the
 * player with setDisplay.
 */
package com.zalnelor.zalnelor;

import android.view.SurfaceHolder;

final class SurfaceCallback implements SurfaceHolder.Callback
{
	private final VideoActivity videoActivity;
	
	SurfaceCallback(final VideoActivity activity) {
		this.videoActivity = activity;
	}
	
	/**
	 * Size and format changes are ignored here; updateVideoLayout does the resizing.
	 */
	public final void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height)
	{
	}

	public final void surfaceCreated(SurfaceHolder holder)
	{
		videoActivity.startPlayback();
	}

	public final void surfaceDestroyed(SurfaceHolder holder)
	{
	}
}
