/*
 * Static helpers: taking the text between the first "(" and the last ")" of an expression, and
 * reading or writing ints in a named private SharedPreferences file.
 */
package com.albenex.core;

import android.content.Context;

public class Common {

	/**
	 * 取最外层括号中的内容: "showpage(detail)" 得到 "detail"; 没有括号时返回null
	 */
	public static String getParamContent(String exp) {
		if (exp == null) return null;
		int start = exp.indexOf("(");
		int end = exp.lastIndexOf(")");
		// With "a)b(" start is 2 and end is 1, so null is returned before substring could throw.
		if (start < 0 || end < start) return null;
		return exp.substring(start + 1, end);
	}

	public static int getIntData(Context context, String name, String key) {
		// A missing key reads as 0, so callers treat 0 as "not set".
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static void saveIntData(Context context, String name, String key, int value) {
		// commit writes synchronously, so the value is on disk when the method returns.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
