/*
 * Helpers for list sizes, app folders on storage, one-time flags, GPS state and hiding the
 * keyboard. The folder methods join the root from getRootFileDirs with ConstantUtils names, create
 * any missing folders with mkdirs and return the absolute path. isFirst keeps a flag per key that
 * is true until first read; HelpPopupWindow uses it to show each help overlay only once.
 */
package com.cysarex.shihuitong.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.List;

public class ShiHuiTongUtil {

	public static <V> int getSize(List<V> list) {

		// Null counts as empty, so callers can loop without a null check.
		return list == null ? 0 : list.size();

	}

	/**
	 * 创建一个缓存文件夹名
	 * 
	 * @return
	 */
	public static String getCacheFileDirs() {

		// sdcard/shihuitong/cache
		String path = getAppFileDirs() + File.separator
				+ ConstantUtils.Cache;

		// getAppFileDirs has already created the parent, so mkdirs here adds only the cache
		// folder.
		File cacheFile = new File(path);
		if (!cacheFile.exists()) {

			cacheFile.mkdirs();

		}

		// The mkdirs result is not checked, and the path is returned either way.
		return cacheFile.getAbsolutePath();
	}

	/**
	 * 程序根目录SD卡路径/shihuitong
	 * 
	 * @return
	 */
	public static String getAppFileDirs() {


		String path = getRootFileDirs() + File.separator
				+ ConstantUtils.RootFiles;

		File cacheFile = new File(path);
		if (!cacheFile.exists()) {

			cacheFile.mkdirs();

		}

		return cacheFile.getAbsolutePath();
	}

	/**
	 * 
	 * 程序截屏文件夹
	 * 
	 * @return
	 */
	public static String getAppScreenShotFileDirs() {

		String path = getRootFileDirs() + File.separator
				+ ConstantUtils.RootFiles + File.separator
				+ ConstantUtils.ScreenShotFiles;

		File cacheFile = new File(path);
		if (!cacheFile.exists()) {

			cacheFile.mkdirs();

		}

		return cacheFile.getAbsolutePath();
	}

	/**
	 * 
	 * 程序内缓存文件目录
	 * 
	 * @return
	 */
	public static String getAppCacheFileDirs() {
		// Yields the same folder as getCacheFileDirs, logging each step at error level under the
		// tag Path.
		String root = getRootFileDirs();
		Log.e("Path", "Path-root:" + root);
		String path = root + File.separator
				+ ConstantUtils.RootFiles + File.separator
				+ ConstantUtils.Cache;
		Log.e("Path", "Path:" + path);
		File cacheFile = new File(path);
		Log.e("Path", "PathAbsolu1:" + cacheFile.getAbsolutePath());

		if (!cacheFile.exists()) {

			cacheFile.mkdirs();

		}
		Log.e("Path", "PathAbsolu2:" + cacheFile.getAbsolutePath());

		return cacheFile.getAbsolutePath();
	}

	/**
	 * 获取根目录的路径
	 * 
	 * @return
	 */
	private static String getRootFileDirs() {
		String path;

		// 判断是否存在ExternalStorage模拟路径
		String states = Environment.getExternalStorageState();
		// When storage is mounted the root is the external storage directory; otherwise it falls
		// back to the system root directory.
		if (Environment.MEDIA_MOUNTED.equals(states)) {

			path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();

		} else {

			path = Environment.getRootDirectory().getAbsolutePath();

		}

		return path;
	}

	public static boolean isFirst(String key, Context activity) {

		// Each key gets its own preferences file, named by the key, holding one flag under that
		// same key.
		SharedPreferences settings = activity.getSharedPreferences(key, 0);

		boolean isFirstLaunch = settings.getBoolean(key, true);

		if (isFirstLaunch) {

			// The flag is cleared on the first read, so the first call returns true and every
			// later call with that key returns false, even if the caller never acted on it.
			settings.edit().putBoolean(key, false).commit();

		}

		return isFirstLaunch;

	}

	/**
	 * 判断GPS是否开启
	 * @param context
	 * @return true 表示开启
	 */
	public static boolean isGpsEnable(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked; network location is not considered.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(Context context, View view) {

		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The view only supplies the window token; any view attached to that window would do.
		imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);

	}

}
