// Stand-in for the RongCloud IM SDK (IMKit): the IM service can't be reached here; the kit keeps
// the app's providers and listeners, opens the app's conversation screens and calls the listeners
// when a message comes in (receive, for tests) or the conversation views have the event.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.notification.PushNotificationMessage;

public class RongIM {
	private static RongIM sInstance;

	private ConversationListBehaviorListener mConversationListBehaviorListener;
	private ConversationBehaviorListener mConversationBehaviorListener;
	private RongIMClient.OnReceiveMessageListener mOnReceiveMessageListener;
	private RongIMClient.OnReceivePushMessageListener mOnReceivePushMessageListener;
	private UserInfoProvider mUserInfoProvider;
	private GroupInfoProvider mGroupInfoProvider;
	private OnReceiveUnreadCountChangedListener mUnreadCountListener;
	private Conversation.ConversationType[] mUnreadCountTypes;
	private final HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]> mExtendProviders = new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();
	/** What the shown conversation views do when the conversations change. */
	private final List<Runnable> mWatchers = new ArrayList<Runnable>();

	public static void init(Context context) {
		RongContext.init(context);
	}

	public static synchronized RongIM getInstance() {
		if (sInstance == null) {
			sInstance = new RongIM();
		}
		return sInstance;
	}

	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		RongIMClient.connect(token, callback);
	}

	public void disconnect() {
		RongIMClient.getInstance().disconnect();
	}

	public RongIMClient getRongIMClient() {
		return RongIMClient.getInstance();
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
	}

	public void startGroupChat(Context context, String targetGroupId, String title) {
		startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
	}

	/** Opens the app's conversation screen: rong://<package>/conversation/<type>?targetId=&title=. */
	public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
		start(context, Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath(type.getName())
				.appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build());
	}

	/** Opens the app's list of the conversations of one type: rong://<package>/subconversationlist?type=. */
	public void startSubConversationList(Context context, Conversation.ConversationType type) {
		start(context, Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("subconversationlist").appendQueryParameter("type", type.getName()).build());
	}

	private static void start(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
		getInstance().mConversationListBehaviorListener = listener;
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		getInstance().mConversationBehaviorListener = listener;
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		getInstance().mOnReceiveMessageListener = listener;
	}

	public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
		getInstance().mOnReceivePushMessageListener = listener;
	}

	/**
	 * isCacheUserInfo is ignored, so the provider is asked on every lookup, where IMKit caches its
	 * answers when the flag is true.
	 */
	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		getInstance().mUserInfoProvider = provider;
	}

	/**
	 * isCacheGroupInfo is ignored too, so each title asks the provider again.
	 */
	public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
		getInstance().mGroupInfoProvider = provider;
	}

	/**
	 * The providers are only kept, because the conversation view here has no extension panel to
	 * show them in.
	 */
	public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
		getInstance().mExtendProviders.put(type, providers);
	}

	/** Keeps the listener and tells it the unread count over the types now and on each change. */
	public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
			Conversation.ConversationType... types) {
		mUnreadCountListener = listener;
		mUnreadCountTypes = types;
		changed();
	}

	/**
	 * A message comes in from the IM service (for tests: the stand-in has no service): it is kept
	 * and, when connected, handed to the receive listener, else to the push listener.
	 */
	public static Message receive(Conversation.ConversationType type, String targetId, String senderUserId, String text) {
		RongIM im = getInstance();
		RongIMClient client = RongIMClient.getInstance();
		Message message = client.receiveMessage(type, targetId, senderUserId, text);
		if (client.getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
			if (im.mOnReceiveMessageListener != null) {
				// The count of messages still to come is always 0 here, as each message arrives
				// alone.
				im.mOnReceiveMessageListener.onReceived(message, 0);
			}
		} else if (im.mOnReceivePushMessageListener != null) {
			im.mOnReceivePushMessageListener.onReceivePushMessage(
					new PushNotificationMessage(im.getUserInfo(senderUserId).getName(), text, message.getSentTime()));
		}
		im.changed();
		return message;
	}

	/* The rest serves the stand-in's own conversation views. */

	/** The user's info from the app's provider, else one named by the id. */
	public UserInfo getUserInfo(String userId) {
		UserInfo info = mUserInfoProvider == null ? null : mUserInfoProvider.getUserInfo(userId);
		return info != null ? info : new UserInfo(userId, userId, null);
	}

	/** The title of a conversation: the user's or group's name from the app's providers, else the id. */
	public String getConversationTitle(Conversation.ConversationType type, String targetId) {
		if (type == Conversation.ConversationType.GROUP) {
			Group group = mGroupInfoProvider == null ? null : mGroupInfoProvider.getGroupInfo(targetId);
			return group != null && group.getName() != null ? group.getName() : targetId;
		}
		String name = getUserInfo(targetId).getName();
		return name != null ? name : targetId;
	}

	public ConversationBehaviorListener getConversationBehaviorListener() {
		return mConversationBehaviorListener;
	}

	public ConversationListBehaviorListener getConversationListBehaviorListener() {
		return mConversationListBehaviorListener;
	}

	public void addWatcher(Runnable watcher) {
		mWatchers.add(watcher);
	}

	public void removeWatcher(Runnable watcher) {
		mWatchers.remove(watcher);
	}

	/** The conversations changed: the shown views update, then the unread listener hears the count. */
	public void changed() {
		for (Runnable watcher : new ArrayList<Runnable>(mWatchers)) {
			watcher.run();
		}
		if (mUnreadCountListener != null) {
			mUnreadCountListener.onMessageIncreased(RongIMClient.getInstance().getTotalUnreadCount(mUnreadCountTypes));
		}
	}

	public interface ConversationListBehaviorListener {
		boolean onConversationClick(Context context, View view, UIConversation conversation);

		boolean onConversationLongClick(Context context, View view, UIConversation conversation);
	}

	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);

		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLongClick(Context context, View view, Message message);

		boolean onMessageLinkClick(String link);
	}

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface GroupInfoProvider {
		Group getGroupInfo(String groupId);
	}

	public interface OnReceiveUnreadCountChangedListener {
		void onMessageIncreased(int count);
	}

	public interface LocationProvider {
		void onStartLocation(Context context, LocationCallback callback);

		/** Where a picked location would be handed back; the app never picks one. */
		interface LocationCallback {
		}
	}
}
