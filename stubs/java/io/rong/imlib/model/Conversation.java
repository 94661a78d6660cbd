// Stand-in for the RongCloud IM SDK (IMLib): a conversation kept on this device and its types.
package io.rong.imlib.model;

import java.util.Locale;

/**
 * A conversation with one user or group: its latest message and how many messages are unread.
 */
public class Conversation {

	/**
	 * The kinds of conversation; getName() is the form used in the rong:// URIs.
	 */
	public enum ConversationType {
		/**
		 * Fewer types than the real IMLib, which also has chat room and customer service.
		 */
		PRIVATE, DISCUSSION, GROUP, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE;

		public String getName() {
			return name().toLowerCase(Locale.US);
		}

		/** The type a rong:// URI names, or null. */
		public static ConversationType fromName(String name) {
			for (ConversationType type : values()) {
				if (type.getName().equals(name)) {
					return type;
				}
			}
			return null;
		}
	}

	private ConversationType conversationType;
	private String targetId;
	private Message latestMessage;
	private int unreadMessageCount;

	public Conversation(ConversationType conversationType, String targetId) {
		this.conversationType = conversationType;
		this.targetId = targetId;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public Message getLatestMessage() {
		return latestMessage;
	}

	public void setLatestMessage(Message latestMessage) {
		this.latestMessage = latestMessage;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	public void setUnreadMessageCount(int unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}
}
