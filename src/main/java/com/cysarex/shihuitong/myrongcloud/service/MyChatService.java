/*
 * Wraps the chat server's HTTP endpoints and the RongIM client behind one singleton. Each HTTP
 * method builds a URL by joining SERVICE_URL's value with one endpoint's value. It then creates a
 * Request with the caller's Context, handler and params and sends it through the get method
 * inherited from BaseService, so replies go straight to the caller's ResponseHandler. The RongIM
 * methods join, quit or sync groups through RongIM.getInstance().getRongIMClient(). Their outcomes
 * are printed, and a successful join is also broadcast locally as ACTION_JOINGROUP with the Groups
 * object attached.
 */
package com.cysarex.shihuitong.myrongcloud.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Request;
import com.api.net.service.BaseService;
import com.cysarex.shihuitong.myrongcloud.action.CustomAction;
import com.cysarex.shihuitong.myrongcloud.model.Groups;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;

import java.util.ArrayList;

public class MyChatService extends BaseService {

	/**
	 * Created by the first getInstance call; that call's Context is kept in mContext, which in
	 * this file only the join broadcast uses.
	 */
	private static MyChatService chatService = null;
	private Context mContext;

	private MyChatService(Context context) {
		super();
		mContext = context;
	}

	/**
	 * No locking, and any Context passed after the first call is ignored.
	 */
	public static MyChatService getInstance(Context context) {
		if (chatService == null)
			chatService = new MyChatService(context);
		return chatService;
	}

	// 获取融云token的方法
	public void getToken(Context mContext, RequestParams map,
			ResponseHandler mResponseHandler) {
		// Each HTTP method hands its own Context argument, which shadows the mContext field, to
		// the Request. The URL is SERVICE_URL's value directly followed by the endpoint's value,
		// with no separator added here.
		String url = HttpUrlConstantUtils.SERVICE_URL.getId()
				+ HttpUrlConstantUtils.getToken.getId();
		Request mRequest = new Request(mContext, url);
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		get(mRequest);
	}

	public void createGroup(Context mContext, RequestParams map,
			ResponseHandler mResponseHandler) {
		String url = HttpUrlConstantUtils.SERVICE_URL.getId()
				+ HttpUrlConstantUtils.createGroup.getId();
		Request mRequest = new Request(mContext, url);
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		get(mRequest);
	}

	/**
	 * 添加好友
	 * 
	 * @param mContext
	 * @param map
	 * @param mResponseHandler
	 */
	public void addFriend(Context mContext, RequestParams map,
			ResponseHandler mResponseHandler) {
		String url = HttpUrlConstantUtils.SERVICE_URL.getId()
				+ HttpUrlConstantUtils.addFriend.getId();
		Request mRequest = new Request(mContext, url);
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		get(mRequest);

	}

	/**
	 * 删除好友
	 * 
	 * @param mContext
	 * @param map
	 * @param mResponseHandler
	 */
	public void deleteFriend(Context mContext, RequestParams map,
			ResponseHandler mResponseHandler) {
		String url = HttpUrlConstantUtils.SERVICE_URL.getId()
				+ HttpUrlConstantUtils.deleteFriend.getId();
		Request mRequest = new Request(mContext, url);
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		get(mRequest);

	}

	/**
	 * 获取我所在的群和我的好友
	 * 
	 * @param mContext
	 * @param map
	 * @param mResponseHandler
	 */
	public void getFriendAndGroup(Context mContext, RequestParams map,
			ResponseHandler mResponseHandler) {
		String url = HttpUrlConstantUtils.SERVICE_URL.getId()
				+ HttpUrlConstantUtils.getFriendAndGroup.getId();
		Request mRequest = new Request(mContext, url);
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		get(mRequest);
	}

