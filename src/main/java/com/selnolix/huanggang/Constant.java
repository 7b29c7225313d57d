/*
 * Shared constants for the app: server request URLs built from one base address and the pid,
 * action and key strings, numeric limits and quality levels, and the label arrays for grade,
 * subject, textbook, tab and weekday choices. GlobalData overwrites sCurPlatform and sVersionCode
 * at startup, and the URL strings are assembled once when the class is initialized.
 */
package com.selnolix.huanggang;

public class Constant {
	// 正式服务器的地址
	public static final String web_site = System.getProperty("huanggang.web_site", "http://box.api.3g.youku.com");

	public static final String pid = "YOUR_YOUKU_PID";
	/**
	 * Query fragment for requests that need the pid, giving "pid=" followed by the pid value.
	 */
	public static final String pid_url = "pid=" + Constant.pid;

	// 第一个，获取书籍列表
	public static final String get_book_list = web_site + "/ykew/selnolix/huanggang/shows?";
	/**
	 * Full book list request: web_site plus the shows path, which already ends in '?', followed
	 * directly by pid_url, so no extra separator is needed.
	 */
	public static final String get_book_list_url = get_book_list + pid_url;

	// 第二个，获取书籍信息
	public static final String get_book_info = web_site + "/ykew/detail?pid=" + pid
			+ "&showid=";

	// 第三个，获取子视频列表
	public static final String get_video_list = web_site + "/ykew/video_list?showid=";

	// 第四个，获取筛选条件
	public static final String test_search_condition = web_site + "/ykew/selnolix/huanggang/filter?";
	/**
	 * Filter-condition request: the filter path ending in '?' joined to pid_url.
	 */
	public static final String search_condition_url = test_search_condition
			+ pid_url;

	public static final String START_APP = "Huba_start_app";

	public static final String SYSTEM_GO_TO_TV = "com.selnolix.GO_TO_TV";
	public static final String SYSTEM_HOME_KEY = "homekey";
	public static final String SYSTEM_REASON = "reason";

	public static final String QUICK_STANDBY_ACTION = "com.selnolix.enter.fake.standby";// 广播
																						// 进入假待机
	public static final String SYSTEM_ENTER_TV_SETTING = "com.selnolix.tvsettings.fullscreen.enter";

	public static final int MAX_COURSE_NUM = 8;

	public static final String EPG_ACTION_1 = "com.iflytek.itvs.changechannel";
	public static final String EPG_ACTION_2 = "com.selnolix.tvsettings.action.EPG_COUNTDOWN";

	public static final int FREE_VIDEO_NUM = 3;
	public static final int MAX_ENCOURAGE_NUM = 100;

	/**
	 * Four tab kinds, while DATA_TAB holds only three labels, so the two cannot be indexed
	 * one-to-one.
	 */
	public enum TAB_TYPE {
		TAB_MAIN, TAB_PRIMARY, TAB_MIDDLE, TAB_HIGH
	};

	public static final String TAB_TYPE_KEY = "fragment_type";
	// 播放界面 专用
	public static final String PLAY_SHOW_NAME = "show_name";
	public static final String PLAY_INDEX = "index";
	public static final String PLAY_VIDEO_INFO_LIST = "video_info_list";
	public static final String PLAY_SHOW_ID = "show_id";
	public static final String PLAY_ISRECORD = "isRecord";

	/**
	 * Quality levels rise in order, from smooth at 1 to original at 4.
	 */
	public static final int QUALITY_SMOOTH = 1;
	public static final int QUALITY_HIGH = 2;
	public static final int QUALITY_SUPER = 3;
	public static final int QUALITY_ORIGINAL = 4;

	public static final String productId1 = "a05d408ad8be4702b18c54eba3130617";
	public static final String productId2 = "7ce395647c594b2d8f4225b878d1c87a";
	public static final String productId3 = "2cf19164695a41d283ff7da8c85769d3";
	public static final String businessId = "102";

	/**
	 * Non-final defaults that GlobalData.onCreate replaces with the device platform and the app
	 * version code; code that reads them before then sees these initial values.
	 */
	public static String sCurPlatform = "6a918";
	public static String sVersionCode = "1";

