/*
 * Serializable holder for search results in three lists, products, enterprises and
 * supply-and-demand entries, so a whole result set can travel as an intent extra; MoreSupActivity
 * reads one under "moreSup". The three top-level lists start empty, so their getters return a list
 * even when nothing was set, while the setters keep the given list itself rather than a copy.
 */
package com.cysarex.shihuitong.search;

import com.cysarex.shihuitong.entity.SupplyAndDemandInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class searchBean implements Serializable {

	private List<proItems> proItemsList = new ArrayList<proItems>();

	private List<enterpriceItems> enterpriceItemsList = new ArrayList<enterpriceItems>();

	private List<SupplyAndDemandInfo> supplyAndDemandInfoList = new ArrayList<SupplyAndDemandInfo>();

	public List<proItems> getProItemsList() {
		return proItemsList;
	}

	public void setProItemsList(List<proItems> proItemsList) {
		this.proItemsList = proItemsList;
	}

	public List<enterpriceItems> getEnterpriceItemsList() {
		return enterpriceItemsList;
	}

	public void setEnterpriceItemsList(List<enterpriceItems> enterpriceItemsList) {
		this.enterpriceItemsList = enterpriceItemsList;
	}

	public List<SupplyAndDemandInfo> getSupplyAndDemandInfoList() {
		return supplyAndDemandInfoList;
	}

	public void setSupplyAndDemandInfoList(List<SupplyAndDemandInfo> supplyAndDemandInfoList) {
		this.supplyAndDemandInfoList = supplyAndDemandInfoList;
	}

	/**
	 * One product result, static and Serializable so it can be serialized with the bean; imageUrl
	 * has no default and stays null until set, and MoreSupActivity takes its first entry as the
	 * product picture.
	 */
	public static class proItems implements Serializable {

		private String proId;
		private String originalImg;

		public String getOriginalImg() {
			return originalImg;
		}

		public void setOriginalImg(String originalImg) {
			this.originalImg = originalImg;
		}

		public String getProId() {
			return proId;
		}

		public void setProId(String proId) {
			this.proId = proId;
		}

		private List<String> imageUrl;

		public List<String> getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(List<String> imageUrl) {
			this.imageUrl = imageUrl;
		}

		private String title;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

	/**
	 * One enterprise result, with an images list that starts empty and a separate single ImageUrl
	 * string.
	 */
	public static class enterpriceItems implements Serializable {
		private List<String> images = new ArrayList<String>();

		public List<String> getImages() {
			return images;
		}

		public void setImages(List<String> images) {
			this.images = images;
		}

		private String entId;

		public String getEntId() {
			return entId;
		}

		public void setEntId(String entId) {
			this.entId = entId;
		}

		private String ImageUrl;

		public String getImageUrl() {
			return ImageUrl;
		}

		public void setImageUrl(String imageUrl) {
			// The parameter differs from the field only in case, so the field is assigned without
			// this.
			ImageUrl = imageUrl;
		}

		private String entName;

		public String getEntName() {
			return entName;
		}

		public void setEntName(String entName) {
			this.entName = entName;
		}

		private String entIntord;

		public String getEntIntord() {
			return entIntord;
		}

		public void setEntIntord(String entIntord) {
			this.entIntord = entIntord;
		}

		private String shortName;

		public String getShortName() {
			return shortName;
		}

		public void setShortName(String shortName) {
			this.shortName = shortName;
		}

	}

}
