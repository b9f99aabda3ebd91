package com.zalnelor.zalnelor;

import android.os.AsyncTask;

import com.zalnelor.zalnelor.adapter.IconTextAdapter;
import com.zalnelor.zalnelor.download.DownloadState;

import java.util.ArrayList;

/**
 * Off the UI thread, loads the file-id, file-name and URL lists for one folder from the local
 * database, then shows them in the list.
 */
final class OfflineListTask extends AsyncTask
{
	final CateoryDetailsActivity categoryActivity;
	private ArrayList parsedLists;

	OfflineListTask(final CateoryDetailsActivity activity)
	{
		this.categoryActivity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		// execute is given a String[], which varargs passes through unchanged, so this cast holds.
		// The first entry is the folder number.
		String[] paramArray = (String[]) params;
		parsedLists = DownloadState.fileDatabase.loadFiles(paramArray[0]);
		return null;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		// Expects at least three lists, in order: file ids, file names, URLs. A null or empty
		// result keeps the previous arrays.
		if (parsedLists != null && parsedLists.size() > 0)
		{
			ArrayList ids = (ArrayList) parsedLists.get(0);
			ArrayList names = (ArrayList) parsedLists.get(1);
			ArrayList urls = (ArrayList) parsedLists.get(2);
			categoryActivity.fileIds = (String[]) ids.toArray(new String[0]);
			categoryActivity.fileNames = (String[]) names.toArray(new String[0]);
			categoryActivity.urls = (String[]) urls.toArray(new String[0]);
		}
		if (categoryActivity.fileNames != null)
		{
			// The adapter is created once and afterwards refreshed in place.
			if (categoryActivity.adapter == null)
			{
				categoryActivity.adapter = new IconTextAdapter(categoryActivity, categoryActivity.fileNames);
				categoryActivity.fileListView.setAdapter(categoryActivity.adapter);
			} else
			{
				categoryActivity.adapter.setFileNames(categoryActivity.fileNames);
				categoryActivity.adapter.notifyDataSetChanged();
			}
		}
		// The background is shown whether or not anything loaded.
		CateoryDetailsActivity.showFileList(categoryActivity);
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected final void onProgressUpdate(Object... values)
	{
	}
}
