/*
 * Inflates the pull-to-refresh layout and switches its main text among three labels: pull, release
 * and refreshing. PullToRefreshBase sets the labels, calls pull on each move, calls refreshing
 * when a refresh starts, and calls reset to hide the view again. Each label change goes through
 * show, which also makes the inner part visible.
 */
package com.cysarex.shihuitong.pulltoresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.imixun.shihuitong.R;

/**
 * The header or footer of a PullToRefreshBase: hidden (no height) until a pull starts, then it
 * tells whether letting go will refresh, and that a refresh is running.
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {

	/**
	 * Only this inner view is hidden; the header and footer are added with wrap-content height, so
	 * they then take no room.
	 */
	private View mInner;
	private TextView mText;
	private TextView mSubText;
	private ImageView mImage;
	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel;

	LoadingLayout(Context context) {
		super(context);
		// Header and footer share this one layout file; only the labels set afterwards tell them
		// apart.
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		mInner = findViewById(R.id.pull_to_refresh_inner);
		mText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mSubText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
		mImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
	}

	/** Shown while pulling; far enough means letting go now refreshes. */
	void pull(boolean farEnough) {
		show(farEnough ? mReleaseLabel : mPullLabel);
	}

	void refreshing() {
		show(mRefreshingLabel);
	}

	void reset() {
		mInner.setVisibility(View.GONE);
	}

	private void show(CharSequence label) {
		mText.setText(label);
		mInner.setVisibility(View.VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence label) {
		mPullLabel = label;
	}

	@Override
	public void setRefreshingLabel(CharSequence label) {
		mRefreshingLabel = label;
	}

	@Override
	public void setReleaseLabel(CharSequence label) {
		mReleaseLabel = label;
	}

	@Override
	public void setTextTypeface(Typeface typeface) {
		mText.setTypeface(typeface);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubText.setText(label);
		// An empty or null label hides the sub text rather than leaving a blank line.
		mSubText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mImage.setImageDrawable(drawable);
		// Passing null clears the image and hides its view.
		mImage.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
	}
}
