package com.cysarex.shihuitong.pulltoresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.imixun.shihuitong.R;

/**
 * A list or grid that refreshes when pulled down at its top and, in Mode.BOTH, loads more when
 * pulled up at its bottom: letting go after a long enough pull calls the OnRefreshListener2 and
 * shows the header or footer until onRefreshComplete. The inner view is built from this view's XML
 * attributes too (numColumns, divider, ...).
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	public static enum Mode {
		/** Pull down only. */
		PULL_FROM_START,
		/** Pull down to refresh and pull up to load more. */
		BOTH
	}

	public static interface OnRefreshListener2<V extends AbsListView> {
		/** Pulled down at the top. */
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** Pulled up at the bottom. */
		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** How far (dp) a pull must go for letting go to refresh. */
	private static final int PULL_DISTANCE = 60;

	protected T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	/**
	 * Pull-up stays off until setMode(BOTH) is called.
	 */
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	private int mTouchSlop;
	private int mPullDistance;
	private float mInitialY;
	/** The header or footer of the pull under way, or null. */
	private LoadingLayout mPulling;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// This is the 60 dp threshold in pixels; for example, density 2 gives 120 px.
		mPullDistance = (int) (PULL_DISTANCE * getResources().getDisplayMetrics().density);
		mRefreshableView = createRefreshableView(context, attrs);
		// With an id, the framework can save and restore the inner view's own state, such as its
		// scroll position.
		mRefreshableView.setId(android.R.id.list);
		mHeaderLayout = createLoadingLayout(context, R.string.pull_to_refresh_pull_label,
				R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label);
		mFooterLayout = createLoadingLayout(context, R.string.pull_to_refresh_from_bottom_pull_label,
				R.string.pull_to_refresh_from_bottom_release_label,
				R.string.pull_to_refresh_from_bottom_refreshing_label);
		// The children are ordered header, inner view, footer, and setEmptyView inserts right
		// after the inner view.
		addHeader(mHeaderLayout);
		// Height 0 with weight 1 lets the inner view take whatever space the header and footer
		// leave.
		addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooterLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private LoadingLayout createLoadingLayout(Context context, int pull, int release, int refreshing) {
		LoadingLayout layout = new LoadingLayout(context);
		layout.setPullLabel(context.getString(pull));
		layout.setReleaseLabel(context.getString(release));
		layout.setRefreshingLabel(context.getString(refreshing));
		// Both layouts start hidden and take no height.
		layout.reset();
		return layout;
	}

	/** The inner list or grid, built from this view's XML attributes. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Puts the pull-down header above the inner view. */
	protected void addHeader(View header) {
		addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Shows emptyView in place of the inner view while the adapter is empty; the inner view's own
	 * setEmptyView comes here too (EmptyViewMethodAccessor).
	 */
	public void setEmptyView(View emptyView) {
		// A view can have only one parent, so an emptyView that is already attached elsewhere is
		// moved here.
		if (emptyView.getParent() != null) {
			((ViewGroup) emptyView.getParent()).removeView(emptyView);
		}
		// It gets the same weight as the inner view so that it fills the same space, above the
		// footer.
		addView(emptyView, indexOfChild(mRefreshableView) + 1,
				new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(emptyView);
	}

	/** Ends the refresh under way: hides the header and footer. Nothing happens if none is. */
	public void onRefreshComplete() {
		// Both layouts are reset because either may be showing, so calling this with no refresh
		// under way only hides them.
		mRefreshing = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, touches go to the inner view, and no new pull can start until
		// onRefreshComplete.
		if (mRefreshing) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mInitialY = event.getY();
			// Each gesture starts afresh, and the start Y recorded here is what dy and isFarEnough
			// measure from.
			mPulling = null;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			startPull(event);
		}
		// Once a pull starts, returning true takes the rest of the gesture from the inner view,
		// which then stops scrolling.
		return mPulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Comes here when the inner view does not take the touch (e.g. nothing in it).
			mInitialY = event.getY();
			mPulling = null;
			return true;
		case MotionEvent.ACTION_MOVE:
			// The touch came here from ACTION_DOWN, so the pull starts once the move passes the
			// slop.
			if (mPulling == null) {
				startPull(event);
			}
			if (mPulling != null) {
				// The label switches to the release text at mPullDistance from the start, and
				// switches back if the finger returns.
				mPulling.pull(isFarEnough(event));
			}
			return true;
		case MotionEvent.ACTION_UP:
			// Letting go short of the distance only hides the layouts again, and the listener is
			// not called.
			if (mPulling != null && isFarEnough(event)) {
				refresh(mPulling);
			} else {
				onRefreshComplete();
			}
			mPulling = null;
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture never refreshes.
			onRefreshComplete();
			mPulling = null;
			return true;
		}
		return false;
	}

	/** Starts a pull down when the inner view is at its top, up when at its bottom in BOTH. */
	private void startPull(MotionEvent event) {
		float dy = event.getY() - mInitialY;
		// The list is at its top when canScrollList(-1) is false, a check that needs API 19. dy
		// must also pass the touch slop so that taps and small moves stay with the inner view.
		if (dy > mTouchSlop && !mRefreshableView.canScrollList(-1)) {
			mPulling = mHeaderLayout;
		} else if (dy < -mTouchSlop && mMode == Mode.BOTH && !mRefreshableView.canScrollList(1)) {
			mPulling = mFooterLayout;
		}
	}

	private boolean isFarEnough(MotionEvent event) {
		// The distance counts in either direction from ACTION_DOWN, so the threshold is the same
		// for the header and the footer.
		return Math.abs(event.getY() - mInitialY) >= mPullDistance;
	}

	private void refresh(LoadingLayout layout) {
		// This is set before the listener runs, so touches are ignored until onRefreshComplete is
		// called.
		mRefreshing = true;
		layout.refreshing();
		// With no listener, the refreshing label still shows and stays until onRefreshComplete.
		if (mOnRefreshListener != null) {
			if (layout == mHeaderLayout) {
				mOnRefreshListener.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}
}
