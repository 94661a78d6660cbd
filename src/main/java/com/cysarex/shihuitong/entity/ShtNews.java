/*
 * Holds one news item as strings: its id, title, short title, two image addresses and body text.
 * Every field starts null and is set one by one through the setters; nothing is checked or derived
 * here.
 */
package com.cysarex.shihuitong.entity;

/**
 * 资讯: a news item of the information list.
 */
public class ShtNews {

	private String contentId;
	private String title;
	private String shortTitle;
	private String titleImg;
	private String contentImg;
	private String contents;

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public String getContentImg() {
		return contentImg;
	}

	public void setContentImg(String contentImg) {
		this.contentImg = contentImg;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}
}
