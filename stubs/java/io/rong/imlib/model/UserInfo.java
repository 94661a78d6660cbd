// Stand-in for the RongCloud IM SDK (IMLib): a chat user as the app's user info provider gives it.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * A chat user: id, name and portrait.
 */
public class UserInfo {
	private String userId;
	private String name;
	private Uri portraitUri;

	public UserInfo(String userId, String name, Uri portraitUri) {
		this.userId = userId;
		this.name = name;
		this.portraitUri = portraitUri;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}
}
