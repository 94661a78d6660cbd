/*
 * Holds one chat group. Its id, name and avatar are set once in the constructor and have no
 * setters. Creation time, owner, member count, member limit, introduction and a membership flag
 * are set afterwards. Counts are strings, so comparing the current number with the limit needs
 * parsing first. Serializable lets the group travel whole in an Intent extra.
 */
package com.cysarex.shihuitong.myrongcloud.model;

import java.io.Serializable;

/**
 * 群组: a chat group as the server lists it; handed to UserOrGroupInfoActivity as "group".
 */
public class Groups implements Serializable {

	private String id;
	private String name;
	private String portraitUri; // 群头像地址
	private String createTime;
	private String createUserId; // 群主
	private String currentNum; // 当前人数
	private String currentSum; // 最多人数
	private String intorduce; // 群介绍
	private int isInGroup; // 1 已加入

	public Groups(String id, String name, String portraitUri) {
		this.id = id;
		this.name = name;
		this.portraitUri = portraitUri;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPortraitUri() {
		return portraitUri;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getCurrentNum() {
		return currentNum;
	}

	public void setCurrentNum(String currentNum) {
		this.currentNum = currentNum;
	}

	public String getCurrentSum() {
		return currentSum;
	}

	public void setCurrentSum(String currentSum) {
		this.currentSum = currentSum;
	}

	public String getIntorduce() {
		return intorduce;
	}

	public void setIntorduce(String intorduce) {
		this.intorduce = intorduce;
	}

	public void setIsInGroup(int isInGroup) {
		this.isInGroup = isInGroup;
	}
}
