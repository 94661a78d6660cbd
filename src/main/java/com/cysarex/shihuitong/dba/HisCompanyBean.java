/*
 * Read-only record of a visited company as getCompanyList builds it from a company-table row;
 * companyEnt holds that row's domain column.
 */
package com.cysarex.shihuitong.dba;

import java.util.List;

/**
 * A company in the browse history.
 */
public class HisCompanyBean {

	private String companyId;
	private String companyName;
	private String companyEnt; // 经营范围(domain), shown as the introduction
	private List<String> imageList; // 公司图片

	public HisCompanyBean(String companyId, String companyName, String companyEnt, List<String> imageList) {
		this.companyId = companyId;
		this.companyName = companyName;
		this.companyEnt = companyEnt;
		this.imageList = imageList;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyEnt() {
		return companyEnt;
	}

	/**
	 * Can be empty: unlike products, a company with no pictures gets no placeholder entry.
	 */
	public List<String> getImageList() {
		return imageList;
	}
}
