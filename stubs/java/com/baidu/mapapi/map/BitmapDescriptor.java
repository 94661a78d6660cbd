// Stand-in for the Baidu map's marker image (com.baidu.mapapi.map.BitmapDescriptor): the drawable
// resource it is made from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
