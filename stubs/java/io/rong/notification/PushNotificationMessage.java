// Stand-in for the RongCloud IM SDK: the push notice of a message that came while not connected.
package io.rong.notification;

/**
 * What a push notice tells: the sender's name, the text and when it was sent.
 */
public class PushNotificationMessage {
	private String senderName;
	private String pushContent;
	private long sentTime;

	public PushNotificationMessage(String senderName, String pushContent, long sentTime) {
		this.senderName = senderName;
		this.pushContent = pushContent;
		this.sentTime = sentTime;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getPushContent() {
		return pushContent;
	}

	public long getSentTime() {
		return sentTime;
	}
}
