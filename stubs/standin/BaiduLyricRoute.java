/*
 * Stand-in for Baidu's lyric box (box.zhangmen.baidu.com), setting iapp.baidu_site:
 * /x?op=12&count=1&title=SONG$$ARTIST$$$$ answers the XML with <count> and the song's <lrcid>,
 * /bdlrc/ID/100/ID.lrc answers the lyric in GBK.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Only op=12 searches and .lrc requests get an answer, and anything else gives null. A search
 * without a title throws, and the server answers that with 500.
 */
public class BaiduLyricRoute implements StandInServer.Route {
	@Override
	public StandInServer.Reply handle(String path, Map<String, String> query, HttpExchange exchange) throws IOException {
		if (path.equals("/baidu/x") && "12".equals(query.get("op"))) {
			String[] title = query.get("title").split("\\$\\$");
			List<String[]> found = LyricSongs.find(title[0], title.length > 1 ? title[1] : "");
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><result><count>" + found.size() + "</count>");
			for (String[] s : found) {
				xml.append("<url><lrcid>").append(s[0]).append("</lrcid></url>");
			}
			return StandInServer.Reply.text("text/xml", xml.append("</result>").toString());
		}
		if (path.startsWith("/baidu/bdlrc/") && path.endsWith(".lrc")) {
			String id = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
			String lrc = LyricSongs.lyric(id);
			return lrc == null ? null : new StandInServer.Reply(200, "text/plain; charset=gbk", lrc.getBytes("GBK"));
		}
		return null;
	}
}
