/*
 * String helpers for blank and "null" checks, lenient int parsing, UTF-8 MD5 and IPv4 formatting.
 */
package com.youku.player.base.utils;

import iapp.eric.utils.base.MD5;

import java.io.UnsupportedEncodingException;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNull(String str) {
		return str == null || "null".equalsIgnoreCase(str.trim());
	}

	/**
	 * Returns 0 for null, blank or non-numeric input, so a result of 0 cannot tell a failure from
	 * a real zero.
	 */
	public static int string2Int(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String toMD5(String str) {
		try {
			return MD5.get(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static String toString(long value) {
		return String.valueOf(value);
	}

	/**
	 * IPv4 address held in an int, lowest byte first
	 */
	public static String getIp(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
	}
}
