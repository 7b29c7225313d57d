/*
 * Stand-in for the Youku TV play API (URLContainer's hosts; settings youku.tv_domain and
 * youku.statis_domain point them here, at /youku/): play detail (v3/common/h265/play), decode config
 * (tv/player/type), album list (layout/smarttv/shows/SHOWID/series), pause ad (adv) and VV statistics
 * (statis/vv). Videos come from stubs/data/youku/videos.txt, their streams and segments from the
 * m3u8 host's stubs/data/m3u8/videos.txt (served by M3u8Route), the decode config from
 * stubs/data/youku/decode.txt; images are stubs/data/files/youku/blank.png. The VV reports received
 * are kept in `vv`.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class YoukuRoute implements StandInServer.Route {

	/** the VV statistics received, each its query */
	public static final List<Map<String, String>> vv = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	@Override
	public StandInServer.Reply handle(String path, Map<String, String> query, HttpExchange exchange) throws IOException {
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		String api = path.substring("/youku/".length());
		JSONObject answer;
		if (api.equals("v3/common/h265/play")) {
			answer = play(base, query, exchange);
		} else if (api.equals("tv/player/type")) {
			answer = decodeConfig(query.get("ua"));
		} else if (api.startsWith("layout/smarttv/shows/") && api.endsWith("/series")) {
			answer = series(base, api.split("/")[3]);
		} else if (api.equals("adv")) {
			answer = pauseAd(base, query.get("vid"));
		} else if (api.equals("statis/vv")) {
			vv.add(query);
			answer = new JSONObject();
			answer.put("status", "success");
		} else {
			return null;
		}
		return StandInServer.Reply.text("application/json", answer.toJSONString());
	}

	private static List<String[]> lines(String name, int limit) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		File file = StandInServer.data(name);
		if (file.isFile()) {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (!line.startsWith("#") && !line.trim().isEmpty()) {
					rows.add(line.trim().split("\\s+", limit));
				}
			}
		}
		return rows;
	}

	private static String[] video(String vid) throws IOException {
		for (String[] v : lines("youku/videos.txt", 5)) {
			if (v[0].equals(vid)) {
				return v;
			}
		}
		return null;
	}

	private static JSONObject point(String type, String start) {
		JSONObject p = new JSONObject();
		p.put("type", type);
		p.put("start", Float.valueOf(start));
		return p;
	}

	/** the m3u8 host's stream types and their names in the play detail (segments, m3u8) */
	private static final String[][] TYPES = { { "flv", "flvhd", "m3u8_flv" }, { "mp4", "mp4", "m3u8_mp4" },
			{ "hd2", "hd2", "m3u8_hd" }, { "hd3", "hd3", "m3u8_hd3" } };

	private JSONObject play(String base, Map<String, String> query, HttpExchange exchange) throws IOException {
		String vid = query.get("id");
		String[] v = video(vid);
		JSONObject info = new JSONObject();
		if (v == null) {
			info.put("status", "failed");
			info.put("code", 404);
			return info;
		}
		info.put("status", "success");
		info.put("code", 200);
		info.put("title", v[4]);
		info.put("showid", v[1]);
		info.put("videoid_play", vid);
		JSONArray points = new JSONArray();
		if (!"0".equals(v[2])) {
			points.add(point("head", v[2]));
		}
		if (!"0".equals(v[3])) {
			points.add(point("tail", v[3]));
		}
		info.put("points", points);
		JSONObject sid = new JSONObject();
		String session = query.get("sessionid");
		sid.put("sid", session);
		sid.put("token", md5(vid + session).substring(0, 4));
		sid.put("oip", String.valueOf(ip(exchange.getRemoteAddress().getAddress().getAddress())));
		info.put("sid_data", sid);
		JSONObject results = new JSONObject();
		int total = 0;
		for (String[] s : lines("m3u8/videos.txt", 0)) {
			String[] names = null;
			for (String[] t : TYPES) {
				if (s[0].equals(vid) && t[0].equals(s[1])) {
					names = t;
				}
			}
			if (names == null) {
				continue;
			}
			String stream = base + "/player/getM3U8/vid/" + vid + "/type/" + s[1] + "/";
			JSONArray segs = new JSONArray();
			int seconds = 0;
			for (int i = 3; i < s.length; i++) {
				JSONObject seg = new JSONObject();
				seg.put("id", i - 3);
				seg.put("url", stream + (i - 3) + ".ts");
				seg.put("fileid", md5(vid + s[1] + (i - 3)).substring(0, 16).toUpperCase());
				seg.put("seconds", Integer.parseInt(s[i]));
				seg.put("milliseconds_video", Integer.parseInt(s[i]) * 1000);
				seg.put("milliseconds_audio", Integer.parseInt(s[i]) * 1000);
				seconds += Integer.parseInt(s[i]);
				segs.add(seg);
			}
			total = seconds;
			results.put(names[1], segs);
			JSONObject m3u8 = new JSONObject();
			m3u8.put("url", stream + "v.m3u8");
			m3u8.put("seconds", seconds);
			m3u8.put("adv", "");
			results.put(names[2], Collections.singletonList(m3u8));
		}
		info.put("totalseconds", total);
		info.put("results", results);
		return info;
	}

	private JSONObject decodeConfig(String model) throws IOException {
		String[] config = null;
		for (String[] d : lines("youku/decode.txt", 0)) {
			if (d[0].equals(model) || (config == null && d[0].equals("*"))) {
				config = d;
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("status", config == null ? "failed" : "success");
		if (config != null) {
			JSONObject types = new JSONObject();
			String[] names = { "flvhd", "hd", "hd2", "hd3", "h265" };
			for (int i = 0; i < names.length; i++) {
				types.put(names[i], Integer.parseInt(config[i + 2]));
			}
			JSONObject result = new JSONObject();
			result.put("player_type", "1".equals(config[3]) ? "youku" : "system");
			result.put("resolution", Integer.parseInt(config[1]));
			result.put("player_types", types);
			answer.put("results", result);
		}
		return answer;
	}

	private JSONObject series(String base, String showid) throws IOException {
		JSONArray results = new JSONArray();
		for (String[] v : lines("youku/videos.txt", 5)) {
			if (v[1].equals(showid)) {
				JSONObject r = new JSONObject();
				r.put("videoid", v[0]);
				r.put("title", v[4]);
				r.put("show_videostage", "第" + (results.size() + 1) + "集");
				r.put("img", base + "/youku/blank.png");
				results.add(r);
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("status", "success");
		answer.put("completed", results.size());
		answer.put("results", results);
		return answer;
	}

	/** one pause-ad image for a known video, none for others */
	private JSONObject pauseAd(String base, String vid) throws IOException {
		JSONObject answer = new JSONObject();
		JSONArray val = new JSONArray();
		if (video(vid) != null) {
			JSONObject item = new JSONObject();
			item.put("AL", 0);
			item.put("RS", base + "/youku/blank.png");
			item.put("SUS", new JSONArray());
			val.add(item);
		}
		answer.put("VAL", val);
		return answer;
	}

	private static long ip(byte[] a) {
		return ((a[0] & 0xFFL) << 24) | ((a[1] & 0xFF) << 16) | ((a[2] & 0xFF) << 8) | (a[3] & 0xFF);
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
