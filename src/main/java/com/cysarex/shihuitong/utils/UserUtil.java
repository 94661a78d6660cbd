/*
 * Reports login state; isSingined returns true on every call without reading any stored data.
 */
package com.cysarex.shihuitong.utils;

public class UserUtil {

	/**
	 * @description 判断登陆状态
	 * @return
	 */
	public static boolean isSingined() {
		return true;
	}
}
