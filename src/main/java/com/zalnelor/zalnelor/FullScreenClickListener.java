/*
 * Toggles full screen for the video: hides or shows the tab bar, header and media name row, then
 * flips isFullScreen and resizes the video.
 */
package com.zalnelor.zalnelor;

import android.view.View;

import com.zalnelor.zalnelor.download.DownloadState;

final class FullScreenClickListener implements View.OnClickListener
{
	final VideoActivity videoActivity;

	FullScreenClickListener(final VideoActivity activity)
	{
		this.videoActivity = activity;
	}

	public final void onClick(View v)
	{
		if ( !videoActivity.isFullScreen)
		{
			DownloadState.tabHost.getTabWidget().setVisibility(View.GONE);
			videoActivity.header.setVisibility(View.GONE);
			videoActivity.mediaNameLayout.setVisibility(View.GONE);
		} else
		{
			DownloadState.tabHost.getTabWidget().setVisibility(View.VISIBLE);
			videoActivity.header.setVisibility(View.VISIBLE);
			videoActivity.mediaNameLayout.setVisibility(View.VISIBLE);
			videoActivity.header.bringToFront();
		}
		// The flag flips before updateVideoLayout so the resize uses the new mode's height limit.
		videoActivity.isFullScreen = !videoActivity.isFullScreen;
		videoActivity.updateVideoLayout();
	}
}
