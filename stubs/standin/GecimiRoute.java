/*
 * Stand-in for Gecimi (geci.me), setting iapp.gecimi_site:
 * /api/lyric/SONG[/ARTIST] answers {"count":N,"result":[{"aid","sid","lrc","artist_id","song"}]},
 * /api/cover/ALBUM_ID answers {"count":1,"result":{"cover","thumb"}}, /lrc/ID.lrc answers the lyric in UTF-8.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class GecimiRoute implements StandInServer.Route {
	@Override
	public StandInServer.Reply handle(String path, Map<String, String> query, HttpExchange exchange) throws IOException {
		String[] p = path.split("/");// "", gecimi, api, lyric, song[, artist]
		String site = StandInServer.url() + "/gecimi";
		if (path.startsWith("/gecimi/api/lyric/") && p.length >= 5) {
			List<String[]> found = LyricSongs.find(p[4], p.length > 5 ? p[5] : null);
			StringBuilder json = new StringBuilder("{\"count\":" + found.size() + ",\"code\":0,\"result\":[");
			for (int i = 0; i < found.size(); i++) {
				String[] s = found.get(i);
				json.append(i > 0 ? "," : "").append("{\"aid\":").append(s[1]).append(",\"sid\":").append(s[0])
						.append(",\"lrc\":\"").append(site).append("/lrc/").append(s[0]).append(".lrc\",\"artist_id\":")
						.append(Math.abs(s[3].hashCode() % 10000)).append(",\"song\":\"").append(s[2]).append("\"}");
			}
			return StandInServer.Reply.text("application/json", json.append("]}").toString());
		}
		if (path.startsWith("/gecimi/api/cover/") && p.length == 5) {
			return StandInServer.Reply.text("application/json", "{\"count\":1,\"code\":0,\"result\":{\"cover\":\"" + site
					+ "/cover/" + p[4] + ".jpg\",\"thumb\":\"" + site + "/cover/" + p[4] + "_thumb.jpg\"}}");
		}
		if (path.startsWith("/gecimi/lrc/") && path.endsWith(".lrc")) {
			// For /gecimi/lrc/ID.lrc, p[3] is "ID.lrc", and cutting its last four characters
			// leaves the song id.
			String lrc = LyricSongs.lyric(p[3].substring(0, p[3].length() - 4));
			return lrc == null ? null : new StandInServer.Reply(200, "text/plain; charset=utf-8", lrc.getBytes(StandardCharsets.UTF_8));
		}
		return null;
	}
}
