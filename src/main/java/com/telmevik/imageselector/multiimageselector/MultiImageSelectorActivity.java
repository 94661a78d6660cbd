/*
 * Loads every image path from the media store into mImages once in onCreate and shows them in a
 * grid. The grid's adapter reads mImages and mSelected on each getView. In single mode a tap adds
 * that path and returns at once. In multi mode taps toggle paths in mSelected up to mMaxCount,
 * refreshing the commit button's count and the grid's checkmarks, and the commit button returns
 * the list. The back button finishes without calling setResult.
 */
package com.telmevik.imageselector.multiimageselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telmevik.imageselector.R;
import com.telmevik.imageselector.utils.ImageSelector;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选择: shows the device's pictures, newest first, and returns the chosen files' paths as the
 * String list "select_result" with RESULT_OK. Extras: "max_select_count" (how many at most),
 * "select_count_mode" (0 one picture: a tap returns it; 1 several: taps mark them, the commit
 * button returns them). ImageSelector also sends "show_camera", never on; no camera cell is shown.
 */
public class MultiImageSelectorActivity extends Activity {

	private int mMaxCount;
	private boolean mMulti;
	private final ArrayList<String> mImages = new ArrayList<String>();
	private final ArrayList<String> mSelected = new ArrayList<String>();
	private Button mCommit;
	private ImageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default);
		// Without the extra, up to 9 pictures may be chosen, and a missing mode counts as multi.
		mMaxCount = getIntent().getIntExtra("max_select_count", 9);
		mMulti = getIntent().getIntExtra("select_count_mode", ImageSelector.MODE_MULTI) == ImageSelector.MODE_MULTI;

		// Only the DATA column, the file path, is read, newest DATE_ADDED first; a null cursor
		// leaves the grid empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mImages.add(cursor.getString(0));
			}
			cursor.close();
		}

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCommit = (Button) findViewById(R.id.commit);
		mCommit.setVisibility(mMulti ? View.VISIBLE : View.GONE);
		mCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResult();
			}
		});
		// Called before any tap, so the button starts disabled, reading 完成(0/9) with the default
		// maximum.
		updateCommit();

		GridView grid = (GridView) findViewById(R.id.grid);
		mAdapter = new ImageAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid has no header row, so the click position indexes mImages directly.
				String path = mImages.get(position);
				if (!mMulti) {
					mSelected.add(path);
					returnResult();
					return;
				}
				// A path already chosen is removed even at the limit, so a choice can be swapped
				// out. A new path past the limit only shows the toast.
				if (mSelected.contains(path)) {
					mSelected.remove(path);
				} else if (mSelected.size() >= mMaxCount) {
					Toast.makeText(MultiImageSelectorActivity.this, R.string.msg_amount_limit, Toast.LENGTH_SHORT).show();
				} else {
					mSelected.add(path);
				}
				updateCommit();
				// Redraws the grid so each cell's checkmark matches the new mSelected.
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void updateCommit() {
		mCommit.setText("完成(" + mSelected.size() + "/" + mMaxCount + ")");
		// Disabled while nothing is chosen, so the button cannot return an empty list.
		mCommit.setEnabled(!mSelected.isEmpty());
	}

	private void returnResult() {
		Intent data = new Intent();
		// The list holds paths in the order they were chosen.
		data.putStringArrayListExtra("select_result", mSelected);
		setResult(RESULT_OK, data);
		finish();
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public Object getItem(int position) {
			return mImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item_image, parent, false);
			}
			String path = mImages.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			// Glide loads and centre-crops the file each time a cell is bound, so a reused view
			// gets the new path's image.
			Glide.with(MultiImageSelectorActivity.this).load(new File(path)).centerCrop().into(image);
			ImageView checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
			checkmark.setVisibility(mMulti ? View.VISIBLE : View.GONE);
			// The checkmark shows only in multi mode, and contains is a linear search over
			// mSelected run for every bound cell.
			checkmark.setImageResource(mSelected.contains(path) ? R.drawable.btn_selected : R.drawable.btn_unselected);
			return convertView;
		}
	}
}
