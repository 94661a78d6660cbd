/*
 * Folder names that ShiHuiTongUtil joins under the storage root to build the app's directories,
 * plus a relative download path.
 */
package com.cysarex.shihuitong.utils;

import java.io.File;

public class ConstantUtils {

	public static final String DESCRIPTOR = "com.umeng.share";

	/**
	 * SDCard根目录
	 */
	public static final String RootFiles = "shihuitong";

	/**
	 * 缓存文件夹名称
	 */
	public static final String Cache = "cache";

	/**
	 * 下载文件夹名称
	 */
	public static final String DownLoad = "download";

	/**
	 * 头像文件夹名称
	 */
	public static final String Head = "head";

	/**
	 * 收藏文件夹名称
	 */
	public static final String Star = "star";

	/**
	 * 截屏文件夹名称
	 */
	public static final String ScreenShotFiles = "screenshot";

	/**
	 * Joined with File.separator, this gives "/shihuitong/download" on Android, with no storage
	 * root in front.
	 */
	public static final String DownLoadPath = File.separator + RootFiles
			+ File.separator + DownLoad;

}
