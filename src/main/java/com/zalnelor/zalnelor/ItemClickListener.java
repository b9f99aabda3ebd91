package com.zalnelor.zalnelor;

import android.view.View;
import android.widget.AdapterView;

import com.zalnelor.zalnelor.download.DownloadState;
import com.zalnelor.zalnelor.download.DownloadUtils;

final class ItemClickListener implements AdapterView.OnItemClickListener
{
	final CateoryDetailsActivity categoryActivity;

	ItemClickListener(final CateoryDetailsActivity activity)
	{
		this.categoryActivity = activity;
	}

	/**
	 * Opens the tapped item. It records the item's index for the current tab. Then, only when
	 * online, it loads the item's URL and stores its folder name for the view report.
	 */
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		categoryActivity.mediaFileName = categoryActivity.fileNames[position];
		// selectedPositions is indexed by the current tab, so it needs an entry for every tab.
		DownloadState.selectedPositions[DownloadState.tabHost.getCurrentTab()] = position;
		// Any exception, such as a position beyond the arrays, is dropped without a message.
		try
		{
			if (DownloadUtils.isOnline(categoryActivity))
			{
				new ContentLoadTask(categoryActivity).execute(new String[] { categoryActivity.urls[position] });
				DownloadState.viewFileId = categoryActivity.fileIds[position];
				// Tab 0 keeps the name in selectedAudioName and tab 1 in selectedVideoName. Other tabs
				// store nothing.
				if (DownloadState.tabHost.getCurrentTab() == 0)
				{
					DownloadState.selectedAudioName = categoryActivity.fileNames[position];
				} else if (DownloadState.tabHost.getCurrentTab() == 1)
				{
					DownloadState.selectedVideoName = categoryActivity.fileNames[position];
				}
			} else
			{
				DownloadUtils.showAlertDialog(categoryActivity.getParent(), categoryActivity.getResources().getString(R.string.message_AlertDialog));
			}
		} catch (Exception e)
		{

		}
	}
}
