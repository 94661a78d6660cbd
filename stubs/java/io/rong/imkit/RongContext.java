// Stand-in for the RongCloud IM SDK (IMKit): the kit's context, the app's context once RongIM.init ran.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
	private static RongContext sInstance;

	private RongContext(Context base) {
		super(base);
	}

	static void init(Context context) {
		sInstance = new RongContext(context.getApplicationContext());
	}

	public static RongContext getInstance() {
		if (sInstance == null) {
			sInstance = new RongContext(null);
		}
		return sInstance;
	}
}
