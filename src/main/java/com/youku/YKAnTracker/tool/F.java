/*
 * Current time in milliseconds, and MD5 over a string's UTF-8 bytes.
 */
package com.youku.YKAnTracker.tool;

import iapp.eric.utils.base.MD5;

import java.io.UnsupportedEncodingException;

public class F {

	public static long getTime() {
		return System.currentTimeMillis();
	}

	public static String md5(String s) {
		try {
			return MD5.get(s.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
