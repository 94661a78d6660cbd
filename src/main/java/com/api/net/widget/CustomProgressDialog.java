/*
 * Keeps one app-wide ProgressDialog behind a lazily created singleton, and creates, shows and
 * dismisses it on the given Activity's UI thread. Cancelling it with Back passes the key from the
 * latest show call to BaseService.doSyncCancel and drops the dialog.
 */
package com.api.net.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.api.net.service.BaseService;

public class CustomProgressDialog {

	private static CustomProgressDialog instance;

	private ProgressDialog mDialog;

	public static CustomProgressDialog getInstance() {
		if (instance == null) {
			instance = new CustomProgressDialog();
		}
		return instance;
	}

	private CustomProgressDialog() {

	}

	public void show(final Context context, final String text) {
		show(context, text, null);
	}

	public void show(final Context context, final String text, final String key) {
		// A null context or text shows nothing; a non-null context must be an Activity for the
		// cast below.
		if (context == null) {
			return;
		}

		if (text == null) {
			return;
		}

		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// An existing dialog is reused with its original context; only the message and
				// cancel listener are replaced, so the newest key wins.
				if (mDialog == null) {
					mDialog = new ProgressDialog(context);
				}
				mDialog.setMessage(text);
				mDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
				mDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
				mDialog.setOnCancelListener(new MyOnCancelListener(context, key));
				if (!mDialog.isShowing()) {
					mDialog.show();
				}
			}
		});
	}

	private class MyOnCancelListener implements DialogInterface.OnCancelListener {
		private Context context;
		private String key;

		public MyOnCancelListener(Context context, String key) {
			this.context = context;
			this.key = key;
		}

		public void onCancel(DialogInterface dialog) {
			BaseService.doSyncCancel(context, key, true);
			mDialog = null;
		}
	}


	public void dismiss(Context context) {
		if (context == null) {
			return;
		}
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
		});
	}

	/**
	 * Reads mDialog directly instead of going through the UI thread as show and dismiss do.
	 */
	public boolean isShowing() {
		return mDialog != null ? mDialog.isShowing() : false;
	}
}