	/**
	 * Each of the five filter arrays starts with the "all" entry at index 0, so the specific
	 * grades, subjects or editions begin at index 1.
	 */
	public static String[] DATA_PRIMART = { "全部", "一年级", "二年级", "三年级",
			"四年级", "五年级", "六年级" };
	public static String[] DATA_MIDDLE = { "全部", "七年级", "八年级", "九年级" };
	public static String[] DATA_HIGH = { "全部", "高一", "高二", "高三" };
	public static String[] DATA_SUBJECT = { "全部", "语文", "数学", "外语", "物理",
			"化学", "生物", "历史", "政治", "地理" };
	public static String[] DATA_BOOK = { "全部", "人教版", "北师大版", "苏教版",
			"外研版" };

	public static String[] DATA_TAB = { "小学", "初中", "高中" };

	/**
	 * Weekday names in Sunday-first order, index 0 to 6.
	 */
	public static String[] DATA_WEEK = { "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };
	/**
	 * Parallel to DATA_WEEK by index, so Sunday (0) gives "2", Monday (1) gives "3" and Saturday
	 * (6) gives "1".
	 */
	public static String[] DATA_WEEK_KEY = { String.valueOf(2), String.valueOf(3),
			String.valueOf(4), String.valueOf(5), String.valueOf(6), String.valueOf(7),
			String.valueOf(1) };
	/**
	 * One string resource per message, encourage_1 through encourage_100, so the length matches
	 * MAX_ENCOURAGE_NUM and valid indices run from 0 to 99.
	 */
	public static int ENCOURAGE_IDS[] = { R.string.encourage_1,
			R.string.encourage_2, R.string.encourage_3, R.string.encourage_4,
			R.string.encourage_5, R.string.encourage_6, R.string.encourage_7,
			R.string.encourage_8, R.string.encourage_9, R.string.encourage_10,
			R.string.encourage_11, R.string.encourage_12, R.string.encourage_13,
			R.string.encourage_14, R.string.encourage_15, R.string.encourage_16,
			R.string.encourage_17, R.string.encourage_18, R.string.encourage_19,
			R.string.encourage_20, R.string.encourage_21, R.string.encourage_22,
			R.string.encourage_23, R.string.encourage_24, R.string.encourage_25,
			R.string.encourage_26, R.string.encourage_27, R.string.encourage_28,
			R.string.encourage_29, R.string.encourage_30, R.string.encourage_31,
			R.string.encourage_32, R.string.encourage_33, R.string.encourage_34,
			R.string.encourage_35, R.string.encourage_36, R.string.encourage_37,
			R.string.encourage_38, R.string.encourage_39, R.string.encourage_40,
			R.string.encourage_41, R.string.encourage_42, R.string.encourage_43,
			R.string.encourage_44, R.string.encourage_45, R.string.encourage_46,
			R.string.encourage_47, R.string.encourage_48, R.string.encourage_49,
			R.string.encourage_50, R.string.encourage_51, R.string.encourage_52,
			R.string.encourage_53, R.string.encourage_54, R.string.encourage_55,
			R.string.encourage_56, R.string.encourage_57, R.string.encourage_58,
			R.string.encourage_59, R.string.encourage_60, R.string.encourage_61,
			R.string.encourage_62, R.string.encourage_63, R.string.encourage_64,
			R.string.encourage_65, R.string.encourage_66, R.string.encourage_67,
			R.string.encourage_68, R.string.encourage_69, R.string.encourage_70,
			R.string.encourage_71, R.string.encourage_72, R.string.encourage_73,
			R.string.encourage_74, R.string.encourage_75, R.string.encourage_76,
			R.string.encourage_77, R.string.encourage_78, R.string.encourage_79,
			R.string.encourage_80, R.string.encourage_81, R.string.encourage_82,
			R.string.encourage_83, R.string.encourage_84, R.string.encourage_85,
			R.string.encourage_86, R.string.encourage_87, R.string.encourage_88,
			R.string.encourage_89, R.string.encourage_90, R.string.encourage_91,
			R.string.encourage_92, R.string.encourage_93, R.string.encourage_94,
			R.string.encourage_95, R.string.encourage_96, R.string.encourage_97,
			R.string.encourage_98, R.string.encourage_99, R.string.encourage_100 };
}
