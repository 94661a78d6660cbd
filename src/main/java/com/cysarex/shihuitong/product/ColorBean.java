package com.cysarex.shihuitong.product;

/**
 * An entry of the product colour or category filter menu (产品颜色/产品分类); the id "" stands for
 * all.
 */
public class ColorBean {

	/**
	 * A colorId of "" is the all entry; a null id is something else, so test with equals.
	 */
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