	/**
	 * 删除群成员
	 * 
	 * @param mContext
	 * @param map
	 * @param mResponseHandler
	 */
	public void deleteGroupUser(Context mContext, RequestParams map,
			ResponseHandler mResponseHandler) {
		String url = HttpUrlConstantUtils.SERVICE_URL.getId()
				+ HttpUrlConstantUtils.deleteGroupUser.getId();
		Request mRequest = new Request(mContext, url);
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		get(mRequest);
	}

	/**
	 * 加入群聊
	 * 
	 * @param mContext
	 * @param map
	 * @param mResponseHandler
	 */
	public void joinGroup(Context mContext, RequestParams map,
			ResponseHandler mResponseHandler) {
		String url = HttpUrlConstantUtils.SERVICE_URL.getId()
				+ HttpUrlConstantUtils.joinGroup.getId();
		Request mRequest = new Request(mContext, url);
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		get(mRequest);
	}

	/**
	 * 获取群聊列表
	 * 
	 * @param mContext
	 * @param map
	 * @param mResponseHandler
	 */
	public void getAllGroup(Context mContext, RequestParams map,
			ResponseHandler mResponseHandler) {
		String url = HttpUrlConstantUtils.SERVICE_URL.getId()
				+ HttpUrlConstantUtils.getAllGroup.getId();
		Request mRequest = new Request(mContext, url);
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		get(mRequest);
	}

	/**
	 * 获取用户列表
	 * 
	 * @param mContext
	 * @param mResponseHandler
	 */
	public void getAllUser(Context mContext, ResponseHandler mResponseHandler) {
		// The only request built without params; the URL alone selects the data.
		String url = HttpUrlConstantUtils.SERVICE_URL.getId()
				+ HttpUrlConstantUtils.getAllUser.getId();
		Request mRequest = new Request(mContext, url);
		mRequest.setmResponseHandler(mResponseHandler);
		get(mRequest);
	}

	public void findGroupUser(Context mContext, RequestParams map,
			ResponseHandler mResponseHandler) {
		String url = HttpUrlConstantUtils.SERVICE_URL.getId()
				+ HttpUrlConstantUtils.findGroupUser.getId();
		Request mRequest = new Request(mContext, url);
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		get(mRequest);
	}

	/**
	 * 加入群组
	 * 
	 * @param groupId
	 * @param groupName
	 */
	public void joinGroup(final String groupId, String groupName,final Groups group) {
		// groupId and groupName go to RongIM; group is carried only so that the broadcast can pass
		// it on with all of its server-side fields.
		RongIM.getInstance().getRongIMClient()
				.joinGroup(groupId, groupName, new RongIMClient.OperationCallback() {
					@Override
					public void onSuccess() {
						System.out.println("----->成功加群");
						Intent intent = new Intent(
								CustomAction.ACTION_JOINGROUP);
						intent.putExtra("group", group);
						// Uses the Context stored at construction, since this method takes none.
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						System.out.println("----->加群失败:" + errorCode.toString());
					}
				});

	}

	/**
	 * 退出群组
	 * 
	 * @param groupId
	 */
	public void quitGroup(final String groupId) {
		// The outcome is only printed; unlike joinGroup, nothing is broadcast.
		RongIM.getInstance().getRongIMClient()
				.quitGroup(groupId, new RongIMClient.OperationCallback() {
					@Override
					public void onSuccess() {
						System.out.println("----->成功退群");
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						System.out.println("----->退群失败:" + errorCode.toString());
					}
				});

	}

	/**
	 * 将我的群信息同步到融云
	 * 
	 * @param mGroups
	 */
	public void syncGroup(ArrayList<Group> mGroups) {
		// Takes RongIM's own Group model, not this app's Groups, so callers must convert their
		// lists first; the whole list is passed in one call and the result is only printed.
		RongIM.getInstance().getRongIMClient()
				.syncGroup(mGroups, new RongIMClient.OperationCallback() {
					@Override
					public void onSuccess() {
						System.out.println("----->同步我的群信息成功");
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						System.out.println("----->同步群信息失败:" + errorCode.toString());
					}
				});
	}

}
