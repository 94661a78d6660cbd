/*
 * Keeps the logged-in user's details in the preferences file "data" through one shared instance.
 * Each setter writes one key and commits at once. Each getter returns "" for a missing string ("0"
 * for points) and false for a missing flag. The password is never kept as given: setUserPassWord
 * stores a random salt and a PBKDF2 digest, isUserPassWord recomputes the digest to compare, and
 * the constructor converts any stored value not in that form.
 */
package com.cysarex.shihuitong.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SharedPreferencesUtil {

	/**
	 * Created by the first getInstance call and reused afterwards, so later contexts passed in are
	 * ignored.
	 */
	private static SharedPreferencesUtil instance = null;

	public SharedPreferences sp;

	private String fileName = "data";

	/**
	 * One editor is shared by every setter, and each put is committed immediately and
	 * synchronously.
	 */
	public SharedPreferences.Editor editor;

	/**
	 * Preference key names, not values; the getters and setters pass them to getParams and
	 * setParams.
	 */
	private String hasLongOn = "hasLongOn";
	private String token = "token";
	private String chatToken = "chatToken";
	private String userId = "userId";
	private String userName = "userName";
	private String head = "head";
	private String mobile = "mobile";
	private String point = "point";
	private String area_id = "area_id";
	private String area_name = "area_name";
	private String company_name = "company_name";
	private String company_id = "company_id";
	private String imageurl = "imageurl";
	private String userPassWord = "userpassword";

	public String getImageurl() {
		return getParams(imageurl);
	}

	public void setImageurl(String imageurl) {
		setParams(this.imageurl, imageurl);
	}

	/** The stored form of the password: "salt:digest" (Base64, PBKDF2), never the password itself. */
	public String getUserPassWord() {
		return getParams(userPassWord);
	}

	public void setUserPassWord(String userPassWord) {
		// The 16 salt bytes give 24 Base64 characters and the 160-bit digest gives 28, which is
		// the shape the constructor's check accepts. The password must be non-null, since digest
		// calls toCharArray on it.
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		setParams(this.userPassWord, Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + digest(userPassWord, salt));
	}

	/** True when the password is the one stored by setUserPassWord. */
	public boolean isUserPassWord(String password) {
		// An empty value splits into one part, so the length check returns false instead of
		// reading a missing digest.
		String[] stored = getUserPassWord().split(":");
		return stored.length == 2 && stored[1].equals(digest(password, Base64.decode(stored[0], Base64.NO_WRAP)));
	}

	private static String digest(String password, byte[] salt) {
		try {
			// PBKDF2 with HMAC-SHA1, 10000 iterations and a 160-bit output; changing any of these
			// makes every stored digest stop matching.
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 160);
			return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Wrapped unchecked so callers need not handle a missing algorithm.
			throw new IllegalStateException(e);
		}
	}

	public String getCompany_name() {
		return getParams(company_name);
	}

	public void setCompany_name(String company_name) {
		setParams(this.company_name, company_name);
	}

	public String getCompany_id() {
		return getParams(company_id);
	}

	public void setCompany_id(String company_id) {
		setParams(this.company_id, company_id);
	}

	public String getArea_name() {
		return getParams(area_name);
	}

	public void setArea_name(String area_name) {
		setParams(this.area_name, area_name);
	}

	public String getArea_id() {
		return getParams(area_id);
	}

	public void setArea_id(String area_id) {
		setParams(this.area_id, area_id);
	}

	public String getChatToken() {
		return getParams(chatToken);
	}

	public void setChatToken(String chatToken) {
		setParams(this.chatToken, chatToken);
	}

	private SharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences(fileName, 0);
		editor = sp.edit();
		// A password an earlier version stored in plain text is stored in its digest form instead.
		if (!getUserPassWord().matches("([A-Za-z0-9+/=]{24}:[A-Za-z0-9+/=]{28})?")) {
			// The optional group lets an empty value match, so a fresh install writes nothing; any
			// other non-matching value is replaced by its salted digest.
			setUserPassWord(getUserPassWord());
		}
	}

	public static SharedPreferencesUtil getInstance(Context context) {

		if (instance == null) {
			instance = new SharedPreferencesUtil(context);
		}
		return instance;
	}

	/**
	 * 获取用户头像
	 * 
	 * @return
	 */
	public String getHead() {

		return getParams(head);
	}

	/**
	 * 设置用户头像
	 */
	public void setHead(String headUrl) {
		setParams(head, headUrl);
	}

	/**
	 * 获取用户名
	 * 
	 * @return
	 */
	public String getUserName() {

		return getParams(userName);
	}

	/**
	 * 设置用户名
	 */
	public void setUserName(String name) {
		setParams(userName, name);
	}

	public String getMobile() {

		return getParams(mobile);
	}

	/**
	 * 设置手机号
	 */
	public void setMobile(String mobileNum) {
		setParams(mobile, mobileNum);
	}

	public boolean getHasLongOn() {

		return getBooleanParams(hasLongOn);
	}

	/**
	 * 设置hasLongOn
	 */
	public void setHasLongOn(boolean flag) {
		setParams(hasLongOn, flag);
	}

	/**
	 * 获取用户id
	 * 
	 * @return
	 */
	public String getUserId() {

		return getParams(userId);
	}

	/**
	 * 设置用户id
	 */
	public void setUserId(String userIds) {
		setParams(userId, userIds);
	}

	/**
	 * 设置token
	 */
	public void setToken(String tokens) {
		setParams(token, tokens);
	}

	/**
	 * 获取token
	 * 
	 * @return
	 */
	public String getToken() {

		return getParams(token);
	}

	/**
	 * 获取积分
	 * 
	 * @return "0" until a login stores the user's points
	 */
	public String getPoint() {

		// Read directly rather than through getParams, so the default is "0" instead of "".
		return sp.getString(point, "0");
	}

	/**
	 * 设置积分
	 */
	public void setPoint(String points) {
		setParams(point, points);
	}

	public void setParams(String key, String value) {
		editor.putString(key, value);
		editor.commit();

	}

	public void setParams(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();

	}

	public String getParams(String key) {

		return sp.getString(key, "");
	}

	public boolean getBooleanParams(String key) {

		return sp.getBoolean(key, false);
	}

	/**
	 * Only the two tokens are removed; user id, name, password digest and the other fields stay
	 * stored.
	 */
	public void clearSession() {
		editor.remove(token);
		editor.remove(chatToken);
		editor.commit();
	}
}
