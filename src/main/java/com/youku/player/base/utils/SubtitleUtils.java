/*
 * Turns subtitle HTML into plain text; null becomes an empty string.
 */
package com.youku.player.base.utils;

import android.text.Html;

public class SubtitleUtils {

	/** 字幕文本中的HTML实体和标签转为纯文本 */
	public static String decode(String text) {
		return text == null ? "" : Html.fromHtml(text).toString();
	}
}
