package com.zalnelor.zalnelor;

import android.os.AsyncTask;

import com.zalnelor.zalnelor.download.DownloadUtils;

/**
 * Downloads one item's content off the UI thread and passes it to openFileWithUrl only if the
 * fetch did not throw.
 */
final class ContentLoadTask extends AsyncTask
{
	final CateoryDetailsActivity categoryActivity;
	private String content = "";
	private boolean success = true;

	ContentLoadTask(final CateoryDetailsActivity activity)
	{
		this.categoryActivity = activity;
	}

	private Void fetchContent(String... params)
	{
		try
		{
			content = DownloadUtils.fetchUrlContent(params[0]);
		} catch (Exception e)
		{
			e.printStackTrace();
			success = false;
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		String[] paramArray = (String[]) params;
		return fetchContent(paramArray);
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		super.onPostExecute((Void) result);
		// On failure nothing is called back and no message is shown.
		if (success)
			categoryActivity.openFileWithUrl(content);
	}
}
