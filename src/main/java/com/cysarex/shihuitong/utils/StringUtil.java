/*
 * String checks and conversions for form input and request building: counting substrings, trimming
 * a trailing dot, validating phone numbers, postcodes and single symbols, splitting comma lists,
 * joining arrays and turning image URLs into a JSON array.
 */
package com.cysarex.shihuitong.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * 计算指定字符串中子字符串出现的次数
	 * 
	 * @param str
	 * @param sub
	 * @return
	 */
	public static int count(String str, String sub) {
		int count = 0;
		int start = 0;

		// Counts non-overlapping matches, e.g. count("aaaa", "aa") is 2; an empty sub returns 0
		// instead of looping forever.
		while (sub.length() > 0 && (start = str.indexOf(sub, start)) >= 0) {
			start += sub.length();
			count++;
		}

		return count;

	}

	/**
	 * 用于字符串处理，去掉最后的.
	 * 
	 * @param str
	 * @return
	 */
	public static String handlerStr(String str) {
		if (str != null && str != "") {

			if (str.endsWith(".")) {

				// Only one dot is removed: "3.5." becomes "3.5", while "a.." becomes "a.".
				str = str.substring(0, str.length() - 1);
			}
		}
		return str;
	}

	/**
	 * 是否为为空
	 *
	 * @param s
	 * @return
	 */

	public static boolean isBlank(String s) {
		// Whitespace-only strings count as blank.
		if (s == null || s.trim().length() == 0 || "".equals(s)) {
			return true;
		}
		return false;
	}

	/****
	 * 验证手机号码是否有效
	 * 
	 * @param mobiles
	 * @return true 合法 ,false 非法
	 */
	public static boolean isMobileNO(String mobiles) {
		// For example, "13812345678" passes and "12812345678" fails.
		String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3～9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/**
	 * 验证邮编是否有效
	 * 
	 * @param zipString
	 * @return true 合法 ,false 非法
	 */
	public static boolean isZipNO(String zipString) {
		// Six digits with a non-zero first digit: "100000" passes and "012345" fails. A null
		// argument throws in matcher.
		String str = "^[1-9][0-9]{5}$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(zipString);
		return m.matches();
	}

	/**
	 * 判断字串是否为单个非数字、字母、汉字的字符
	 * 
	 * @param str
	 * @return true 是 ,false 否
	 */
	public static boolean isValid(String str) {
		// matches needs the whole string to be one such character, so "#" is true, while "##" and
		// "a" are false.
		String strRegex = "[^a-zA-Z0-9\u4E00-\u9FA5]";
		if (TextUtils.isEmpty(str))
			return false;
		else
			return str.matches(strRegex);
	}

	/**
	 * 转半角的函数 输入汉字转半角和逗号区分开 返回字符串以,区分返回一个
	 */
	public static String[] replaceAndSplit(String input) {

		if (!isBlank(input)) {
			// Full-width commas become ASCII first so mixed input splits the same way: "a，b,c"
			// gives [a, b, c]. split drops trailing empty parts, and blank input returns null.
			input = input.replace("，", ",");
			return input.split(",");
		}
		return null;
	}

	public static <T> T[] concat(T[] first, T[] second) {
		// The result has the runtime array type of first, so second's elements must fit that type.
		T[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	public static String changToJson(List<String> images) {
		String json = "[";
		System.out.println("images.size()images.size()images.size()"
				+ images.size());
		if (images.size() > 0) {
			for (int i = 0; i < images.size(); i++) {
				if (i < images.size() - 1) {
					// Every occurrence of the server prefix is stripped, leaving a relative path;
					// an empty result becomes the placeholder "aa".
					String headPic = images.get(i).replace(
							HttpUrlConstantUtils.SERVICE_ID.getId(), "");
					if (headPic == null || headPic.equals("")) {
						headPic = "aa";
					}
					// Every element except the last gets a trailing comma, so two paths give
					// [{"image":"a"},{"image":"b"}].
					json = json + "{" + "\"image\"" + ":" + "\"" + headPic + "\"" + "}"
							+ ",";
				} else {
					String headPic = images.get(i).replace(
							HttpUrlConstantUtils.SERVICE_ID.getId(), "");
					if (headPic == null || headPic.equals("")) {
						headPic = "aa";
					}
					json = json + "{" + "\"image\"" + ":" + "\"" + headPic + "\"" + "}";
				}
			}
			json = json + "]";
			return json;
		} else {
			// An empty list returns "", not "[]"; a null list throws at the size call above.
			return "";
		}
	}
}
