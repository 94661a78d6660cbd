// Stand-in for the RongCloud IM SDK (IMLib): the IM service can't be reached here, so the client
// keeps its connection state, conversations and text messages in memory on this device.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.notification.PushNotificationMessage;

/**
 * The IM client. A token of this stand-in names the user it belongs to: "chat-" + userId (the
 * app's server hands it out as chatToken); connect answers on the main looper.
 */
public class RongIMClient {
	private static final String TOKEN_PREFIX = "chat-";
	private static RongIMClient sInstance;

	private ConnectionStatusListener mConnectionStatusListener;
	private ConnectionStatusListener.ConnectionStatus mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
	private String mCurrentUserId;
	/** Conversations by type and target, the most recently active last. */
	private final LinkedHashMap<String, Conversation> mConversations = new LinkedHashMap<String, Conversation>();
	private final HashMap<String, List<Message>> mMessages = new HashMap<String, List<Message>>();

	public static synchronized RongIMClient getInstance() {
		if (sInstance == null) {
			sInstance = new RongIMClient();
		}
		return sInstance;
	}

	/**
	 * A non-empty token connects as its user (onSuccess with the user id); an empty one gives
	 * onTokenIncorrect.
	 */
	public static void connect(final String token, final ConnectCallback callback) {
		final RongIMClient client = getInstance();
		if (TextUtils.isEmpty(token)) {
			post(new Runnable() {
				public void run() {
					callback.onTokenIncorrect();
				}
			});
			return;
		}
		client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
		post(new Runnable() {
			public void run() {
				// Any non-empty token is accepted and read as its user id. The real SDK checks the
				// token with the RongCloud server and can answer onTokenIncorrect or onError.
				client.mCurrentUserId = token.startsWith(TOKEN_PREFIX) ? token.substring(TOKEN_PREFIX.length()) : token;
				client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
				callback.onSuccess(client.mCurrentUserId);
			}
		});
	}

	public void disconnect() {
		mCurrentUserId = null;
		setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
	}

	public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
		return mStatus;
	}

	/** The connected user's id, null when not connected. */
	public String getCurrentUserId() {
		return mCurrentUserId;
	}

	public static void setConnectionStatusListener(ConnectionStatusListener listener) {
		getInstance().mConnectionStatusListener = listener;
	}

	private void setStatus(ConnectionStatusListener.ConnectionStatus status) {
		mStatus = status;
		if (mConnectionStatusListener != null) {
			mConnectionStatusListener.onChanged(status);
		}
	}

	/**
	 * The group calls ignore their arguments and always report onSuccess on the main looper. The
	 * real SDK sends them to the IM server, which can answer onError.
	 */
	public void joinGroup(String groupId, String groupName, OperationCallback callback) {
		succeed(callback);
	}

	public void quitGroup(String groupId, OperationCallback callback) {
		succeed(callback);
	}

	public void syncGroup(List<Group> groups, OperationCallback callback) {
		succeed(callback);
	}

	private static void succeed(final OperationCallback callback) {
		post(new Runnable() {
			public void run() {
				callback.onSuccess();
			}
		});
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** The conversations on this device, the most recently active first. */
	public List<Conversation> getConversationList() {
		List<Conversation> list = new ArrayList<Conversation>(mConversations.values());
		Collections.reverse(list);
		return list;
	}

	/** The messages of a conversation, oldest first. */
	public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
		List<Message> messages = mMessages.get(key(type, targetId));
		return messages == null ? new ArrayList<Message>() : new ArrayList<Message>(messages);
	}

	/** Sends a text from the connected user; null (nothing sent) when not connected. */
	public Message sendMessage(Conversation.ConversationType type, String targetId, String text) {
		if (mStatus != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
			return null;
		}
		return add(type, targetId, mCurrentUserId, text, 0);
	}

	/** Keeps a message that came in; it counts as unread until its conversation is read. */
	public Message receiveMessage(Conversation.ConversationType type, String targetId, String senderUserId, String text) {
		return add(type, targetId, senderUserId, text, 1);
	}

	private Message add(Conversation.ConversationType type, String targetId, String senderUserId, String text, int unread) {
		String key = key(type, targetId);
		Message message = new Message(type, targetId, senderUserId, text, System.currentTimeMillis());
		Conversation conversation = mConversations.remove(key);
		if (conversation == null) {
			conversation = new Conversation(type, targetId);
			mMessages.put(key, new ArrayList<Message>());
		}
		mConversations.put(key, conversation);
		mMessages.get(key).add(message);
		conversation.setLatestMessage(message);
		conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + unread);
		return message;
	}

	public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
		Conversation conversation = mConversations.get(key(type, targetId));
		if (conversation != null) {
			conversation.setUnreadMessageCount(0);
		}
	}

	/** Unread messages over the conversations of the given types. */
	public int getTotalUnreadCount(Conversation.ConversationType... types) {
		int count = 0;
		for (Conversation conversation : mConversations.values()) {
			for (Conversation.ConversationType type : types) {
				if (conversation.getConversationType() == type) {
					count += conversation.getUnreadMessageCount();
				}
			}
		}
		return count;
	}

	private static String key(Conversation.ConversationType type, String targetId) {
		return type.getName() + "/" + targetId;
	}

	public abstract static class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);

		public abstract void onTokenIncorrect();
	}

	public abstract static class OperationCallback {
		public abstract void onSuccess();

		public abstract void onError(ErrorCode errorCode);
	}

	/**
	 * Errors of the IM service; this stand-in has none to report (callers only read them).
	 */
	public enum ErrorCode {
		;

		public int getValue() {
			return ordinal();
		}

		public String getMessage() {
			return name();
		}
	}

	public interface ConnectionStatusListener {
		void onChanged(ConnectionStatus status);

		enum ConnectionStatus {
			CONNECTED, DISCONNECTED, CONNECTING, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT
		}
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public interface OnReceivePushMessageListener {
		boolean onReceivePushMessage(PushNotificationMessage message);
	}
}
