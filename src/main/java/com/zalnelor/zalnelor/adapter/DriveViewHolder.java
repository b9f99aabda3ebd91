/*
 * Caches a drive row's name label, download progress bar and message text for reuse.
 */
package com.zalnelor.zalnelor.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

public final class DriveViewHolder
{
	public TextView fileName;
	public ProgressBar progressBar;
	public TextView messageText;
}
