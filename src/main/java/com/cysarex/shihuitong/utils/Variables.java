package com.cysarex.shihuitong.utils;

import android.graphics.Bitmap;

import com.cysarex.shihuitong.mine.PickPhotoActivity;

/**
 * The head picture being changed, shared between the profile screen and the picture picker.
 */
public class Variables {

	/** 1 while the profile screen has the picker open for a new head picture. */
	public static int isSetBmp = 0;

	/** The picture picked; the profile screen shows it when the picker returns. */
	public static Bitmap bitmap;

	/** Frees the picked picture once it has been saved, and clears the state. */
	public static void recycled() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// Cleared even if already recycled, so no recycled bitmap stays reachable.
		bitmap = null;
		isSetBmp = 0;
		// The picker's chosen paths are emptied too, so the next pick starts with none.
		PickPhotoActivity.pickedPaths.clear();
	}
}
