package com.cysarex.shihuitong.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * Marks a search keyword inside a text in a colour:
 * {@code new StringFormatUtil(context, text, keyword, R.color.red).fillColor().getResult()}.
 */
public class StringFormatUtil {

	private Context context;
	private String wholeStr;
	private String highlightStr;
	/** Colour resource of the keyword. */
	private int color;
	private SpannableStringBuilder spBuilder;

	public StringFormatUtil(Context context, String wholeStr, String highlightStr, int color) {
		this.context = context;
		this.wholeStr = wholeStr;
		this.highlightStr = highlightStr;
		this.color = color;
	}

	/**
	 * Colours every occurrence of the keyword. A text without it, or a blank keyword, stays plain
	 * (a null text becomes empty); never returns null.
	 */
	public StringFormatUtil fillColor() {
		spBuilder = new SpannableStringBuilder(wholeStr == null ? "" : wholeStr);
		if (!TextUtils.isEmpty(wholeStr) && !TextUtils.isEmpty(highlightStr)) {
			int start = wholeStr.indexOf(highlightStr);
			while (start >= 0) {
				int end = start + highlightStr.length();
				// Each match needs its own span object; setting the same span again would move it,
				// not add one.
				spBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)),
						start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Searching on from end keeps marks from overlapping: "aa" in "aaaa" is marked
				// twice, not three times.
				start = wholeStr.indexOf(highlightStr, end);
			}
		}
		return this;
	}

	public SpannableStringBuilder getResult() {
		// Null until fillColor has run.
		return spBuilder;
	}
}
