package com.api.net.reflect;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 反射实体
 */
public class ReflectClass {
	
	private static final String STRING = "java.lang.String";
	
	/**
	 * Maps the name of each declared String field to its value; returns null for a null object.
	 */
	public static HashMap<Object, Object> initParas(Object mObject) throws NullPointerException {
		
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		String value = null;
		if (mObject == null) {
			map = null;
		} else {
			Field[] field = mObject.getClass().getDeclaredFields();

			for (int j = 0; j < field.length; j++) {
				field[j].setAccessible(true);
				String key = field[j].getName();
				// Only fields declared as String go into the map; null values become an empty string.
				if (field[j].getType().getName().equalsIgnoreCase(STRING)) {
					try {
						value = field[j].get(mObject) == null ? "" : "" + field[j].get(mObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					map.put(key, value);
				}
			}
		}
		return map;
	}
}
