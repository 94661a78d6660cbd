/*
 * Read-only record of a visited product as getProductList builds it from a product-table row.
 */
package com.cysarex.shihuitong.dba;

import java.util.List;

/**
 * A product in the browse history.
 */
public class HisProductBean {

	private String productId; // 产品id
	private String productName; // 产品名称
	private List<String> imageList; // 产品图片
	private String originalImg; // 原图

	public HisProductBean(String productId, String productName, List<String> imageList, String originalImg) {
		this.productId = productId;
		this.productName = productName;
		this.imageList = imageList;
		this.originalImg = originalImg;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	/**
	 * Never empty from getProductList, which adds "" for a product without pictures.
	 */
	public List<String> getImageList() {
		return imageList;
	}

	/**
	 * Returned as stored, without the server address added.
	 */
	public String getOriginalImg() {
		return originalImg;
	}
}
