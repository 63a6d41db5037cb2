package com.JallaTia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's session: string values kept in private preferences. A missing key reads as "".
 */
public class SessionSave {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("SESSION", Context.MODE_PRIVATE);
	}

	public static void saveSession(String key, String value, Context context) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static String getSession(String key, Context context) {
		String value = prefs(context).getString(key, "");
		return value == null ? "" : value;
	}

	/** The distance travelled on the current trip. */
	public static void setDistance(float distance, Context context) {
		prefs(context).edit().putFloat("distance", distance).commit();
	}

	public static float getDistance(Context context) {
		return prefs(context).getFloat("distance", 0);
	}
}
