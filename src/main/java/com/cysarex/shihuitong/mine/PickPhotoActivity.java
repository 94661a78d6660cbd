package com.cysarex.shihuitong.mine;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.utils.Variables;
import com.telmevik.imageselector.utils.ImageSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择头像: opens the image selector for one picture and hands it back to the profile screen: the
 * file's path in pickedPaths, the picture in Variables.bitmap, result code 1. Nothing picked: result
 * code 0, and an earlier pick stays.
 */
public class PickPhotoActivity extends BaseActivity {

	/** The path of the picture picked (one at most); the profile screen uploads it when saving. */
	public static List<String> pickedPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The selector is started only on first creation. After a recreate its result still comes
		// back here, so starting it again would open a second one.
		if (savedInstanceState == null) {
			new ImageSelector(this).setMode(ImageSelector.MODE_SINGLE).setMax(1)
					.start(ImageSelector.REQUEST_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both null data and a null or empty list count as nothing picked.
		List<String> paths = data == null ? null : data.getStringArrayListExtra("select_result");
		if (resultCode == RESULT_OK && paths != null && !paths.isEmpty()) {
			// The list is cleared and then filled, so pickedPaths holds at most one path, the
			// latest pick.
			pickedPaths.clear();
			pickedPaths.add(paths.get(0));
			// decodeFile returns null for a file it cannot decode, so Variables.bitmap can be null
			// even with result code 1.
			Variables.bitmap = BitmapFactory.decodeFile(paths.get(0));
			setResult(1);
		} else {
			setResult(0);
		}
		// The activity finishes in every case, so this screen never stays open on its own.
		finish();
	}
}
