/*
 * Decides per video quality whether hardware decoding is used, keeping one bit per quality inside
 * an int setting. The singleton HardwarePlayerUtil holds a user setting, loaded from and saved to
 * PreferencesUtil together with its timestamp, and an optional global switch. The user setting
 * takes priority: negative markers turn hardware decoding off, zero defers to the global switch,
 * and any other value is read as the bitmask itself. changeUserSetting sets or clears one
 * quality's bit and saves the result straight away.
 */
package com.youku.player.base.entity;

import android.content.Context;

import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.PreferencesUtil;
import com.youku.player.manager.MediaResource.Quality;

/**
 * 硬件解码播放器相关的配置信息
 * 
 */
public class HardwarePlayer {
	private static final String TAG = "HardwarePlayer";

	/**
	 * Marks the device as blacklisted; being negative, it never passes the positive check in
	 * isSupportHardware.
	 */
	public static final int BLACK_LIST = -1;
	/* 初始状态（未初始化设定），需要初始化 */
	public static final int SETTING_NEED_INIT = -2;
	/**
	 * Zero means no quality bits are set; shouldUseHardwarePlayer then falls back to the global
	 * switch.
	 */
	public static final int SETTING_UNKNOWN = 0;

	/**
	 * 硬件解码的历史设定过期时间（毫秒）
	 */
	public static final long EXPIRED_TIME = 24 * 60 * 60 * 1000L;

	/**
	 * 用户本次系统中硬件解码的设定保存状态
	 * 
	 */
	public static class HardwarePlayerUserSetting {
		/** 设定值：0，未设定； -1 : 被加入本系统黑名单 */
		private int value = 0;
		/** 保存该值的时间 */
		private long time = System.currentTimeMillis();

		public int getSetting() {
			return value;
		}

		/**
		 * 历史值时效是否已过期
		 * 
		 * @return true - 已过期
		 */
		public boolean isExpired() {
			LG.d(TAG, "time?" + time);
			// A non-positive time counts as expired; for example, a time saved 25 hours ago
			// exceeds EXPIRED_TIME (86,400,000 ms) and is expired.
			return time <= 0 || (System.currentTimeMillis() - time) > EXPIRED_TIME;
		}

		/**
		 * 设定值是否还未初始
		 * 
		 * @return true - 未初始
		 */
		public boolean isUnInited() {
			return value == SETTING_NEED_INIT;
		}
	}

	/**
	 * 硬件解码全局开关
	 * 
	 */
	public static class HardwarePlayerSwitch {
		/**
		 * Defaults to SETTING_UNKNOWN (0), so a switch that is never configured enables hardware
		 * decoding for no quality.
		 */
		private int defaultSetting = SETTING_UNKNOWN;

		public int getSetting() {
			return defaultSetting;
		}
	}

	/**
	 * 根据当前用户的起播分辨率，选择合适的方式进行播放。
	 * 
	 */
	public static class HardwarePlayerUtil {

		/**
		 * Created lazily; getInstance is synchronized so that concurrent first calls build only
		 * one instance.
		 */
		private static HardwarePlayerUtil mInstance = null;

		/**
		 * Both start null, and their getters report SETTING_NEED_INIT until a value is loaded, set
		 * or supplied.
		 */
		private HardwarePlayerUserSetting userSetting;
		private HardwarePlayerSwitch globalSetting;

		public static synchronized HardwarePlayerUtil getInstance() {
			if (null == mInstance) {
				mInstance = new HardwarePlayerUtil();
			}
			return mInstance;
		}

		private HardwarePlayerUtil() {
		}

		public void setGlobalSetting(HardwarePlayerSwitch setting) {
			this.globalSetting = setting;
		}

		public void refreshUserSetting(Context context) {
		}

		int getGlobalSettingValue() {
			return globalSetting == null ? SETTING_NEED_INIT : globalSetting.getSetting();
		}

		public int getUserSettingValue() {
			return userSetting == null ? SETTING_NEED_INIT : userSetting.getSetting();
		}

		/**
		 * 加载保存在本地文件的用户设置
		 */
		void loadUserSetting(Context context) {
			// Without a context nothing is read, and any earlier in-memory value is kept.
			if (context != null) {
				if (userSetting == null) {
					userSetting = new HardwarePlayerUserSetting();
				}
				userSetting.value = PreferencesUtil.HardwarePreferences
						.getHardwareSetting(context);
				// The stored time replaces the construction time, and isExpired judges expiry from
				// it.
				userSetting.time = PreferencesUtil.HardwarePreferences
						.getHardwareSettingTime(context);
			}
		}

