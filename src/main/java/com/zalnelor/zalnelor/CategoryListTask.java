/*
 * Fetches one or more list URLs in the background and parses each response, then hands off to
 * OfflineListTask to load the folder's lists or, when offline, shows the list as it is.
 * DownloadState.isListTaskIdle is false from onPreExecute until onPostExecute.
 */
package com.zalnelor.zalnelor;

import android.os.AsyncTask;

import com.zalnelor.zalnelor.download.DownloadState;
import com.zalnelor.zalnelor.download.DownloadUtils;

final class CategoryListTask extends AsyncTask
{
	final CateoryDetailsActivity categoryActivity;

	CategoryListTask(final CateoryDetailsActivity activity)
	{
		this.categoryActivity = activity;
	}

	private String fetchPages(String... uri)
	{
		// Each URL is tried on its own: an exception skips that URL, but the loop goes on, and the
		// index i is passed to parseFileListJson with the text.
		for (int i = 0; i < uri.length; i++)
		{
			try
			{
				String responseString = DownloadUtils.fetchUrlContent(uri[i]).trim();

				if (DownloadUtils.isOnline(categoryActivity.getParent()))
				{
					DownloadUtils.parseFileListJson(responseString, i);
				}
			} catch (Exception e)
			{
			}
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		// The cast needs execute to receive a String array as its whole argument list.
		String[] paramArray = (String[]) params;
		return fetchPages(paramArray);
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		// isListTaskIdle is false while this task runs and becomes true once it finishes.
		DownloadState.isListTaskIdle = true;
		if (DownloadUtils.isOnline(categoryActivity.getParent()))
			new OfflineListTask(categoryActivity).execute(new String[] { String.valueOf(categoryActivity.folderNum) });
		else
			CateoryDetailsActivity.showFileList(categoryActivity);
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		DownloadState.isListTaskIdle = false;
	}

	@Override
	protected final void onProgressUpdate(Object... values)
	{
	}
}
