/*
 * Holds one message shown to the user: sender name and avatar, time, text, the latest reply and a
 * read flag. It is a plain mutable bean in which every field starts null, or false for the flag,
 * until a setter runs. Implementing Serializable lets the whole object travel in an Intent extra.
 */
package com.cysarex.shihuitong.entity;

import java.io.Serializable;

/**
 * 我的消息: a message to the user, with the last reply (MyMsgDetailActivity); MyMessageActivity hands it on as "msg".
 */
public class MyMessage implements Serializable {

	private String msgId;
	private String userName; // 发送人
	private String userHeadPic; // 发送人头像
	private String time;
	private String content;
	private String replay; // 回复: "内容--时间"
	private boolean isRead; // 已读

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserHeadPic() {
		return userHeadPic;
	}

	public void setUserHeadPic(String userHeadPic) {
		this.userHeadPic = userHeadPic;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReplay() {
		return replay;
	}

	public void setReplay(String replay) {
		this.replay = replay;
	}

	/**
	 * The boolean getter shares the field's name, so bean-style tools see the property as read,
	 * not isRead.
	 */
	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
}
