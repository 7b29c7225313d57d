/*
 * Text helpers for URL encoding and converting clock times to seconds.
 */
package com.youku.player.base.utils;

import java.io.UnsupportedEncodingException;

public class Util {

	public static String URLEncoder(String s) {
		if (s == null) {
			return "";
		}
		try {
			return java.net.URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * "hh:mm:ss" (or "mm:ss") to seconds
	 */
	public static int getSecond(String time) {
		// Each part multiplies the total so far by 60: "1:02:03" gives (1*60+2)*60+3 = 3723. A
		// non-numeric part throws NumberFormatException.
		int second = 0;
		for (String part : time.trim().split(":")) {
			second = second * 60 + Integer.parseInt(part.trim());
		}
		return second;
	}
}
