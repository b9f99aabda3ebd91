package com.zalnelor.zalnelor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalnelor.zalnelor.download.DownloadState;

final class OrientationReceiver extends BroadcastReceiver
{
	final DocumentActivity documentActivity;

	OrientationReceiver(final DocumentActivity activity)
	{
		this.documentActivity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// Mode 1 loads the portrait layout and mode 2 the landscape one. bindViews must follow
		// setContentView, because the old view references no longer apply.
		if (intent.getAction().equals("com.nexle.com.orientation"))
		{
			if (DownloadState.mode == 1)
			{
				documentActivity.setContentView(R.layout.documentviewer);
				documentActivity.bindViews();
			} else if (DownloadState.mode == 2)
			{
				documentActivity.setContentView(R.layout.documentviewer_landscape);
				documentActivity.bindViews();
			}
			// Any other mode keeps the current layout but still refreshes the views and hides the
			// progress bar.
			documentActivity.updateViews();
			documentActivity.loadingBar.setVisibility(View.GONE);
		}
	}
}
