package com.cysarex.shihuitong.app;

import android.app.Application;

import com.cysarex.shihuitong.myrongcloud.RongCloudEvent;
import com.cysarex.shihuitong.utils.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Start-up work that every screen relies on: the app context for the help popups, the image
 * loader, and the chat listeners.
 */
public class ShtApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.init(this);
		// ImageLoader must be initialised before its first use, and onCreate runs before any
		// activity does.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		RongCloudEvent.init(this);
	}
}
