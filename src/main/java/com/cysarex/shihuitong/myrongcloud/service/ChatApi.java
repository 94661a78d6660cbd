/*
 * Turns the chat server's JSON replies into lists of Groups and UserInfos, stores them in the
 * ShtContext singleton, and carries out friend and group membership changes. Each method builds
 * RequestParams carrying the static userId and passes them to one MyChatService request method.
 * The real work happens in the ResponseHandler callbacks. Fetch methods clear and refill one of
 * four field lists. Change methods show a toast with the reply's detail and return code, then
 * broadcast a local Intent or call MyChatService's RongIM join or quit. init or getInstance must
 * run before any instance method, because the constructor is what reads userId from
 * SharedPreferencesUtil.
 */
package com.cysarex.shihuitong.myrongcloud.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.cysarex.shihuitong.myrongcloud.ShtContext;
import com.cysarex.shihuitong.myrongcloud.action.CustomAction;
import com.cysarex.shihuitong.myrongcloud.model.Groups;
import com.cysarex.shihuitong.myrongcloud.model.UserInfos;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatApi {

	public static final int CODE_MYGROUPINFO = 1;
	public static final int CODE_ALLGROUPINFO = 2;
	public static final int CODE_MYFRIENDINFO = 3;
	public static final int CODE_ALLFRIENDINFO = 4;

	private Context mContext;

	private Intent intent = null;

	/**
	 * The single shared instance, created by the first getInstance or init call; it keeps that
	 * call's Context for every later request, toast and broadcast.
	 */
	private static ChatApi chatApi;
	/**
	 * Static so that init can reread it on an existing instance; it stays empty until the
	 * constructor runs, and each request reads its current value when the request is built.
	 */
	private static String userId = "";
	/**
	 * Four lists, each owned by one fetch method and reused across calls: mUserInfos holds friends
	 * (getMyFriendInfo), userInfos all users (getAllUser), groups all groups (getAllGroup) and
	 * mGroups my groups (getMyGroupInfo). Each list is cleared and refilled in place, so a caller
	 * that kept a reference from an earlier return sees later refills.
	 */
	private ArrayList<UserInfos> mUserInfos = new ArrayList<UserInfos>();
	private ArrayList<UserInfos> userInfos = new ArrayList<UserInfos>();
	private ArrayList<Groups> groups = new ArrayList<Groups>();
	private ArrayList<Groups> mGroups = new ArrayList<Groups>();
	private ChatApi(Context mContext) {
		super();
		this.mContext = mContext;
		userId = SharedPreferencesUtil.getInstance(mContext).getUserId();
	}

	/**
	 * Creates the instance lazily; the Context passed on any later call is ignored, and there is
	 * no locking.
	 */
	public static ChatApi getInstance(Context mContext) {
		if (chatApi == null)
			chatApi = new ChatApi(mContext);
		return chatApi;
	}
	
	/**
	 * Creates the instance, or rereads userId if the instance already exists, then sends the four
	 * list requests. They are sent in this order, but each list is filled only in its own
	 * callback, so the code assumes no order among the results.
	 */
	public static void init(Context mContext){
		if(chatApi == null)
		   chatApi = new ChatApi(mContext);
		else{
			userId = SharedPreferencesUtil.getInstance(mContext).getUserId();
		}
		
		chatApi.getAllGroup();
		chatApi.getAllUser();
		chatApi.getMyFriendInfo();
		chatApi.getMyGroupInfo();
	}

	/**
	 * 获取我的群组信息
	 * 
	 * @return
	 */
	public ArrayList<Groups> getMyGroupInfo() {
		 // My groups come from the same getFriendAndGroup endpoint that getMyFriendInfo calls;
		 // this handler reads only the groupList array, so init sends that request twice.
		 RequestParams params  = new RequestParams();
		 params.put("userId", userId);
		 MyChatService.getInstance(mContext).getFriendAndGroup(mContext, params, new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				System.out.println("---ons--mgroup->"+mResponse.getDetail());
				// Cleared before parsing, so a JSON error partway leaves a partial list; ShtContext
				// is handed the list only after a full parse, but after an earlier success it
				// already holds this same list.
				mGroups.clear();
				try {
					JSONObject jsonReturn = new JSONObject(mResponse.getData());
					JSONArray jsonGroupList = jsonReturn
							.getJSONArray("groupList");
					// Every key is read with getString or getInt, so an item missing any key
					// throws JSONException, which ends the loop and skips the ShtContext update
					// below.
					for (int i = 0; i < jsonGroupList.length(); i++) {
						JSONObject dataItem = jsonGroupList.getJSONObject(i);
						String id = dataItem.getString("groupID");
						String name = dataItem.getString("groupName");
						// The portrait address is SERVICE_ID's value with the server's imgUrl
						// appended; for example, an imgUrl of "a.png" becomes that value directly
						// followed by "a.png".
						String portraitUri = HttpUrlConstantUtils.SERVICE_ID
								.getId() + dataItem.getString("imgUrl");
						Groups group = new Groups(id, name, portraitUri);
						group.setCreateTime(dataItem.getString("createTime"));
						group.setCreateUserId(dataItem
								.getString("createUserId"));
						group.setCurrentNum(dataItem.getString("curNumber"));
						group.setCurrentSum(dataItem.getString("maxNumber"));
						group.setIntorduce(dataItem.getString("intro"));
						// getInt accepts a JSON number or a numeric string; any other value throws
						// and aborts the whole parse.
						group.setIsInGroup(dataItem.getInt("isInGroup"));
						mGroups.add(group);
					}
					
					ShtContext.getInstance().setmGroups(mGroups);
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				System.out.println("---onf--mgroup->"+mResponse.getDetail());
			}
		 });
		 // Returns the field list itself, not a fresh one; it holds whatever the success callback
		 // has put into it so far.
		 return mGroups;
	}

	/**
	 * 获取所有群组信息
	 * 
	 * @return
	 */
	public List<Groups> getAllGroup() {
		 RequestParams params  = new RequestParams();
		 params.put("userId", userId);
		 MyChatService.getInstance(mContext).getAllGroup(mContext, params, new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				System.out.println("---ons--allgroup->"+mResponse.getDetail());
				// Same clear-then-parse steps and fields as getMyGroupInfo, but the data comes
				// from the getAllGroup endpoint and goes into groups, which is handed to
				// ShtContext.setGroups.
				groups.clear();
				try {
					JSONObject jsonReturn = new JSONObject(mResponse.getData());
					JSONArray jsonGroupList = jsonReturn
							.getJSONArray("groupList");
					for (int i = 0; i < jsonGroupList.length(); i++) {
						JSONObject dataItem = jsonGroupList.getJSONObject(i);
						String id = dataItem.getString("groupID");
						String name = dataItem.getString("groupName");
						String portraitUri = HttpUrlConstantUtils.SERVICE_ID
								.getId() + dataItem.getString("imgUrl");
						Groups group = new Groups(id, name, portraitUri);
						group.setCreateTime(dataItem.getString("createTime"));
						group.setCreateUserId(dataItem
								.getString("createUserId"));
						group.setCurrentNum(dataItem.getString("curNumber"));
						group.setCurrentSum(dataItem.getString("maxNumber"));
						group.setIntorduce(dataItem.getString("intro"));
						group.setIsInGroup(dataItem.getInt("isInGroup"));
						groups.add(group);
					}
					
					ShtContext.getInstance().setGroups(groups);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				System.out.println("---onf--allgroup->"+mResponse.getDetail());
			}
		});
		
		return groups;
	}

	/**
	 * 获取所有用户信息
	 * 
	 * @return
	 */
	public List<UserInfos> getAllUser() {
		// Sends no parameters, so this list does not depend on userId.
		MyChatService.getInstance(mContext).getAllUser(mContext, new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				userInfos.clear();
				try {
					// Here the reply data is a bare JSON array of users, not an object wrapping a
					// userList as in getMyFriendInfo; a body that is not an array throws before
					// anything is added.
					JSONArray jsonUserList = new JSONArray(mResponse.getData());
					for (int i = 0; i < jsonUserList.length(); i++) {
						String id = jsonUserList.getJSONObject(i).getString(
								"userId");
						String name = jsonUserList.getJSONObject(i).getString(
								"userName");
						String portraitUri = HttpUrlConstantUtils.SERVICE_ID
								.getId()
								+ jsonUserList.getJSONObject(i).getString(
										"userImg");
						UserInfos info = new UserInfos(id, name, portraitUri);
						info.setEmail(jsonUserList.getJSONObject(i).getString(
								"email"));
						info.setMobile(jsonUserList.getJSONObject(i).getString(
								"mobile"));
						userInfos.add(info);
					}
					
					ShtContext.getInstance().setUserInfos(userInfos);
					
				} catch (JSONException e) {
					System.out.println("------>" + e.toString());
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				System.out.println("---onf--alluser->"+mResponse.getDetail());
			}
		});
		return userInfos;

	}

	/**
	 * 加入群组
	 * 
	 * @param group
	 */
	public void joinGroup(final Groups group) {
		System.out.println("-----userId->" + userId);
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		// group must be non-null: its id is read here, and the same object is captured for the
		// success callback.
		params.put("groupId", group.getId());
		MyChatService.getInstance(mContext).joinGroup(mContext, params, new ResponseHandler() {

			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				// The RongIM group is joined only after the server accepts the join; when RongIM
				// reports success, that call broadcasts ACTION_JOINGROUP carrying this same group.
				MyChatService.getInstance(mContext).joinGroup(group.getId() ,
							group.getName(), group);
				// The toast text is the reply detail followed by the return code in brackets; for
				// example, detail "ok" with return 0 shows "ok[0]".
				ToastUtil.showToast(mContext,  mResponse.getDetail() + "["
						+ mResponse.getReturn() + "]");
			}

			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				ToastUtil.showToast(mContext,  mResponse.getDetail() + "["
						+ mResponse.getReturn() + "]");
			}
		});
	}

	/**
	 * 获取我的好友列表
	 * 
	 * @return
	 */
	public ArrayList<UserInfos> getMyFriendInfo() {
		 RequestParams params  = new RequestParams();
		 params.put("userId", userId);
		 // This is the second getFriendAndGroup request; its handler reads the userList array and
		 // stores the friends through ShtContext.setmFriend.
		 MyChatService.getInstance(mContext).getFriendAndGroup(mContext, params, new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				mUserInfos.clear();
				try {
					JSONObject jsonReturn = new JSONObject(mResponse.getData());
					JSONArray jsonUserList = jsonReturn
							.getJSONArray("userList");
					for (int i = 0; i < jsonUserList.length(); i++) {
						String id = jsonUserList.getJSONObject(i).getString(
								"userId");
						String name = jsonUserList.getJSONObject(i).getString(
								"userName");
						String portraitUri = HttpUrlConstantUtils.SERVICE_ID
								.getId()
								+ jsonUserList.getJSONObject(i).getString(
										"userImg");
						UserInfos info = new UserInfos(id, name, portraitUri);
						info.setEmail(jsonUserList.getJSONObject(i).getString(
								"email"));
						info.setMobile(jsonUserList.getJSONObject(i).getString(
								"mobile"));
						mUserInfos.add(info);
					}
					
					ShtContext.getInstance().setmFriend(mUserInfos);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(Response mResponse) {
				// A failure goes only to the base handler; mUserInfos keeps its previous contents.
				super.onFail(mResponse);
			}
		});
		 
		return mUserInfos;

	}

	/**
	 * 删除好友
	 * 
	 * @param friendId
	 */
	public void deleteFriend(String friendId,final int position) {
		// position plays no part in the request; it is carried unchanged into the ACTION_DELFRIEND
		// broadcast.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("friendId", friendId);
		MyChatService.getInstance(mContext).deleteFriend(mContext, params, new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				// Starts a new friend fetch whose callback refills mUserInfos; the broadcast below
				// is sent from this callback without waiting for that fetch's reply.
				getMyFriendInfo();//重新获取好友列表
				ToastUtil.showToast(mContext,
						mResponse.getDetail() + "["
								+ mResponse.getReturn() + "]");
				
				Intent intent = new Intent(CustomAction.ACTION_DELFRIEND);
				intent.putExtra("position",position );
				// LocalBroadcastManager delivers the Intent only to receivers registered inside
				// this app's process.
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			}

			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				ToastUtil.showToast(mContext, mResponse.getDetail() + "["
						+ mResponse.getReturn() + "]");
			}
		});
	}

	/**
	 * 创建群组
	 * 
	 * @param userId
	 * @param groupName
	 * @param groupIntord
	 */
	public void createGroup(String userId, final String groupName,
			String groupIntord) {
		// The userId parameter shadows the static field, so the group is created for whatever id
		// the caller passes.
		final MyChatService chatService = MyChatService.getInstance(mContext);
		RequestParams map = new RequestParams();
		map.put("userId", userId);
		map.put("groupName", groupName);
		map.put("intro", groupIntord);
		chatService.createGroup(mContext, map, new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				try {
					JSONObject jsonGroup = new JSONObject(mResponse.getData());
					Groups group = new Groups(
							jsonGroup.getString("groupID"), jsonGroup
									.getString("groupName"),
							HttpUrlConstantUtils.SERVICE_ID.getId()
									+ jsonGroup.getString("imgUrl"));
					group.setCurrentNum(jsonGroup.getString("curNumber"));
					group.setCurrentSum(jsonGroup.getString("maxNumber"));
					group.setCreateUserId(jsonGroup.getString("createUserId"));
					group.setIntorduce(jsonGroup.getString("intro"));
					// The new group is then joined on RongIM under the caller's groupName. Nothing
					// is toasted on success, so the ACTION_JOINGROUP broadcast from that join is
					// the only notice this code gives. createTime and isInGroup are not read from
					// this reply.
					chatService.joinGroup(jsonGroup.getString("groupID"),
							groupName, group);
				} catch (JSONException e) {
					System.out.println("----->" + e.toString());
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				ToastUtil.showToast(mContext, mResponse.getDetail() + "["
						+ mResponse.getReturn() + "]");
			}
		});

	}

	/**
	 * 退出群组
	 * 
	 * @param groupId
	 */

	public void deleteGroupUser(final String groupId) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("groupId", groupId);
		MyChatService.getInstance(mContext).deleteGroupUser(mContext, params, new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				ToastUtil.showToast(mContext,
						mResponse.getDetail() + "["
								+ mResponse.getReturn() + "]");
				// RongIM's quitGroup runs only after the server has removed the user; its result
				// is only logged.
				MyChatService.getInstance(mContext).quitGroup(groupId);
			}
			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				ToastUtil.showToast(mContext, mResponse.getDetail() + "["
						+ mResponse.getReturn() + "]");
			}
		});
	}

	/**
	 * 添加好友
	 * 
	 * @param friendId
	 */
	
	public void addFriend(String friendId,final UserInfos user) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("friendId", friendId);
		MyChatService.getInstance(mContext).addFriend(mContext, params, new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				ToastUtil.showToast(mContext,
						mResponse.getDetail() + "["
								+ mResponse.getReturn() + "]");
				// The friend list is not fetched again here; the UserInfos passed in travels as
				// the "user" extra of the ACTION_ADDFRIEND broadcast instead.
				Intent intent = new Intent(CustomAction.ACTION_ADDFRIEND);
				intent.putExtra("user", user);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			}
			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				ToastUtil.showToast(mContext, mResponse.getDetail() + "["
						+ mResponse.getReturn() + "]");
			}
		});
	}

}
