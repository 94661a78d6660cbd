package com.cysarex.shihuitong.product;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of a product info grid. The screens hand getProductInfo() to their adapter and
 * refill that same list.
 */
public class ProductBean {

	private List<ProductInfo> productInfo = new ArrayList<ProductInfo>();

	/**
	 * Returns the same list every time, so an adapter holding it sees refills after
	 * notifyDataSetChanged.
	 */
	public List<ProductInfo> getProductInfo() {
		return productInfo;
	}
}
