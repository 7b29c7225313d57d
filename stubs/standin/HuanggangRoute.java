/*
 * Stand-in for the app's content server (Constant.web_site, setting huanggang.web_site), under /ykew/:
 * the book list (selnolix/huanggang/shows, filtered by edu_grade, edu_subject and edu_book, paged by
 * page and count), a book's detail (detail?showid=) and its episodes (video_list?showid=), all from
 * stubs/data/app/books.json. Covers and episode pictures are stubs/data/files/huanggang/*.png (their
 * urls name the book or video in a query that the file serving ignores).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Each request reads books.json again, so edits to it show without a restart, and the answer is
 * JSON built from it. Unknown paths give null, so the server tries its files instead.
 */
public class HuanggangRoute implements StandInServer.Route {

	@Override
	public StandInServer.Reply handle(String path, Map<String, String> query, HttpExchange exchange) throws IOException {
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		JSONArray books = JSON.parseObject(new String(Files.readAllBytes(StandInServer.data("app/books.json").toPath()),
				StandardCharsets.UTF_8)).getJSONArray("books");
		JSONObject answer;
		if (path.equals("/ykew/selnolix/huanggang/shows")) {
			answer = shows(base, books, query);
		} else if (path.equals("/ykew/detail")) {
			answer = detail(base, find(books, query.get("showid")));
		} else if (path.equals("/ykew/video_list")) {
			answer = videoList(base, find(books, query.get("showid")));
		} else {
			return null;
		}
		return StandInServer.Reply.text("application/json", answer.toJSONString());
	}

	private static JSONObject find(JSONArray books, String showid) {
		for (int i = 0; i < books.size(); i++) {
			if (books.getJSONObject(i).getString("showid").equals(showid)) {
				return books.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean matches(String filter, String value) {
		return filter == null || filter.isEmpty() || filter.equals(value);
	}

	private static JSONObject shows(String base, JSONArray books, Map<String, String> query) {
		int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
		int count = query.containsKey("count") ? Integer.parseInt(query.get("count")) : 30;
		JSONArray found = new JSONArray();
		for (int i = 0; i < books.size(); i++) {
			JSONObject book = books.getJSONObject(i);
			if (matches(query.get("edu_grade"), book.getString("grade"))
					&& matches(query.get("edu_subject"), book.getString("subject"))
					&& matches(query.get("edu_book"), book.getString("edition"))) {
				JSONObject show = new JSONObject();
				show.put("showid", book.getString("showid"));
				show.put("showname", book.getString("showname"));
				show.put("show_vthumburl_hd", cover(base, book));
				found.add(show);
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("total", found.size());
		// Example: page 2 with count 30 over 45 matches gives from 30 and results 30 to 44. Page 0
		// or below gives the first page, a page past the end gives an empty list, and total stays
		// the full count.
		int from = Math.min(found.size(), Math.max(0, (page - 1) * count));
		answer.put("results", new JSONArray(found.subList(from, Math.min(found.size(), from + count))));
		return answer;
	}

	/** the cover file, named in its query for whoever reads the url */
	private static String cover(String base, JSONObject book) {
		return base + "/huanggang/book.png?showid=" + book.getString("showid");
	}

	private static JSONObject detail(String base, JSONObject book) {
		JSONObject answer = new JSONObject();
		answer.put("status", book == null ? "failed" : "success");
		if (book != null) {
			JSONObject results = new JSONObject();
			for (String key : new String[] { "showid", "showname", "releasedate", "showcategory", "pk_odshow", "showdesc" }) {
				results.put(key, book.getString(key));
			}
			results.put("show_vthumburl_hd", cover(base, book));
			// episode_total is the length of the book's episodes array, given as a string.
			results.put("episode_total", String.valueOf(book.getJSONArray("episodes").size()));
			answer.put("results", results);
		}
		return answer;
	}

	private static JSONObject videoList(String base, JSONObject book) {
		JSONObject answer = new JSONObject();
		JSONArray results = new JSONArray();
		answer.put("status", book == null ? "failed" : "success");
		if (book != null) {
			JSONArray episodes = book.getJSONArray("episodes");
			for (int i = 0; i < episodes.size(); i++) {
				JSONObject video = new JSONObject();
				video.put("videoid", episodes.getJSONArray(i).getString(0));
				video.put("title", book.getString("showname") + " 第" + (i + 1) + "课");
				video.put("duration", episodes.getJSONArray(i).getString(1));
				video.put("show_videoseq", String.valueOf(i + 1));
				video.put("tags", book.getString("grade") + "," + book.getString("subject"));
				video.put("pubdate", book.getString("releasedate"));
				video.put("img", base + "/huanggang/episode.png?vid=" + video.getString("videoid"));
				video.put("img_hd", video.getString("img"));
				results.add(video);
			}
		}
		answer.put("total", results.size());
		answer.put("results", results);
		return answer;
	}
}
