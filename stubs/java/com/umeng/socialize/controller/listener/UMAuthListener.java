// Stand-in for Umeng's third-party authorization listener: the account's values ("uid") on
// success, or that the user cancelled.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMAuthListener {

	void onComplete(Bundle value, SHARE_MEDIA platform);

	void onCancel(SHARE_MEDIA platform);
}
