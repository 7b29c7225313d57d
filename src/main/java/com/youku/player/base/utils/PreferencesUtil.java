/*
 * Typed load and save helpers over one private SharedPreferences file, plus a nested group for the
 * hardware setting and the time it was last set. Every save uses commit, which writes
 * synchronously and returns only after the write.
 */
package com.youku.player.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

	/**
	 * Name of the preferences file; changing it loses every value saved so far.
	 */
	private static final String NAME = "youku_player_sdk";

	/**
	 * MODE_PRIVATE keeps the file readable only by this app.
	 */
	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean load(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	public static String load(Context context, String key, String defValue) {
		return get(context).getString(key, defValue);
	}

	public static int load(Context context, String key, int defValue) {
		return get(context).getInt(key, defValue);
	}

	public static void save(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}

	public static void save(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static void save(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	public static class HardwarePreferences {
		private static final String KEY_SETTING = "hardware_setting";
		private static final String KEY_SETTING_TIME = "hardware_setting_time";

		public static int getHardwareSetting(Context context) {
			return load(context, KEY_SETTING, 0);
		}

		/**
		 * Read with getLong directly because load has no long overload; 0 means the time was never
		 * set.
		 */
		public static long getHardwareSettingTime(Context context) {
			return get(context).getLong(KEY_SETTING_TIME, 0);
		}

		/**
		 * Writes the value and, unless skipTime is true, the current wall-clock time in one
		 * commit, so both change together; with skipTime the old time stays.
		 */
		public static void setHardwareSettingValue(Context context, int value, boolean skipTime) {
			SharedPreferences.Editor editor = get(context).edit().putInt(KEY_SETTING, value);
			if (!skipTime) {
				editor.putLong(KEY_SETTING_TIME, System.currentTimeMillis());
			}
			editor.commit();
		}
	}
}
