/*
 * Collects the event ids and map keys used for analytics and forwards events to
 * MobclickAgent.onEvent. Two overloads send either a single string value or a map of key/value
 * strings. Both catch any Exception and only print its stack trace, so a failing analytics call
 * does not reach the caller. The class holds no state.
 */
package com.selnolix.huanggang;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UmengWrapper {

	/**
	 * Keys for the map overload; for example, a map of KEY_PLATFORM to Constant.sCurPlatform and
	 * KEY_VERSIONCODE to Constant.sVersionCode can be sent with an event id.
	 */
	public static final String KEY_ACTIVITY_CLICK_CHOOSE = "activity";
	public static final String KEY_PLATFORM = "platform";
	public static final String KEY_VERSIONCODE = "versionCode";
	public static final String KEY_ERROR_INFO = "errorInfo";
	public static final String KEY_FUNCTION = "function";
	/**
	 * Event ids passed as eventId; the string value, not the constant name, is what gets reported.
	 */
	public static final String EVENT_ID_CLICK_CHOOSE = "CLICK_CHOOSE";
	public static final String EVENT_ID_CLICK_COURSE = "CLICK_COURSE";
	public static final String EVENT_ID_CLICK_MAKE_COURSE = "CLICK_MAKE_COURSE";
	public static final String EVENT_ID_CLICK_ADDCOURSE = "CLICK_ADDCOURSE";
	public static final String EVENT_ID_CLICK_ADD_FINISH = "CLICK_ADD_FINISH";
	public static final String EVENT_ID_START_APP = "START_APP"; // 事件名称-拉起应用
	public static final String EVENT_ID_START_COURSE = "START_COURSE"; // 课程页面

	public static final String EVENT_ID_START_ADDCOURSE = "START_ADDCOURSE"; // 事件名称-编辑课程
	public static final String EVENT_ID_START_FAV = "START_FAV"; // 事件名称-收藏
	public static final String EVENT_ID_START_EPISODES = "START_EPISODES"; // 事件名称-分集
	public static final String EVENT_ID_BOOK_INFO_ADD_TO_TABLE = "BOOK_INFO_ADD_TO_TABLE"; // 事件名称-添加到课表
	public static final String EVENT_ID_START_BOOK_INFO = "START_BOOK_INFO"; // 视频详情页面
	public static final String EVENT_ID_BOOK_INFO_PLAY = "BOOK_INFO_PLAY";
	public static final String EVENT_ID_BOOK_INFO_FAV = "BOOK_INFO_FAV"; // 事件名称-收藏
	public static final String EVENT_ID_BOOK_INFO_BUY_DIALOG = "BOOK_INFO_BUY_DIALOG";
	public static final String EVENT_ID_BUY_FROM_BOOK_INFO = "BUY_FROM_BOOK_INFO";
	public static final String EVENT_ID_BUY_FROM_VIDEO_PLAYER = "BUY_FROM_VIDEO_PLAYER";
	public static final String EVENT_ID_START_COURSE_DETAIL = "START_COURSE_DETAIL";
	public static final String EVENT_ID_START_LEARN_RECORD = "START_LEARN_RECORD";

	public static final String EVENT_ID_START_PLAYER = "START_PLAYER";
	public static final String EVENT_ID_PLAYER_SHOW_VIDEO_LIST = "PLAYER_SHOW_VIDEO_LIST";
	public static final String EVENT_ID_PLAYER_SHOW_BUY_DIALOG = "PLAYER_SHOW_BUY_DIALOG";
	public static final String EVENT_ID_PLAYER_SHOW_DEFINITION_SETTING = "PLAYER_SHOW_DEFINITION_SETTING";
	public static final String EVENT_ID_PLAYER_DEFINITION_CHANGE = "PLAYER_DEFINITION_CHANGE";
	public static final String EVENT_ID_START_BUY = "START_BUY";
	public static final String EVENT_ID_PLAYER_ERROR = "PLAYER_ERROR";

	/** * 用来记录自定义的事件,传递的参数是String */
	public static void sendStatistics(Context context, String eventId,
			String value) {
		// Only Exception subclasses are swallowed; an Error thrown by the SDK still propagates.
		try {
			MobclickAgent.onEvent(context, eventId, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** * 用来记录自定义的事件,传递的参数是Map<String,String> */
	public static void sendStatistics(Context context, String eventId,
			Map<String, String> value) {
		// Same handling as the single-value overload; the whole map is forwarded with the event.
		try {
			MobclickAgent.onEvent(context, eventId, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
