/*
 * Stand-in for QQ Music's song search (shopcgi.qqmusic.qq.com, setting iapp.tencent_search_site) and
 * lyric files (music.qq.com, setting iapp.tencent_lyric_site), all in GB2312:
 * /qqmusic/fcgi-bin/shopsearch.fcg?value=SONG[&artist=ARTIST] answers searchCallBack({...songlist:[...]});
 * with unquoted keys, /qqlyric/miniportal/static/lyric/ID%100/ID.xml answers <lyric><![CDATA[...]]></lyric>.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

public class TencentLyricRoute implements StandInServer.Route {
	@Override
	public StandInServer.Reply handle(String path, Map<String, String> query, HttpExchange exchange) throws IOException {
		if (path.equals("/qqmusic/fcgi-bin/shopsearch.fcg")) {
			String song = null;
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				if (pair.startsWith("value=")) {
					song = URLDecoder.decode(pair.substring(6), "GB2312");
				}
			}
			// the site matches the song name; the caller filters by artist and price
			List<String[]> found = LyricSongs.find(song, null);
			StringBuilder js = new StringBuilder("searchCallBack({result:\"0\",msg:\"\",totalnum:\"" + found.size()
					+ "\",curnum:\"" + found.size() + "\",search:\"" + song + "\",songlist:[");
			for (int i = 0; i < found.size(); i++) {
				String[] s = found.get(i);
				js.append(i > 0 ? "," : "").append("{idx:\"").append(i + 1).append("\",song_id:\"").append(s[0])
						.append("\",song_name:\"").append(s[2]).append("\",album_name:\"").append(s[4])
						.append("\",singer_name:\"").append(s[3]).append("\",location:\"0\",singer_id:\"0\",album_id:\"")
						.append(s[1]).append("\",price:\"").append(s[5]).append("\"}");
			}
			return gb2312("text/javascript", js.append("]});").toString());
		}
		if (path.startsWith("/qqlyric/miniportal/static/lyric/") && path.endsWith(".xml")) {
			String lrc = LyricSongs.lyric(path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
			return lrc == null ? null
					: gb2312("text/xml", "<?xml version=\"1.0\" encoding=\"GB2312\" ?><lyric><![CDATA[" + lrc + "]]></lyric>");
		}
		return null;
	}

	private static StandInServer.Reply gb2312(String type, String body) throws IOException {
		return new StandInServer.Reply(200, type + "; charset=gb2312", body.getBytes("GB2312"));
	}
}
