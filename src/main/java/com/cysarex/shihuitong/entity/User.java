/*
 * Holds one user's profile: numeric id, name, avatar, phone, email, the names of the user type and
 * area, signature and points. Type and area are kept as display names, not ids, and every string
 * starts null until set.
 */
package com.cysarex.shihuitong.entity;

/**
 * 用户: the profile (UserInfoActivity) or a group member (SeeGroupActivity).
 */
public class User {

	/**
	 * The id is an int, while the chat models keep ids as strings. Moving between them needs
	 * String.valueOf or Integer.parseInt, and parseInt throws on non-numeric text.
	 */
	private int id;
	private String name;
	private String headPic; // 头像
	private String phone;
	private String email;
	private String userType; // 用户类型名称
	private String fromArea; // 所在地区名称
	private String intro; // 签名
	private String credit; // 积分

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getFromArea() {
		return fromArea;
	}

	public void setFromArea(String fromArea) {
		this.fromArea = fromArea;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}
}
