// Stand-in for the RongCloud IM SDK (IMLib): one text message kept on this device.
package io.rong.imlib.model;

/**
 * A text message of a conversation: who sent it, when, and its text.
 */
public class Message {
	private Conversation.ConversationType conversationType;
	private String targetId;
	private String senderUserId;
	/**
	 * Plain text here; the real Message holds a MessageContent.
	 */
	private String text;
	private long sentTime;

	public Message(Conversation.ConversationType conversationType, String targetId, String senderUserId,
			String text, long sentTime) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.senderUserId = senderUserId;
		this.text = text;
		this.sentTime = sentTime;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public String getText() {
		return text;
	}

	public long getSentTime() {
		return sentTime;
	}
}
