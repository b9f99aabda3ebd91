/*
 * Keeps a single-column row's label view so recycled rows skip lookups.
 */
package com.zalnelor.zalnelor.adapter;

import android.widget.TextView;

public final class TextListViewHolder
{
	public TextView label;
}
