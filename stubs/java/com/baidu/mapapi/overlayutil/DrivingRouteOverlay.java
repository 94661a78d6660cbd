// Stand-in for the Baidu driving route overlay (com.baidu.mapapi.overlayutil.DrivingRouteOverlay):
// a route drawn on a map, whose start and end images a subclass may give. No route search can be
// had here, so no route is drawn.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;

public class DrivingRouteOverlay {

	protected BaiduMap mBaiduMap;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/** The start point's image; null: the default one. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** The end point's image; null: the default one. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}
}
