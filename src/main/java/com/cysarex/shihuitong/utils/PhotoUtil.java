/*
 * Registers a saved image with the system gallery: it inserts the file into MediaStore, then
 * broadcasts a media-scan request for the same path.
 */
package com.cysarex.shihuitong.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 图片相关通用方法类
 */
public class PhotoUtil {
	/**
	 * 保存后刷新系统相册
	 */
	public static void photoFlush(String _filePath, Activity mActivity) {
		// Title and description are both the file name, e.g. "a.png" for a path ending in /a.png.
		try {
			/*
			 * MediaStore.Images.Media.insertImage(Context
			 * context,Bitmap/图像路径,String title,String desc);
			 * 插入到数据库图片的title和Description
			 */
			// 图像路径,保存的图像名称
			MediaStore.Images.Media.insertImage(
					mActivity.getContentResolver(), _filePath, new File(
							_filePath).getName(), new File(_filePath)
							.getName());
		} catch (FileNotFoundException e) {
			// A missing file is only logged; the scan broadcast below still goes out.
			e.printStackTrace();
		}

		Intent scannerFileIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);// 选择性扫描
		// 最后通知图库更新
		Uri fileUri = Uri.fromFile(new File(_filePath));
		scannerFileIntent.setData(fileUri);
		mActivity.sendBroadcast(scannerFileIntent);
	}
}
