package com.cysarex.shihuitong.myrongcloud.model;

import java.io.Serializable;

/**
 * 用户: a chat user or friend as the server lists it; handed to UserOrGroupInfoActivity as "user".
 */
public class UserInfos implements Serializable {

	/**
	 * id, name and portraitUri are set once in the constructor and have no setters; email and
	 * mobile stay null until set.
	 */
	private String id;
	private String name;
	private String portraitUri; // 头像地址
	private String email;
	private String mobile;

	public UserInfos(String id, String name, String portraitUri) {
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
