/*
 * Routes RongCloud IM SDK callbacks into one process-wide object: init creates the single
 * instance, whose constructor registers it as the conversation-list, conversation, message,
 * user-info, group-info and push listener. After a successful RongIMConnect, setOtherListener adds
 * the connection-status and unread-count listeners and replaces the input extension panels. User
 * and group lookups are answered from ShtContext, push messages become a system notification that
 * opens MainActivity, unread counts are rebroadcast in-process, and portrait taps open a user
 * profile. init must run before getInstance returns anything but null.
 */
package com.cysarex.shihuitong.myrongcloud;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.support.v4.content.LocalBroadcastManager;

import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.MainActivity;
import com.cysarex.shihuitong.myrongcloud.action.CustomAction;
import com.cysarex.shihuitong.supplyanddemand.ViewUserInfoActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.VoIPInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.notification.PushNotificationMessage;

/**
 * 融云SDK事件监听处理。把事件统一处理，开发者直接相应函数进行需要的业务处理。
 */
@SuppressLint("NewApi")
public class RongCloudEvent implements
		RongIM.ConversationListBehaviorListener,
		RongIM.UserInfoProvider, 
		RongIM.GroupInfoProvider,
		RongIMClient.OnReceivePushMessageListener, 
		RongIM.ConversationBehaviorListener,
		RongIMClient.OnReceiveMessageListener, 
		RongIM.OnReceiveUnreadCountChangedListener, 
		RongIM.LocationProvider {

	/**
	 * Written only by init; stays null until init runs, so getInstance returns null before that.
	 */
	private static RongCloudEvent mRongCloudInstance;
	/**
	 * Kept for the life of the singleton and used to build notifications and send local
	 * broadcasts.
	 */
	private Context mContext;
	
	/**
	 * Types whose unread counts are reported to onMessageIncreased once setOtherListener registers
	 * this object.
	 */
	final Conversation.ConversationType[] conversationTypes = { Conversation.ConversationType.PRIVATE,
			Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.GROUP,
			Conversation.ConversationType.SYSTEM, Conversation.ConversationType.APP_PUBLIC_SERVICE,
			Conversation.ConversationType.PUBLIC_SERVICE };

	/**
	 * 初始化 RongCloud.
	 * 
	 * @param context
	 *            上下文。
	 */
	public static void init(Context context) {
		// Double-checked so only the first call creates the instance; later calls, even with
		// another context, change nothing.
		if (mRongCloudInstance == null) {
			synchronized (RongCloudEvent.class) {
				if (mRongCloudInstance == null) {
					mRongCloudInstance = new RongCloudEvent(context);
				}
			}
		}
	}

	private RongCloudEvent(Context context) {
		mContext = context;
		// Listener registration happens at construction, so calling init is enough for the SDK to
		// query user and group info and deliver pushes.
		initDefaultListener();
	}

	/**
	 * 获取RongCloud 实例。
	 *
	 * @return RongCloud。
	 */
	public static RongCloudEvent getInstance() {
		return mRongCloudInstance;
	}

	private void initDefaultListener() {
		RongIM.setConversationListBehaviorListener(this);
		RongIM.setConversationBehaviorListener(this);
		RongIM.setOnReceiveMessageListener(this);
		RongIM.setUserInfoProvider(this, true);
		RongIM.setGroupInfoProvider(this, true);
		RongIM.setOnReceivePushMessageListener(this);
	}

	/**
	 * connect 成功后设置消息监听
	 */
	public void setOtherListener() {
		// Returns without registering anything while the SDK or its client is not yet available;
		// RongIMConnect calls this only from its success callback.
		if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient()==null)
			return;
		// 设置连接状态监听
		RongIMClient.setConnectionStatusListener(new MyConnectionStatusListener());

		// Registers for the unread counts of every type in conversationTypes, not just private
		// chats.
		RongIM.getInstance().setOnReceiveUnreadCountChangedListener(this,conversationTypes);

		// Private chats get image, camera and voice call entries; groups get only image and
		// camera. resetInputExtensionProvider replaces the panel for that conversation type rather
		// than adding to it.
		InputProvider.ExtendProvider[] privateProviders = {
				new ImageInputProvider(RongContext.getInstance()),// 图片
				new CameraInputProvider(RongContext.getInstance()),// 相机
				new VoIPInputProvider(RongContext.getInstance()),// 语音电话

		};
		InputProvider.ExtendProvider[] groupProviders = {
				new ImageInputProvider(RongContext.getInstance()),// 图片
				new CameraInputProvider(RongContext.getInstance()),// 相机
		};
		RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, privateProviders);
		RongIM.resetInputExtensionProvider(Conversation.ConversationType.GROUP, groupProviders);
	}

	/**
	 * 连接融云服务器
	 * 
	 * @param token
	 */
	public void RongIMConnect(String token) {

		// Connects only when the status is exactly DISCONNECTED; any other status, such as
		// CONNECTING or NETWORK_UNAVAILABLE, takes the else branch and only logs.
		if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {

			RongIM.connect(token, new RongIMClient.ConnectCallback() {

				@Override
				public void onSuccess(String userId) {
					// Listeners that need a live client are installed here, after the server
					// accepts the token.
					setOtherListener();
					Log.e("RongCloudEvent", "RongIMConnect:" + userId);
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					// A failed connect is only logged; nothing retries.
					Log.e("RongCloudEvent", "RongIMConnect:"+ errorCode.getMessage() + "," + errorCode.getValue());
				}

				@Override
				public void onTokenIncorrect() {

					Log.e("RongCloudEvent", "RongIMConnect:----token错误----->");
				}
			});
		} else {
			Log.e("RongCloudEvent", "RongIMConnect:已经连接着");
		}
	}

	/**
	 * 会话界面里左上角点击事件。
	 *
	 * @param context
	 *            上下文。
	 * @param view
	 *            触发点击的View。
	 * @param conversation
	 *            当前会话。
	 * @return 是否处理消息回调。
	 */
	@Override
	public boolean onConversationClick(Context context, View view,
			UIConversation conversation) {
		return false;
	}

	/**
	 * 会话界面里左上角长按事件。
	 *
	 * @param context
	 *            上下文。
	 * @param view
	 *            触发点击的View。
	 * @param conversation
	 *            当前会话。
	 * @return 是否处理消息回调。
	 */
	@Override
	public boolean onConversationLongClick(Context context, View view,
			UIConversation conversation) {
		return false;
	}

	/**
	 * 用户信息提供者，为单聊融云页面、会话列表提供用户信息。
	 *
	 * @param userId
	 *            用户ID。
	 * @return 用户信息。
	 */
	@Override
	public UserInfo getUserInfo(String userId) {
		// Delegates to ShtContext, which returns null when the id is empty, its user list is unset
		// or no entry matches.
		return ShtContext.getInstance().getUserInfoById(userId);
	}

	/**
	 * 群组信息提供者，为融云页面提供用户信息。
	 *
	 * @param groupId
	 *            群组ID。
	 * @return 群组信息。
	 */
	@Override
	public Group getGroupInfo(String groupId) {
		// Same lookup as getUserInfo, over ShtContext's group list.
		return ShtContext.getInstance().getGroupInfoById(groupId);
	}

	/**
	 * Builds and posts a system notification for each push message: the sender name becomes the
	 * title, the push text the body, and sender plus text the ticker. Tapping it launches
	 * MainActivity. Returns true.
	 */
	@Override
	public boolean onReceivePushMessage(PushNotificationMessage msg) {
		// 获得系统通知管理器
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// 创建一个启动其他Activity的Intent
		Intent notificationIntent = new Intent(mContext, MainActivity.class);

		// 创建一个用来启动Activity的PendingIntent
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, 0);

		Notification.Builder notifycationBuilder = new Notification.Builder(mContext);
		notifycationBuilder.setSmallIcon(R.drawable.ic_shtapp);
		notifycationBuilder.setTicker(msg.getSenderName() + ":"+msg.getPushContent());

		// 设置时间数据
		notifycationBuilder.setWhen(msg.getSentTime());

		// 设置通知栏的标题内容
		notifycationBuilder.setContentTitle(msg.getSenderName());

		// 设置通知栏的内容
		notifycationBuilder.setContentText(msg.getPushContent());

		// 设置通知栏点击后的Intent
		notifycationBuilder.setContentIntent(contentIntent);

		// 声音、震动、指示灯全部采用默认值
		notifycationBuilder.setDefaults(Notification.DEFAULT_ALL);

		// The id is fixed at 0, so each new push replaces the notification already shown instead
		// of adding another.
		int notifyId = 0;
		Notification notification = null;
		// Notification.Builder.build() exists only from API 16, so older devices use
		// getNotification().
		if(Build.VERSION.SDK_INT<16){
			notification = notifycationBuilder.getNotification();
		}else{
			notification = notifycationBuilder.build();
		}

		// 用notificationManager的notify方法通知用户生成标题栏消息通知
		notificationManager.notify(notifyId, notification);

		return true;
	}

	/**
	 * 消息点击事件。
	 *
	 * @param context
	 *            上下文。
	 * @param v
	 *            触发点击的View。
	 * @param msg
	 *            当前点击的消息的实体信息。
	 * @return 是否处理消息回调。
	 */
	@Override
	public boolean onMessageClick(Context context, View v, Message msg) {
		return false;
	}

	/**
	 * 消息长按事件。
	 *
	 * @param context
	 *            上下文。
	 * @param view
	 *            触发点击的View。
	 * @param message
	 *            当前点击的消息的实体信息。
	 * @return 是否处理消息回调。
	 */
	@Override
	public boolean onMessageLongClick(Context context, View view,
			Message message) {
		return false;
	}

	/**
	 * 用户头像点击后事件
	 *
	 * @param context
	 *            上下文。
	 * @param conversationType
	 *            会话类型。
	 * @param user
	 *            被点击的用户信息。
	 * @return 是否处理消息回调。
	 */
	@Override
	public boolean onUserPortraitClick(Context context,
			Conversation.ConversationType conversationType, UserInfo user) {
		
		
		// Opens the profile screen with the tapped user's id as the "id" extra, then returns true.
		Intent intent = new Intent(context, ViewUserInfoActivity.class);
		intent.putExtra("id", user.getUserId());
		context.startActivity(intent);
		
		return true;
	}

	/**
	 * 用户头像长按事件。
	 *
	 * @param context
	 *            上下文。
	 * @param conversationType
	 *            会话类型。
	 * @param user
	 *            被点击的用户信息。
	 * @return 是否处理消息回调。
	 */
	@Override
	public boolean onUserPortraitLongClick(Context context,
			Conversation.ConversationType conversationType, UserInfo user) {
		return false;
	}

	/* SDK相关回调方法 */
	// 接收到的消息
	@Override
	public boolean onReceived(Message message, int left) {
		// Returns false for every received message; this object adds no handling for incoming
		// messages.
		return false;
	}

	// 未读消息
	@Override
	public void onMessageIncreased(int count) {

	// Sends the new unread total through LocalBroadcastManager, so only receivers in this process
	// registered for CustomAction.ACTION_UNREADMSG get it, with the number under "count".
	Intent intent=new Intent(CustomAction.ACTION_UNREADMSG);
	intent.putExtra("count", count);
	LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
	@Override
	public boolean onMessageLinkClick(String link) {
		return false;
	}
	@Override
	public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback callback) {
		
	}

	/**
	 * Logs each connection status it names. Any other status matches no case and is ignored.
	 */
	private class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

		@Override
		public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
			switch (connectionStatus) {

			case CONNECTED:// 连接成功。

				Log.e("RongCloudEvent", "连接成功");
				break;
			case DISCONNECTED:// 断开连接。

				Log.e("RongCloudEvent", "断开连接");
				break;
			case CONNECTING:// 连接中。

				Log.e("RongCloudEvent", "连接中...");
				break;
			case NETWORK_UNAVAILABLE:// 网络不可用。

				Log.e("RongCloudEvent", "网络不可用");
				break;
			// Logged only; the app stays signed out here until something calls RongIMConnect
			// again.
			case KICKED_OFFLINE_BY_OTHER_CLIENT:// 用户账户在其他设备登录，本机会被踢掉线

				Log.e("RongCloudEvent", "用户账户在其他设备登录，本机会被踢掉线");
				break;
			}
		}

	}

}
