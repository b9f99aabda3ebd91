/*
 * Shows each string of a fixed array as one row of a single-column list and reapplies FontLoader's
 * font to the label every time a row is bound. The inflater comes from the Context's system
 * service, so any Context can build rows, and one layout is used in every case.
 */
package com.zalnelor.zalnelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnelor.font.FontLoader;
import com.zalnelor.zalnelor.R;

public final class TextListAdapter extends BaseAdapter
{
	/**
	 * Fixed at construction; there is no setter, so a different list needs a new adapter.
	 */
	private String[] items;
	private Context context;
	
	public TextListAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return items.length;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		
		if (view == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.one_column_listview, null);

			TextListViewHolder holder = new TextListViewHolder();
			holder.label = (TextView) view.findViewById(R.id.txtText);
			view.setTag(holder);	    
		}
		
		// Recycled rows reuse the TextView cached in their tag, while the font is applied again on
		// every bind, not only at inflation.
		TextListViewHolder holder = (TextListViewHolder) view.getTag();
		FontLoader.applyFont(context, holder.label).setText(items[position]);
		return view;
	}
}
