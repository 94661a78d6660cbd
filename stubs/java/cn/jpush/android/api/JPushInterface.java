// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface): no push service can be
// reached here, so every call returns.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
