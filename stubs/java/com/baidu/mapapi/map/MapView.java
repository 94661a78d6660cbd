// Stand-in for the Baidu map view (com.baidu.mapapi.map.MapView): no map tiles can be had here,
// so the view draws nothing; its BaiduMap keeps the overlays, info window and position it is given.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** No zoom controls are drawn. */
	public void showZoomControls(boolean show) {
	}

	// Nothing is drawn or loaded, so there is nothing to pause, resume or free.

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
