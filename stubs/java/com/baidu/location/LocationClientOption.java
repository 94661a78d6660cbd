// Stand-in for the Baidu location SDK's options (com.baidu.location.LocationClientOption). The
// stand-in client gives a position only (no address) in the one coordinate system it is given.
package com.baidu.location;

public class LocationClientOption {

	boolean needAddress;
	boolean openGps;
	String coorType;

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}
}
