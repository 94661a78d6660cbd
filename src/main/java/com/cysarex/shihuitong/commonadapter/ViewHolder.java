package com.cysarex.shihuitong.commonadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.imixun.shihuitong.R;

/**
 * One row of a CommonAdapter: its view, and the views in it looked up once by id. It is kept under
 * its own tag key, so the plain tag stays free (image loaders use it).
 */
public class ViewHolder {

	private SparseArray<View> views = new SparseArray<View>();
	final View convertView;

	ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// Inflated with parent for its layout params but not attached, since the list attaches it.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(R.id.tag_ViewHolder, this);
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			// A missing id stores null too, so it is looked up again on the next call.
			views.put(viewId, view);
		}
		// Unchecked: a V that does not match the view's class fails with ClassCastException at the
		// caller.
		return (V) view;
	}
}
