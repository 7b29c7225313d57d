/*
 * Converts between Date and "yyyy-MM-dd HH:mm:ss" text in the default time zone. A new
 * SimpleDateFormat is built per call, so callers never share a formatter.
 */
package com.selnolix.konkapaymidware;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 支付XML中的日期格式
 */
class DateFormat {
	private final static String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * @return 格式不对时返回null
	 */
	static Date toDate(String text) {
		try {
			// parse(String) only needs a valid prefix: trailing characters after a well-formed
			// date are ignored rather than rejected.
			return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	static String toString(Date date) {
		return date == null ? null : new SimpleDateFormat(FORMAT, Locale.CHINA).format(date);
	}
}
