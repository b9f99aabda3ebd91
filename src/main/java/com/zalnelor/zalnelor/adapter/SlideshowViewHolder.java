/*
 * Holds a slideshow row's English and Arabic text views between recycled uses.
 */
package com.zalnelor.zalnelor.adapter;

import android.widget.TextView;

public final class SlideshowViewHolder
{
	public TextView englishText;
	public TextView arabicText;
}