		void saveUserSetting(Context context, boolean skipTimeSet) {
			// Nothing is written when either the context or userSetting is null; otherwise the
			// value and skipTimeSet go to the preferences helper.
			if (context != null && userSetting != null) {
				PreferencesUtil.HardwarePreferences.setHardwareSettingValue(context, userSetting
						.getSetting(), skipTimeSet);
			} else {
				LG.d(TAG, "userSetting == null?");
			}
		}

		public void changeUserSetting(Context context, Quality quality, boolean isHardware) {
			// Math.max lifts the negative markers to 0, so toggling a quality on a blacklisted or
			// uninitialised setting starts from an empty mask; for example, -1 becomes 0, and
			// enabling a quality whose bit is 4 yields 4.
			int currentSetting = Math.max(SETTING_UNKNOWN, getUserSettingValue());
			int newSetting = setHardwareSurrport(quality, isHardware, currentSetting);
			LG.d(TAG, "changeUserSetting:" + "old-" + currentSetting + ", " + "new-" + newSetting
					+ ",hardware:" + isHardware);
			setAndSaveUserSetting(context, newSetting, false);
		}

		/**
		 * 设置新的值到 userSetting ，并保存至本地文件
		 */
		void setAndSaveUserSetting(Context context, int newValue, boolean skipTimeSet) {
			// The in-memory value is set first so that saveUserSetting finds a non-null
			// userSetting holding the new value.
			setUserSetting(newValue);
			saveUserSetting(context, skipTimeSet);
		}

		void setUserSetting(int newValue) {
			if (userSetting == null) {
				userSetting = new HardwarePlayerUserSetting();
			}
			userSetting.value = newValue;
		}

		/**
		 * 当前端选择某个清晰度进行播放时，应调用该方法来判断是否采用硬件解码
		 * 
		 * @param quality
		 *            起播清晰度
		 * @return true - 使用硬件解码
		 */
		public boolean shouldUseHardwarePlayer(Quality quality) {
			LG.d(TAG, "shouldUseHardwarePlayer Hardware Player:" + quality);
			boolean useHardwarePlayer = false;
			int userSetting = getUserSettingValue();
			LG.d(TAG, "shouldUseHardwarePlayer Hardware Player: userSettingValue " + userSetting);

			// BLACK_LIST and SETTING_NEED_INIT force software decoding. Zero defers to the global
			// switch, which reads as SETTING_NEED_INIT, and so false, when it was never set.
			switch (userSetting) {
			case BLACK_LIST:
			case SETTING_NEED_INIT:
				LG.w(TAG, "shouldUseHardwarePlayer Hardware Player: BLACK_LIST | SETTING_NEED_INIT ");
				useHardwarePlayer = false;
				break;
			case SETTING_UNKNOWN:
				LG.w(TAG, "shouldUseHardwarePlayer Hardware Player: SETTING_UNKNOWN ");
				int globalSettingValue = getGlobalSettingValue();
				useHardwarePlayer = isSupportHardware(quality, globalSettingValue);
				break;
			default:
				useHardwarePlayer = isSupportHardware(quality, userSetting);
				break;
			}
			return useHardwarePlayer;
		}

	}

	static boolean isSupportHardware(Quality quality, int settingValue) {
		// True only for a positive setting that shares a bit with the quality's value; for
		// example, setting 6 (110) with quality value 2 gives 2 > 0, so true, while quality value
		// 1 gives 0, so false.
		return settingValue > 0 && (settingValue & quality.getValueForHardware()) > 0;
	}

	/**
	 * 根据 isHardware 在设定值中设置或清除该清晰度的硬件解码位
	 * 
	 * @param quality
	 */
	static int setHardwareSurrport(Quality quality, boolean isHardware, int originSurrport) {
		// For example, an origin of 6 with quality value 2 stays 6 | 2 = 6 when enabling and
		// becomes 6 & ~2 = 4 when disabling.
		return isHardware ? (originSurrport | quality.getValueForHardware())
				: (originSurrport & ~(quality.getValueForHardware()));
	}

}
