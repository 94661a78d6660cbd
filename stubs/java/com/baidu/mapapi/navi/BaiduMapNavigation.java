// Stand-in for Baidu navigation (com.baidu.mapapi.navi.BaiduMapNavigation): neither the Baidu map
// app nor its web navigation can be had here, so opening a navigation opens nothing.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

	public static void setSupportWebNavi(boolean support) {
	}

	public static void openBaiduMapNavi(NaviParaOption para, Context context) {
	}
}
