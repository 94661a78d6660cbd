/*
 * Plain holder of one comment. commentsToJson writes its four fields under the keys headPic,
 * userName, time and content, and getCompanySup reads them back with optString, so a missing key
 * comes back as "".
 */
package com.cysarex.shihuitong.entity;

import java.io.Serializable;

/**
 * 供求信息的一条评论
 */
public class CommentInfo implements Serializable {

	private String headPic; // 评论人头像
	private String userName; // 评论人
	private String time; // 评论时间
	private String content; // 评论内容

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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
}
