package com.cysarex.shihuitong.pulltoresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView. Its pull-down header is the list's one header row, so item click
 * positions count it: the data item of a click is at position - 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new InternalListView(context, attrs);
	}

	@Override
	protected void addHeader(View header) {
		// Added as a non-selectable header row, so it takes no clicks but still counts in item
		// click positions.
		mRefreshableView.addHeaderView(header, null, false);
	}

	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// An empty view set on the inner list goes to the outer view's setEmptyView instead;
			// setEmptyViewInternal below is the way to ListView's own.
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
