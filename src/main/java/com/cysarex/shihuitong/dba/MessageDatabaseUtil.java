package com.cysarex.shihuitong.dba;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cysarex.shihuitong.entity.CommentInfo;
import com.cysarex.shihuitong.entity.SupplyAndDemandInfo;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览记录: the local SQLite history of the products, companies and supply-and-demand posts the
 * user has opened. The detail screens write a record on every visit; an item is kept once, under
 * its latest visit, and the lists come back newest first. Picture lists are stored as
 * StringUtil.changToJson writes them ("[{"image":"path"},...]", paths without the server address;
 * rows of earlier versions hold "[{image:path},...]") and come back as full addresses.
 */
public class MessageDatabaseUtil {

	private static final String DB_NAME = "history.db";
	/**
	 * browseTime is compared as text, so it must be written zero-padded from year down to seconds
	 * to sort by time. REPLACE gives a re-visited item a new rowid, which breaks ties.
	 */
	private static final String ORDER = "browseTime DESC, rowid DESC";

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			// Version 1. A schema change needs a higher number and steps in onUpgrade, or existing
			// installs keep the old tables.
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE product (productId TEXT PRIMARY KEY, productName TEXT, images TEXT,"
					+ " browseTime TEXT, originalImg TEXT)");
			db.execSQL("CREATE TABLE company (companyId TEXT PRIMARY KEY, companyName TEXT, images TEXT,"
					+ " domain TEXT, browseTime TEXT)");
			db.execSQL("CREATE TABLE supp (msgId TEXT PRIMARY KEY, postion TEXT, userName TEXT,"
					+ " userHeadImage TEXT, time TEXT, mobile TEXT, content TEXT, images TEXT, allPageView TEXT,"
					+ " shareNum TEXT, commentNum TEXT, collectNum TEXT, isShow TEXT, phone TEXT, comments TEXT,"
					+ " browseTime TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only version 1 exists.
		}
	}

	/**
	 * A visit replaces the earlier record of the same item.
	 */
	private static boolean save(Context context, String table, ContentValues values) {
		// A new helper per call, closed afterwards, so no connection stays open between visits.
		SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
		try {
			// REPLACE deletes the row with the same key and inserts a fresh one, which moves the
			// item to its latest visit. -1 means nothing was stored.
			return db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
		} finally {
			db.close();
		}
	}

	/**
	 * 保存产品浏览记录
	 * @return whether the record was stored
	 */
	public static boolean insertProduct(Context context, String productName, String productId,
			String images, String browseTime, String originalImg) {
		ContentValues values = new ContentValues();
		values.put("productId", productId);
		values.put("productName", productName);
		values.put("images", images);
		values.put("browseTime", browseTime);
		values.put("originalImg", originalImg);
		return save(context, "product", values);
	}

	/**
	 * 保存公司浏览记录
	 */
	public static void insertCompany(Context context, String companyName, String companyId,
			String images, String domain, String browseTime) {
		ContentValues values = new ContentValues();
		values.put("companyId", companyId);
		values.put("companyName", companyName);
		values.put("images", images);
		values.put("domain", domain);
		values.put("browseTime", browseTime);
		save(context, "company", values);
	}

	/**
	 * 保存供求信息浏览记录. userHeadImage is stored without the server address; comments is what
	 * commentsToJson gives.
	 */
	public static void insertSupp(Context context, String postion, String userName, String msgId,
			String userHeadImage, String time, String mobile, String content, String images,
			String allPageView, String shareNum, String commentNum, String collectNum, String isShow,
			String phone, String comments, String browseTime) {
		ContentValues values = new ContentValues();
		values.put("msgId", msgId);
		values.put("postion", postion);
		values.put("userName", userName);
		values.put("userHeadImage", userHeadImage);
		values.put("time", time);
		values.put("mobile", mobile);
		values.put("content", content);
		values.put("images", images);
		values.put("allPageView", allPageView);
		values.put("shareNum", shareNum);
		values.put("commentNum", commentNum);
		values.put("collectNum", collectNum);
		values.put("isShow", isShow);
		values.put("phone", phone);
		values.put("comments", comments);
		values.put("browseTime", browseTime);
		save(context, "supp", values);
	}

	/**
	 * The comments of a post as JSON text, for insertSupp.
	 */
	public static String commentsToJson(List<CommentInfo> commentInfos) {
		JSONArray array = new JSONArray();
		try {
			for (CommentInfo info : commentInfos) {
				JSONObject obj = new JSONObject();
				// On Android, put with a null value removes the key. A missing field is then
				// absent, and optString reads it back as "".
				obj.put("headPic", info.getHeadPic());
				obj.put("userName", info.getUserName());
				obj.put("time", info.getTime());
				obj.put("content", info.getContent());
				array.put(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty list gives "[]", which reads back as no comments.
		return array.toString();
	}

	/**
	 * 产品浏览记录, newest first. Each product has at least one picture entry ("" when it had
	 * none), as the history grid shows the first.
	 */
	public static List<HisProductBean> getProductList(Context context) throws JSONException {
		List<HisProductBean> list = new ArrayList<HisProductBean>();
		SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
		try {
			Cursor c = db.query("product", null, null, null, null, null, ORDER);
			while (c.moveToNext()) {
				// A stored images value that is not a bracketed list throws JSONException out of
				// this method. The finally still closes the database.
				ArrayList<String> images = readImages(text(c, "images"));
				if (images.isEmpty()) {
					images.add("");
				}
				list.add(new HisProductBean(text(c, "productId"), text(c, "productName"), images,
						text(c, "originalImg")));
			}
			c.close();
		} finally {
			db.close();
		}
		return list;
	}

	/**
	 * 公司浏览记录, newest first.
	 */
	public static List<HisCompanyBean> getCompanyList(Context context) throws JSONException {
		List<HisCompanyBean> list = new ArrayList<HisCompanyBean>();
		SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
		try {
			Cursor c = db.query("company", null, null, null, null, null, ORDER);
			while (c.moveToNext()) {
				list.add(new HisCompanyBean(text(c, "companyId"), text(c, "companyName"),
						text(c, "domain"), readImages(text(c, "images"))));
			}
			c.close();
		} finally {
			db.close();
		}
		return list;
	}

	/**
	 * 供求信息浏览记录, newest first, rebuilt as the posts the screens show.
	 */
	public static List<SupplyAndDemandInfo> getCompanySup(Context context) throws JSONException {
		List<SupplyAndDemandInfo> list = new ArrayList<SupplyAndDemandInfo>();
		SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
		try {
			Cursor c = db.query("supp", null, null, null, null, null, ORDER);
			while (c.moveToNext()) {
				SupplyAndDemandInfo info = new SupplyAndDemandInfo();
				info.setId(text(c, "msgId"));
				info.setPostion(text(c, "postion"));
				info.setUserName(text(c, "userName"));
				// Stored without the server address. A blank path or "aa" becomes "".
				info.setUserHeadImage(fullPath(text(c, "userHeadImage")));
				info.setTime(text(c, "time"));
				info.setMobile(text(c, "mobile"));
				info.setContent(text(c, "content"));
				info.setImages(readImages(text(c, "images")));
				info.setAllPageView(text(c, "allPageView"));
				info.setShareNum(text(c, "shareNum"));
				info.setCommentNum(text(c, "commentNum"));
				info.setCollectNum(text(c, "collectNum"));
				info.setIsShow(text(c, "isShow"));
				info.setPhone(text(c, "phone"));
				String comments = text(c, "comments");
				// Null for a row saved without comments. Otherwise the text is what commentsToJson
				// wrote.
				if (comments != null) {
					JSONArray array = new JSONArray(comments);
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						CommentInfo comment = new CommentInfo();
						comment.setHeadPic(obj.optString("headPic"));
						comment.setUserName(obj.optString("userName"));
						comment.setTime(obj.optString("time"));
						comment.setContent(obj.optString("content"));
						info.getCommentInfos().add(comment);
					}
				}
				list.add(info);
			}
			c.close();
		} finally {
			db.close();
		}
		return list;
	}

	private static String text(Cursor c, String column) {
		// getColumnIndex gives -1 for an unknown name, so the names passed must be columns of the
		// queried table.
		return c.getString(c.getColumnIndex(column));
	}

	/**
	 * Reads a picture list in StringUtil.changToJson's form back as full addresses ("" for none),
	 * and one in the unquoted form that earlier versions stored ("[{image:path},...]").
	 */
	private static ArrayList<String> readImages(String images) throws JSONException {
		ArrayList<String> list = new ArrayList<String>();
		// Null or "" gives an empty list. Callers that need an entry add "" themselves.
		if (images == null || images.equals("")) {
			return list;
		}
		// Only the brackets are checked. Inside them, entries are cut on "},{" with no full JSON
		// parse.
		if (!images.startsWith("[") || !images.endsWith("]")) {
			throw new JSONException("not a picture list: " + images);
		}
		// Example: [{"image":"a.jpg"},{"image":"b.jpg"}] splits into {"image":"a.jpg" and
		// "image":"b.jpg"}. "[]" gives one "" piece, so one "" entry.
		for (String item : images.substring(1, images.length() - 1).split("\\},\\{")) {
			// The first pattern drops a leading brace, the key quoted or not, the colon and an
			// opening quote. The second drops a closing quote and brace, leaving the bare path in
			// both forms.
			list.add(fullPath(item.replaceFirst("^\\{?(\"image\"|image):\"?", "").replaceFirst("\"?\\}?$", "")));
		}
		return list;
	}

	/**
	 * A stored path with the server address put back; "aa" is changToJson's mark of a blank path.
	 */
	private static String fullPath(String path) {
		// Blank paths stay "" so the views show no picture rather than the bare server address.
		if (path == null || path.equals("") || path.equals("aa")) {
			return "";
		}
		// Plain concatenation, so a path that already holds the address would get it twice.
		return HttpUrlConstantUtils.SERVICE_ID.getId() + path;
	}
}
