// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), a device like an
// emulator's fake GPS: after start() it reports, on the main looper, the position the JVM property
// sht.location ("lat,lng") gives, or null (no fix) without it.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = fix();
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Never read here; Baidu's client follows the option's coordinate type and GPS setting.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}

	private static BDLocation fix() {
		String position = System.getProperty("sht.location");
		if (position == null || position.trim().isEmpty()) {
			return null;
		}
		String[] latLng = position.split(",");
		return new BDLocation(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()));
	}
}
