/*
 * The single access point to one private preferences file. Every call opens the file through the
 * context it is given, so any context of the app reads and writes the same values.
 */
package com.belbevik.job.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's stored settings, all kept in one preferences file.
 */
public class PrefsHelper {

	public static final String imeiKey = "imei";
	public static final String empIdKey = "emp_id";
	public static final String clientCredKey = "company_credential";

	private static final String PREFS_NAME = "patrol_prefs";
	private static PrefsHelper instance = null;

	public PrefsHelper() {
	}

	public static PrefsHelper getInstance() {
		if (instance == null) {
			instance = new PrefsHelper();
		}
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Reads take the default before the key, and writes take the value before the key: the key
	 * always comes last.
	 */
	public String getString(Context context, String defaultValue, String key) {
		return prefs(context).getString(key, defaultValue);
	}

	/**
	 * getString2 and getSetting are plain aliases of getString and read the same file.
	 */
	public String getString2(Context context, String defaultValue, String key) {
		return getString(context, defaultValue, key);
	}

	public String getSetting(Context context, String defaultValue, String key) {
		return getString(context, defaultValue, key);
	}

	public void putString(Context context, String value, String key) {
		// commit writes before returning, so the value is stored once the call ends. Its success
		// flag is not passed on.
		prefs(context).edit().putString(key, value).commit();
	}

	public void putSetting(Context context, String value, String key) {
		putString(context, value, key);
	}
}
