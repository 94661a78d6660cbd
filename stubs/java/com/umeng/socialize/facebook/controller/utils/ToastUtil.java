// Stand-in for Umeng's ToastUtil (com.umeng.socialize.facebook.controller.utils.ToastUtil), which
// the app uses for all its messages: shows a real short toast.
package com.umeng.socialize.facebook.controller.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
