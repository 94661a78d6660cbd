/*
 * Holds one product row as strings: id, name, original image, a new-item flag and a favourite
 * time. The image list is created empty with each object and has no setter. Callers therefore add
 * addresses to the list that getImageurl returns, and that list is never null.
 */
package com.cysarex.shihuitong.entity;

import java.util.ArrayList;

/**
 * 产品: a row of the product lists and grids.
 */
public class Product {

	private String product_id;
	private String product_name;
	private String originalImg; // 原图
	private String isNew; // "1" 新品
	private String time; // 收藏时间
	private ArrayList<String> imageurl = new ArrayList<String>(); // 产品图片, filled by the callers

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getOriginalImg() {
		return originalImg;
	}

	public void setOriginalImg(String originalImg) {
		this.originalImg = originalImg;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public ArrayList<String> getImageurl() {
		return imageurl;
	}
}
