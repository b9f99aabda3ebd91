/*
 * Binds file names to rows that each show an icon and a numbered name without its extension. The
 * layout is picked by DownloadState.mode, the icon by the current tab (and by driveFolder on tab
 * 3), and a highlight marks the selected audio or video entry. Each row caches its TextView and
 * ImageView in an IconTextViewHolder tag, so recycled rows skip findViewById. Any setting getView
 * does not reach for a given row, such as the background outside tabs 0 and 1, stays as the
 * recycled row last had it.
 */
package com.zalnelor.zalnelor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnelor.zalnelor.R;
import com.zalnelor.zalnelor.download.DownloadState;

public final class IconTextAdapter extends BaseAdapter
{
	/**
	 * Indexed by position in getView, so it must be non-null and cover every position up to
	 * getCount.
	 */
	private String[] fileNames;
	private Activity activity;
	
	public IconTextAdapter(Activity activity, String[] fileNames) {
		this.fileNames = fileNames;
		this.activity = activity;
	}
	
	/**
	 * Swaps the array only; notifyDataSetChanged must follow for the list to redraw.
	 */
	public void setFileNames(String[] fileNames) {
		this.fileNames = fileNames;
	}
	
	@Override
	public int getCount() {
		return this.fileNames.length;
	}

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
		View view = null;
		// New rows are inflated for the current mode and tagged with their holder. Recycled rows
		// keep the layout they were first inflated with, even if mode has changed since.
		if (convertView == null)
		{
			LayoutInflater inflater = activity.getLayoutInflater();
			
			if (DownloadState.mode == 1)
				view = inflater.inflate(R.layout.icon_text_listview, null);
			else
				view = inflater.inflate(R.layout.icon_text_landscape_listview, null);
				
			IconTextViewHolder holder = new IconTextViewHolder();
			holder.fileName = (TextView) view
					.findViewById(R.id.fileName);
			
			holder.icon = (ImageView) view.findViewById(R.id.icon_file);
			view.setTag(holder);
		}
		else
		{
			view = convertView;
		}
		
		IconTextViewHolder holder = (IconTextViewHolder) view.getTag();
		
		// The icon is set as the ImageView's background rather than its image source; tabs above 3
		// leave it unchanged.
		if (DownloadState.tabHost.getCurrentTab() == 0)
			holder.icon.setBackgroundResource(R.drawable.icon_music);
		else if (DownloadState.tabHost.getCurrentTab() == 1)
			holder.icon.setBackgroundResource(R.drawable.icon_video);
		else if (DownloadState.tabHost.getCurrentTab() == 2)
			holder.icon.setBackgroundResource(R.drawable.icon_text);
		else if (DownloadState.tabHost.getCurrentTab() == 3)
		{
			// Tab 3 maps driveFolder 0, 1, 2 to music, video, text; other values leave the
			// previous icon.
			if (DownloadState.driveFolder == 0)
				holder.icon.setBackgroundResource(R.drawable.icon_music);
			else if (DownloadState.driveFolder == 1)
				holder.icon.setBackgroundResource(R.drawable.icon_video);
			else if (DownloadState.driveFolder == 2)
				holder.icon.setBackgroundResource(R.drawable.icon_text);
		}

		String txt = fileNames[position];
		String txtWithoutExtention = txt;
		
		// Cuts the name at its last dot, so "track.mp3" at position 2 reads "3.track", while a
		// name with no dot stays whole.
		if (txt.lastIndexOf(".") >= 0)
			txtWithoutExtention = txt.substring(0, txt.lastIndexOf("."));

		holder.fileName.setText((position + 1) + "." + txtWithoutExtention);

		holder.icon.setVisibility(View.VISIBLE);
		
		// Tab 0 highlights the row whose name equals selectedAudioName; tab 1 uses selectedVideoName
		// the same way. Other tabs, or an empty match value, leave the background untouched.
		if (DownloadState.tabHost.getCurrentTab() == 0 && DownloadState.selectedAudioName.isEmpty() == false)
		{
			// Only an exact, case-sensitive equals match gets the hover box. Every other row is
			// reset to the normal selector, which clears any highlight carried over by recycling.
			if (DownloadState.selectedAudioName.equals(fileNames[position]))
			{
				if (DownloadState.mode == 1)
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
		else if (DownloadState.tabHost.getCurrentTab() == 1 && DownloadState.selectedVideoName.isEmpty() == false)
		{
			if (DownloadState.selectedVideoName.equals(fileNames[position]))
			{
				if (DownloadState.mode == 1)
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
		return view;
	}
}
