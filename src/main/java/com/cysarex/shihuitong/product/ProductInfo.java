/*
 * Holds one product of a product grid as strings: id, title, name, type, colour and original
 * image. The image list is created empty with each object and has no setter. Images are therefore
 * added to the list that getImageUrl returns, and it never starts null.
 */
package com.cysarex.shihuitong.product;

import java.util.ArrayList;

/**
 * 产品: a product of the product info grids (ElectProductActivity, FragmentProductInfoPic).
 */
public class ProductInfo {

	private String proId;
	private String title;
	private String name;
	private String type;
	private String color;
	private String originalImg; // 原图
	private ArrayList<String> imageUrl = new ArrayList<String>(); // 产品图片, filled by the callers

	public String getProId() {
		return proId;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getOriginalImg() {
		return originalImg;
	}

	public void setOriginalImg(String originalImg) {
		this.originalImg = originalImg;
	}

	public ArrayList<String> getImageUrl() {
		return imageUrl;
	}
}
