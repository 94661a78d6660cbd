/*
 * Holds, for the whole process, the user, group, friend and ad lists that other screens fill in,
 * and answers lookups on them, such as RongCloudEvent's user and group info requests. Each lookup
 * scans its list from the start and stops at the first entry whose id equals the given id. It
 * returns null or false when the id is empty, the list is unset or nothing matches. init replaces
 * the shared instance with one holding a context, while getInstance creates a context-less one on
 * demand.
 */
package com.cysarex.shihuitong.myrongcloud;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cysarex.shihuitong.entity.Company;
import com.cysarex.shihuitong.myrongcloud.model.Groups;
import com.cysarex.shihuitong.myrongcloud.model.UserInfos;

import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存当前应用的用户和群组信息
 *
 */
public class ShtContext {

    private Context mContext;
    /**
     * Backs getUserInfoById and getUserNameById; null until setUserInfos is called.
     */
    private ArrayList<UserInfos> userInfos;
    /**
     * Backs getGroupInfoById and getGroupNameById.
     */
    private ArrayList<Groups> groups;
    /**
     * Backs isAlreadyFriend.
     */
    private ArrayList<UserInfos> mFriend;
    private ArrayList<Groups> mGroups;
    private static ShtContext shtContext;

    /**
     * 广告--列表
     */
    private List<Company> smallADList = new ArrayList<Company>();

    private ShtContext() {

    }

    private ShtContext(Context context) {
        mContext = context;
        shtContext = this;
    }

    public static ShtContext getInstance() {
        if (shtContext == null) {
            // Without an earlier init this instance has no context; a later init replaces it and
            // drops any lists set on it.
            shtContext = new ShtContext();
        }
        return shtContext;
    }

    public static void init(Context context) {
        // Always makes a new instance, so calling init again discards every stored list.
        shtContext = new ShtContext(context);
    }

    public ArrayList<UserInfos> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(ArrayList<UserInfos> userInfos) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show up in
        // lookups.
        this.userInfos = userInfos;
    }

    public ArrayList<Groups> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<Groups> groups) {
        this.groups = groups;
    }

    public ArrayList<Groups> getmGroups() {
        return mGroups;
    }

    public void setmGroups(ArrayList<Groups> mGroups) {
        this.mGroups = mGroups;
    }

    public ArrayList<UserInfos> getmFriend() {
        return mFriend;
    }

    public void setmFriend(ArrayList<UserInfos> mFriend) {
        this.mFriend = mFriend;
        System.out.println("----->setmFriend Complete");
    }

    public List<Company> getSmallADList() {
        return smallADList;
    }

    /**
     * Copies into the existing list, so callers holding the list from getSmallADList() see the new
     * contents; the given list is copied first, as it may be that same list.
     */
    public void setSmallADList(List<Company> smallADList) {
        List<Company> given = new ArrayList<Company>(smallADList);
        this.smallADList.clear();
        this.smallADList.addAll(given);
    }

    public UserInfo getUserInfoById(String userId) {
        UserInfo userInfoReturn = null;
        // An id matches only through exact, case-sensitive equals. With duplicate ids the first
        // entry wins, and a null portrait stays null instead of being parsed into a Uri.
        if (!TextUtils.isEmpty(userId) && userInfos != null) {
            String id;
            for (UserInfos userInfo : userInfos) {
                id = userInfo.getId();
                if (userId.equals(id)) {
                    // A new SDK UserInfo is built on every call from the stored name and portrait.
                    userInfoReturn = new UserInfo(userInfo.getId(), userInfo
                            .getName(), userInfo.getPortraitUri() == null ? null : Uri.parse(userInfo.getPortraitUri()));
                    break;
                }
            }
        }
        return userInfoReturn;
    }

    public String getUserNameById(String userId) {
        String userNameReturn = null;
        // Same scan as getUserInfoById but returns only the name, which may itself be null.
        if (!TextUtils.isEmpty(userId) && userInfos != null) {
            String id;
            for (UserInfos userInfo : userInfos) {
                id = userInfo.getId();
                if (userId.equals(id)) {
                    userNameReturn = userInfo.getName();
                    break;
                }
            }
        }

        return userNameReturn;
    }

    public Group getGroupInfoById(String groupId) {
        Group groupReturn = null;
        // Same first-match scan over groups, building a new SDK Group each time.
        if (!TextUtils.isEmpty(groupId) && groups != null) {
            String id;
            for (Groups group : groups) {
                id = group.getId();
                if (groupId.equals(id)) {
                    groupReturn = new Group(group.getId(), group.getName(),
                            group.getPortraitUri() == null ? null : Uri.parse(group.getPortraitUri()));
                    break;
                }
            }
        }
        return groupReturn;
    }

    public String getGroupNameById(String groupId) {

        String groupNameReturn = null;
        if (!TextUtils.isEmpty(groupId) && groups != null) {
            String id;
            for (Groups group : groups) {
                id = group.getId();
                if (groupId.equals(id)) {
                    groupNameReturn = group.getName();
                    break;
                }
            }
        }
        return groupNameReturn;

    }

    public boolean isAlreadyFriend(String userId) {
        boolean result=false;
        // Returns false when the id is empty or mFriend was never set.
        if (!TextUtils.isEmpty(userId) && mFriend != null) {
            String id;
            for (UserInfos userInfo : mFriend) {
                id = userInfo.getId();
                if (userId.equals(id)) {
                    result=true;
                    break;
                }
            }
        }
        return result;

    }

}
