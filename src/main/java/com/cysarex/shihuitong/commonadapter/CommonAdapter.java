package com.cysarex.shihuitong.commonadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.imixun.shihuitong.R;

import java.util.List;

/**
 * Adapter over the caller's own list (changes to it show after notifyDataSetChanged): each row is
 * the layout layoutId, inflated with its parent, and subclasses fill it in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context context;
	private List<T> items;
	private int layoutId;

	public CommonAdapter(Context context, List<T> items, int layoutId) {
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id follows the slot, not the item, when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder(context, parent, layoutId);
		} else {
			// convertView is a row this adapter built, so its holder is under tag_ViewHolder.
			holder = (ViewHolder) convertView.getTag(R.id.tag_ViewHolder);
		}
		// convert must set every view it uses, because a reused row still shows the previous
		// item's values.
		convert(holder, getItem(position), position);
		return holder.convertView;
	}

	/**
	 * Fills the row for the item at position (the index in the list).
	 */
	public abstract void convert(ViewHolder holder, T item, int position);
}
