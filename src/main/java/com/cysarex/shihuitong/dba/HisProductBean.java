package com.cysarex.shihuitong.dba;

import java.util.List;

/**
 * A product in the browse history. It is read through company-named getters: the id and name
 * are the product's.
 */
public class HisProductBean {

	private String companyId; // 产品id
	private String companyName; // 产品名称
	private List<String> imageList; // 产品图片
	private String originalImg; // 原图

	public HisProductBean(String companyId, String companyName, List<String> imageList, String originalImg) {
		this.companyId = companyId;
		this.companyName = companyName;
		this.imageList = imageList;
		this.originalImg = originalImg;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public String getOriginalImg() {
		return originalImg;
	}
}
