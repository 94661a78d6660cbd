// Stand-in for Umeng share's result listener: told how a share ended (StatusCode).
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface SnsPostListener {

	void onComplete(SHARE_MEDIA platform, int eCode);
}
