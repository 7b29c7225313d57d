/*
 * Keeps session identifiers for play, page and custom events in shared static fields. It builds
 * new identifiers from a time value, a random digit and the device gdid.
 */
package com.youku.YKAnTracker.tool;

import com.youku.YKAnTracker.data.Device;

import java.util.HashMap;
import java.util.Map;

public class SessionUnitil {

	/**
	 * 播放行为事件的会话
	 */
	public static String playEvent_session;
	/**
	 * 页面事件会话
	 */
	public static String pageEvent_session;

	/**
	 * 自定义事件会话
	 */
	public static String customEvent_session;

	public static Map<String, String> http_session = new HashMap<String, String>();


	/**
	 * 生成随机的唯一码
	 */
	public static String creatSession() {
		long time = F.getTime();
		int random = creatRandom();
		// Time 1000 and digit 7 give "10007"; a null gdid is appended as the text "null".
		String key = time + "" + random;
		key = F.md5(key + Device.gdid);
		return key;
	}


	/**
	 * 
	 * @return 生成0-9以内的随机数
	 */
	public static int creatRandom() {

		// Math.random is below 1, so truncating ten times it gives a digit from 0 to 9.
		int random = (int) (Math.random() * 10);

		return random;

	}

}
