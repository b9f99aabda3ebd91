/*
 * Presents paired English and Arabic strings, one pair per row, with the layout picked by
 * DownloadState.mode. Each TextView is passed through FontLoader.applyFont, and the returned view
 * gets its text. Rows are recycled with a SlideshowViewHolder tag. The row count is the English
 * array's length, so the Arabic array is read at the same positions and should be at least as
 * long.
 */
package com.zalnelor.zalnelor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnelor.font.FontLoader;
import com.zalnelor.zalnelor.R;
import com.zalnelor.zalnelor.download.DownloadState;

public final class SlideshowAdapter extends BaseAdapter
{
	private String[] arabicTexts;
	private String[] englishTexts;
	
	private Activity activity;
	
	public SlideshowAdapter(Activity activity, String[] arabicTexts, String[] englishTexts) {
		this.activity = activity;
		this.englishTexts = englishTexts;
		this.arabicTexts = arabicTexts;
	}

	@Override
	public int getCount() {
		return this.englishTexts.length;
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
		
		if (convertView == null)
		{
			LayoutInflater inflater = activity.getLayoutInflater();
			
			if (DownloadState.mode == 1)
				view = inflater.inflate(R.layout.slideshow, null);
			else
				view = inflater.inflate(R.layout.slideshow_landscape, null);
				
			SlideshowViewHolder holder = new SlideshowViewHolder();
			// The englishText field is bound to txtArabEn and arabicText to txtArab.
			holder.englishText = (TextView) view.findViewById(R.id.txtArabEn);
			holder.arabicText = (TextView) view.findViewById(R.id.txtArab);
			view.setTag(holder);
		}
		else
		{
			view = convertView;
		}
		
		SlideshowViewHolder holder = (SlideshowViewHolder) view.getTag();
		
		// Any exception from applyFont or from an array lookup is dropped. If the English step
		// throws, the Arabic step is skipped, and the row keeps whatever text it showed before
		// rather than failing.
		try
		{
			FontLoader.applyFont(activity, holder.englishText).setText(this.englishTexts[position]);
			
			FontLoader.applyFont(activity, holder.arabicText).setText(this.arabicTexts[position]);
		}
		catch (Exception ex)
		{
		}
		
		return view;
	}
}
