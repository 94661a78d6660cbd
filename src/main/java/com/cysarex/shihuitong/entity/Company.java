/*
 * A plain mutable bean with no logic: callers fill it through setters or the five-argument ad
 * constructor. Any field never set reads back as null, false or 0, except images, which starts as
 * an empty list.
 */
package com.cysarex.shihuitong.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司(商户): a list row, an ad (id, name, adImage) or the company detail.
 */
public class Company {

	private String id;
	private String name; // 公司名称
	private String adImage; // 广告图片地址
	private String shortName; // 简称
	private String introduce; // 简介
	private String type; // VIP等级
	/**
	 * Starts as an empty list, so getImages gives something to iterate when no pictures were set.
	 * setImages swaps in the caller's own list, so later changes to that list show here.
	 */
	private List<String> images = new ArrayList<String>(); // 公司图片
	private boolean isTitled; // 认证
	private boolean isRecommend; // 推荐
	private String phone;
	private String fax;
	private String address;
	private String contact; // 联系人
	private String mobile;
	private String URL; // 网址
	private String userId; // 公司所属用户
	/**
	 * An int, so the value is kept as a whole number; it reads 0 when never set.
	 */
	private int distanace; // 距离

	/**
	 * For filling through setters; every field starts at its default.
	 */
	public Company() {
	}

	/**
	 * An ad entry; ("0","default","","","") is the placeholder ad that opens no company page.
	 */
	public Company(String id, String name, String adImage, String shortName, String introduce) {
		// Only these five fields are set; the flags stay false, the distance 0 and the other
		// strings null.
		this.id = id;
		this.name = name;
		this.adImage = adImage;
		this.shortName = shortName;
		this.introduce = introduce;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdImage() {
		return adImage;
	}

	public void setAdImage(String adImage) {
		this.adImage = adImage;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public boolean isTitled() {
		return isTitled;
	}

	public void setTitled(boolean isTitled) {
		this.isTitled = isTitled;
	}

	public boolean isRecommend() {
		return isRecommend;
	}

	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getDistanace() {
		return distanace;
	}

	public void setDistanace(int distanace) {
		this.distanace = distanace;
	}
}
