/*
 * Holds shared constants: string names, page sizes, integer request codes 50 to 56 and 135, and
 * coupon status values -1, 0 and 1 in CouponStatus, whose compile-time constants can be read
 * without an instance of that inner class.
 */
package com.api.net.util;

public class ConstantUtils {

	public static final String Cache = "cache";
	public static final String DownLoad = "download";

	public static final String Star = "star";
	
	public static final String Head = "head";

	public static final String MOD = "01";
	
	public static final String RootFiles = "sunny";
	
	/**
	 * Kept separate from MyScore_PageSize although both are 10, so changing one leaves the other
	 * as it is.
	 */
	public static final int PageSize = 10;
	
	/** 积分 */
	public static final int MyScore_PageSize = 10;
	
	/** 广告大 */
	public static final int Ad_Big_PageSize = 5;
	
	/** 广告 */
	public static final int Ad_Small_PageSize = 5;

	/** 分享成功 */
	public static final int Share_RequestCode = 135;
	
	/** 添加地址 */
	public static final int INTENT_ADD_ADDRESS = 50;
	
	/** 选择地址 */
	public static final int INTENT_SELECT_ADDRESS = 51;
	
	/**选择立即购买*/
	public static final int INTENT_SELECT_CART = 52;
	
	/**申请退款*/
	public static final int INTENT_APPLY_REFUND = 53;
	
	/**商品评论*/
	public static final int INTENT_GOODS_COMMENT = 54;
	
	/**订单详情*/
	public static final int INTENT_ORDER_DETAIL = 55;
	
	/** 拔打电话 */
	public static final int INTENT_MENU_TELEPHONE = 56;
	
	/**
	 * 优惠券状态
	 * 
	 */
	public class CouponStatus {
		
		/** 过期 */
		public static final int INVALID = -1;
		
		/** 未使用 */
		public static final int NORMAL = 0;
		
		/** 已使用 */
		public static final int USED = 1;
	}
}
