package com.cysarex.shihuitong.product;

/**
 * 产品分类: an entry of the category menu; the id "" stands for all categories.
 */
public class ColorBean {

	private String colorId;
	private String colorName;

	public String getColorId() {
		return colorId;
	}

	public void setColorId(String colorId) {
		this.colorId = colorId;
	}

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}
}
