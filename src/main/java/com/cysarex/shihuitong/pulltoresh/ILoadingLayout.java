package com.cysarex.shihuitong.pulltoresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Define an interface to adjust Text of this loading layout
 */
public interface ILoadingLayout {

	/**
	 * Set the label display when pulling to left side or right side
	 *
	 * @param label
	 */
	void setPullLabel(CharSequence label);

	/**
	 * Set the label display when refreshing is triggered
	 *
	 * @param label
	 */
	void setRefreshingLabel(CharSequence label);

	/**
	 * Set the label display when releasing is triggered
	 *
	 * @param label
	 */
	void setReleaseLabel(CharSequence label);

	/**
	 * Set the text typeface.
	 *
	 * @param typeface the typeface of label
	 */
	void setTextTypeface(Typeface typeface);

	/**
	 * 设置显示上次更新的文字
     */
	void setLastUpdatedLabel(CharSequence label);

	/**
	 * Set the drawable used in Loading Layout.
	 *
	 * @param drawable the drawable used in Loading Layout
     */
	void setLoadingDrawable(Drawable drawable);

}
