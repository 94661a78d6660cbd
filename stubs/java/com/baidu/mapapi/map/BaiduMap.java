// Stand-in for the Baidu map controller (com.baidu.mapapi.map.BaiduMap): keeps the overlays, the
// info window and the map's centre and zoom it is given; nothing is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private InfoWindow infoWindow;
	private LatLng target;
	private float zoom;

	/** No location layer is drawn. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public List<OverlayOptions> getOverlays() {
		return overlays;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
	}

	/** The map's centre, null until a status update sets one. */
	public LatLng getTarget() {
		return target;
	}

	public float getZoom() {
		return zoom;
	}
}
