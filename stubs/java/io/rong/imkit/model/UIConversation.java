// Stand-in for the RongCloud IM SDK (IMKit): a row of the conversation list.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/**
 * The conversation a list row shows.
 */
public class UIConversation {
	private Conversation conversation;

	public UIConversation(Conversation conversation) {
		this.conversation = conversation;
	}
}
