/*
 * Caches an icon-list row's name label and icon view across row recycling.
 */
package com.zalnelor.zalnelor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class IconTextViewHolder
{
	public TextView fileName;
	public ImageView icon;
}
