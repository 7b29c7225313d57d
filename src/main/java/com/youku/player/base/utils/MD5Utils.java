/*
 * Delegates to StringUtil.toMD5, which hashes the string's UTF-8 bytes.
 */
package com.youku.player.base.utils;

public class MD5Utils {

	public static String getMD5Str(String str) {
		return StringUtil.toMD5(str);
	}
}
