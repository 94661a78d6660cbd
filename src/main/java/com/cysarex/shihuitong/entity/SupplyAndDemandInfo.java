/*
 * Carries one supply-and-demand post between screens. It holds the poster's id, name, avatar and
 * phone numbers, the post time and text, and counters for views, shares, comments and favourites.
 * It also holds a share link, the post's place in its list, the current user's own comment, and
 * the post's images and comments. Counters and the list position are kept as strings exactly as
 * set. Serializable lets the whole post, lists included, travel in an Intent extra, which by
 * Java's serialization rules needs every stored CommentInfo to be serializable as well.
 */
package com.cysarex.shihuitong.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 供求信息: a post with its pictures and comments. Screens hand it on in Intents ("sdInfo").
 */
public class SupplyAndDemandInfo implements Serializable {

	private String id; // msg_id
	private String userId; // 发布人
	private String userName;
	private String userHeadImage; // 发布人头像
	private String phone;
	private String mobile;
	private String time; // 发布时间
	private String content;
	private String allPageView; // 浏览量
	/**
	 * Counts are kept as text, so code that bumps one after a share, comment or favourite must
	 * parse it, add to it, and store the new string.
	 */
	private String shareNum;
	private String commentNum;
	private String collectNum;
	private String isShow;
	private String shareUrl;
	private String postion; // 在列表中的位置
	private String myComment; // 我的评论
	private String myCommentTime;
	/**
	 * Both lists start empty rather than null. setImages and setCommentInfos store the caller's
	 * list itself, not a copy, so later edits on either side show up in both.
	 */
	private ArrayList<String> images = new ArrayList<String>(); // 图片地址
	private List<CommentInfo> commentInfos = new ArrayList<CommentInfo>(); // 评论

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserHeadImage() {
		return userHeadImage;
	}

	public void setUserHeadImage(String userHeadImage) {
		this.userHeadImage = userHeadImage;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public String getAllPageView() {
		return allPageView;
	}

	public void setAllPageView(String allPageView) {
		this.allPageView = allPageView;
	}

	public String getShareNum() {
		return shareNum;
	}

	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(String collectNum) {
		this.collectNum = collectNum;
	}

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getPostion() {
		return postion;
	}

	public void setPostion(String postion) {
		this.postion = postion;
	}

	public String getMyComment() {
		return myComment;
	}

	public void setMyComment(String myComment) {
		this.myComment = myComment;
	}

	public String getMyCommentTime() {
		return myCommentTime;
	}

	public void setMyCommentTime(String myCommentTime) {
		this.myCommentTime = myCommentTime;
	}

	/**
	 * Returns the live list: adding to it changes this post directly.
	 */
	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public List<CommentInfo> getCommentInfos() {
		return commentInfos;
	}

	public void setCommentInfos(List<CommentInfo> commentInfos) {
		this.commentInfos = commentInfos;
	}
}
