/*
 * Parses cookie header strings into ordered name/value maps and writes them back, so that
 * updateCookie can merge a new cookie into an old one and contains can test names. LinkedHashMap
 * keeps insertion order, so merged names keep their original positions and new names go at the
 * end.
 */
package com.youku.player.base.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cookie头："name=value;name2=value2;"
 */
public class Cookie {
	private String header;

	public Cookie(String header) {
		this.header = header;
	}

	public String getHeader() {
		return header;
	}

	private static Map<String, String> parse(String cookie) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (cookie != null) {
			for (String pair : cookie.split(";")) {
				int eq = pair.indexOf('=');
				// eq > 0 skips pairs with no '=' or with an empty name, such as "a" or "=x".
				if (eq > 0) {
					map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				}
			}
		}
		return map;
	}

	private static String format(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append(';');
		}
		return sb.toString();
	}

	/** orgCookie中是否已有newCookie里的某个名字 */
	public static boolean contains(String orgCookie, String newCookie) {
		Map<String, String> org = parse(orgCookie);
		for (String name : parse(newCookie).keySet()) {
			if (org.containsKey(name)) {
				return true;
			}
		}
		return false;
	}

	/** 用newCookie的值更新orgCookie中同名的项，其余的加在后面 */
	public static String updateCookie(String orgCookie, String newCookie) {
		Map<String, String> org = parse(orgCookie);
		// Example: org "a=1;b=2" and new "b=3;c=4" give "a=1;b=3;c=4;"; a null org or new cookie
		// parses to an empty map.
		org.putAll(parse(newCookie));
		return format(org);
	}

	public static String addCookie(String orgCookie, String newCookie) {
		return updateCookie(orgCookie, newCookie);
	}
}
