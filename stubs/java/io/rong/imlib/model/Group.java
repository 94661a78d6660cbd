// Stand-in for the RongCloud IM SDK (IMLib): a chat group as the app's group info provider gives it.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * A chat group: id, name and portrait.
 */
public class Group {
	private String id;
	private String name;
	private Uri portraitUri;

	public Group(String id, String name, Uri portraitUri) {
		this.id = id;
		this.name = name;
		this.portraitUri = portraitUri;
	}

	public String getName() {
		return name;
	}
}
