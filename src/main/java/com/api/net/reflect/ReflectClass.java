package com.api.net.reflect;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 反射实体
 */
public class ReflectClass {
	
	private static final String STRING = "java.lang.Object";
	
	/**
	 * Maps each declared field name to a string value; returns null for a null object.
	 */
	public static HashMap<Object, Object> initParas(Object mObject) throws NullPointerException {
		
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		// value is kept across fields; non-Object fields reuse the last value read
		String value = null;
		if (mObject == null) {
			map = null;
		} else {
			Field[] field = mObject.getClass().getDeclaredFields();

			for (int j = 0; j < field.length; j++) {
				field[j].setAccessible(true);
				String key = field[j].getName();
				// Only fields declared as Object are read; null values become an empty string.
				if (field[j].getType().getName().equalsIgnoreCase(STRING)) {
					try {
						value = field[j].get(mObject) == null ? "" : "" + field[j].get(mObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Entries are written for every field, so other field types get whatever value was
				// read last, or null.
				map.put(key, value);
			}
		}
		return map;
	}
}
