/*
 * Scroll listener for the category list; both callbacks are empty, so scrolling triggers no work.
 */
package com.zalnelor.zalnelor;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener
{
	private final CateoryDetailsActivity categoryActivity;

	ScrollListener(final CateoryDetailsActivity activity)
	{
		this.categoryActivity = activity;
	}

	@Override
	public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount)
	{

	}

	@Override
	public final void onScrollStateChanged(final AbsListView view, final int scrollState)
	{

	}
}
