/*
 * Converts server JSON text to objects and back through one shared Gson instance. parseCollection
 * splits a JSON array and sends each element through parseObject, and isObject separates entity
 * classes from scalar ones.
 */
package com.albenex.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器JSON与实体之间的转换, 键名即字段名
 */
public class CoreFunc {
	private static final Gson gson = new Gson();

	public static Object parseObject(String json, Class<?> c) throws JSONException {
		// String targets get the raw text unchanged and JSONObject targets use org.json, so only
		// other classes go through Gson.
		if (c == String.class) return json;
		if (c == JSONObject.class) return new JSONObject(json);
		return gson.fromJson(json, c);
	}

	public static ArrayList<Object> parseCollection(String json, Class<?> collection, Class<?> c) throws JSONException {
		ArrayList<Object> list = new ArrayList<Object>();
		// Throws when the text is not a JSON array; each element is turned back into text before
		// parseObject handles it.
		for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
			list.add(parseObject(e.toString(), c));
		}
		return list;
	}

	/**实体类为true, 字符串、数字与布尔值为false**/
	public static boolean isObject(Class<?> c) {
		// Boxed numbers count as scalars because they extend Number, as do all primitives.
		return !(c.isPrimitive() || c == String.class || c == Boolean.class || c == Character.class
				|| Number.class.isAssignableFrom(c));
	}

	public static String toJSON(Object o) {
		return gson.toJson(o);
	}
}
