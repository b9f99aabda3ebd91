/*
 * Feeds an array of file names into list rows and takes every display choice from the shared
 * DownloadState. The layout variant comes from mode, the icon from the current tab (and from
 * driveFolder on tab 3), and the highlight from selectedSongName. The queue message comes from
 * queuedFiles and DownloadUtils.isInQueue. Each row caches its views in a DriveViewHolder stored
 * as the view's tag, so any row setting that getView does not reassign carries over from the row's
 * previous use.
 */
package com.zalnelor.zalnelor.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnelor.zalnelor.R;
import com.zalnelor.zalnelor.download.DownloadState;
import com.zalnelor.zalnelor.download.DownloadUtils;

public final class DriveListAdapter extends BaseAdapter
{
	/**
	 * Read by position in getCount and getView, so it must be non-null and cover every position
	 * the list asks for.
	 */
	private String[] fileNames;
	
	private Activity activity;
	
	private Handler handler;
	
	public DriveListAdapter(Activity activity, String[] fileNames) {
		// The no-argument Handler binds to the calling thread's Looper, so the adapter must be
		// constructed on a thread that has one, such as the UI thread.
		handler = new Handler();
		this.fileNames = fileNames;
		this.activity = activity;
	}
	
	/**
	 * Only replaces the array reference; the list keeps showing the old rows until
	 * notifyDataSetChanged is called on this adapter.
	 */
	public void setFileNames(String[] fileNames) {
		this.fileNames = fileNames;
	}
	
	@Override
	public int getCount() {
		return this.fileNames.length;
	}

	/**
	 * Returns the position itself, not the file name, so the name has to be read from the array by
	 * position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		
		// Only a fresh row is inflated and given a holder; a recycled convertView already carries
		// its holder and keeps the layout chosen by the mode in force when it was created.
		if (convertView == null)
		{
			LayoutInflater inflater = activity.getLayoutInflater();
			
			if (DownloadState.mode == 1)
				view = inflater.inflate(R.layout.icon_drive_listview, null);
			else
			{
				view = inflater.inflate(R.layout.icon_drive_landscape_listview, null);
			}
			DriveViewHolder holder = new DriveViewHolder();
			holder.fileName = (TextView) view.findViewById(R.id.fileName);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.progressDriveDownload);
			holder.messageText = (TextView) view.findViewById(R.id.txtDownloadMessage);
			// New rows start with the progress bar hidden; later calls only ever change it to
			// GONE, for names not in the queue.
			holder.progressBar.setVisibility(View.INVISIBLE);
			view.setTag(holder);
		}
		
		DriveViewHolder holder = (DriveViewHolder) view.getTag();

		// Row backgrounds are only set while selectedSongName is non-empty and driveFolder is zero;
		// otherwise a recycled row keeps its old background.
		if (DownloadState.selectedSongName.equals("") == false)
		{
			if (DownloadState.driveFolder == 0)
			{
				if (DownloadState.selectedSongName.equals(fileNames[position]))
				{	if (DownloadState.mode == 1)
						view.setBackgroundResource(R.drawable.box_hover);
					else
						view.setBackgroundResource(R.drawable.box_hover_lanscape);
				}
				else
				{
					if (DownloadState.mode == 1)
						view.setBackgroundResource(R.drawable.item_list_selector);
					else
						view.setBackgroundResource(R.drawable.item_list_landscape_selector);
				}
			}
		}

		String txt = fileNames[position];
			
		// On tab 3 the icon is chosen by driveFolder; a value outside 0..2 leaves the recycled
		// row's previous icon.
		if (DownloadState.tabHost.getCurrentTab() == 0)
			holder.fileName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_music, 0, 0, 0);
		else if (DownloadState.tabHost.getCurrentTab() == 1)
			holder.fileName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_video, 0, 0, 0);
		else if (DownloadState.tabHost.getCurrentTab() == 2)
			holder.fileName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_text, 0, 0, 0);
		else if (DownloadState.tabHost.getCurrentTab() == 3)
		{
			if (DownloadState.driveFolder == 0)
				holder.fileName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_music, 0, 0, 0);
			else if (DownloadState.driveFolder == 1)
				holder.fileName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_video, 0, 0, 0);
			else if (DownloadState.driveFolder == 2)
				holder.fileName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_text, 0, 0, 0);
		}

		// Strips from the last dot on, so "song.mp3" at position 0 shows "1.song" and "a.b.mp3"
		// keeps "a.b". A name with no dot is shown whole, and ".mp3" leaves an empty part, giving
		// "1.".
		String txtWithoutExtention = txt;
		
		if (txt.lastIndexOf(".") >= 0)
			txtWithoutExtention = txt.substring(0, txt.lastIndexOf("."));
		
		holder.fileName.setText((position + 1) + "." + txtWithoutExtention);
		
		// Sets the message for any name found in queuedFiles, with no else branch, so a recycled
		// row keeps its earlier message text unless this name is queued.
		for (int n = 0; n < DownloadState.queuedFiles.size(); n++)
			if (DownloadState.queuedFiles.get(n).equals(fileNames[position]))
			{
				holder.messageText.setText("Waiting to download");
			}
		
		// Visibility is decided separately by isInQueue. A queued name shows the message and
		// leaves the progress bar as it was; any other name removes both from the layout with
		// GONE.
		if (DownloadUtils.isInQueue(fileNames[position]) == true)
		{
			holder.messageText.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.messageText.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
		}

		return view;
	}
}
