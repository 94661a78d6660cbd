package com.cysarex.shihuitong.pulltoresh;

import android.view.View;

/**
 * Interface that allows PullToRefresh to set the Empty View to a AdapterView
 */
public interface EmptyViewMethodAccessor {
	/**
	 * Both setters take the view to show when the adapter view has no items; which one calls
	 * through to AdapterView is up to the implementer.
	 */
	public void setEmptyView(View emptyView);
	public void setEmptyViewInternal(View emptyView);
}
