/*
 * Binds points records, each a map of strings, to list rows. The records list is held by
 * reference, so the caller edits that list and then notifies the adapter to redraw.
 */
package com.cysarex.shihuitong.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.imixun.shihuitong.R;

import java.util.List;
import java.util.Map;

/**
 * 积分明细适配器: one row per record with the keys name, point, time and type; type "0" is points
 * spent (shown as -point), any other points earned (+point). Every row is itemHeight high.
 */
public class PointDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> records;
	private int layoutId;
	private int itemHeight;

	public PointDetailAdapter(Context context, List<Map<String, String>> records, int layoutId, int itemHeight) {
		this.inflater = LayoutInflater.from(context);
		this.records = records;
		this.layoutId = layoutId;
		this.itemHeight = itemHeight;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they do not stay tied to a record when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
			// The height is set only when a row is first inflated; recycled rows keep it, so all
			// rows share itemHeight.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
		}
		Map<String, String> record = records.get(position);
		((TextView) convertView.findViewById(R.id.tv_PointDetailName)).setText(record.get("name"));
		((TextView) convertView.findViewById(R.id.tv_PointDetailTime)).setText(record.get("time"));
		((TextView) convertView.findViewById(R.id.tv_PointDetailPoint))
				.setText(("0".equals(record.get("type")) ? "-" : "+") + record.get("point"));
		return convertView;
	}
}
