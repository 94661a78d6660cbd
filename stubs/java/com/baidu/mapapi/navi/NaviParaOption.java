// Stand-in for the Baidu navigation parameters (com.baidu.mapapi.navi.NaviParaOption): start and
// end of a route.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {

	String startName;
	LatLng startPoint;
	String endName;
	LatLng endPoint;

	public NaviParaOption startName(String name) {
		startName = name;
		return this;
	}

	public NaviParaOption startPoint(LatLng point) {
		startPoint = point;
		return this;
	}

	public NaviParaOption endName(String name) {
		endName = name;
		return this;
	}

	public NaviParaOption endPoint(LatLng point) {
		endPoint = point;
		return this;
	}
}
