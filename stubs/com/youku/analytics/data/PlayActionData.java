/*
 * Stand-in for Youku's analytics SDK (com.youku.analytics.data.PlayActionData, not published):
 * the builder keeps the values it is given so that AnalyticsAgent can log them.
 */
package com.youku.analytics.data;

import java.util.LinkedHashMap;

/**
 * Each setter only records its values under fixed keys in call order. Calling a setter again keeps
 * that key's first place but takes the new value, and toString prints the whole map.
 */
public class PlayActionData {

	public static class Builder {
		private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

		public Builder(String vid) {
			values.put("vid", vid);
		}

		private Builder put(String key, String value) {
			values.put(key, value);
			return this;
		}

		public Builder setComplete(String v) {
			return put("complete", v);
		}

		public Builder setPlaycode(String v) {
			return put("playcode", v);
		}

		public Builder setPlaytype(String v) {
			return put("playtype", v);
		}

		public Builder setCurrentFormat(String v) {
			return put("format", v);
		}

		public Builder setFull(String v) {
			return put("full", v);
		}

		public Builder setContinuePlay(String v) {
			return put("continuePlay", v);
		}

		public Builder setStartPlaytime(String v) {
			return put("startPlaytime", v);
		}

		public Builder setCurrentPlaytime(String v) {
			return put("currentPlaytime", v);
		}

		public Builder setAntiLink(String sid, String ctype, String ev, String token, String oip) {
			return put("sid", sid).put("ctype", ctype).put("ev", ev).put("token", token).put("oip", oip);
		}

		public Builder setPlayEndInfo(String... info) {
			return put("endInfo", java.util.Arrays.toString(info));
		}

		@Override
		public String toString() {
			return values.toString();
		}
	}
}
