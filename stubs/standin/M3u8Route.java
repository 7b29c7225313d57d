/*
 * Stand-in for the Youku m3u8 host (v.youku.com/player/getM3U8/vid/VID/...): a video's master
 * playlist (.../v.m3u8, one variant a type), each type's media playlist (.../type/TYPE/v.m3u8) and
 * its TS segments (.../type/TYPE/N.ts), from stubs/data/m3u8/videos.txt (vid, type, bandwidth, the
 * seconds of each segment) and the TS data of stubs/data/m3u8/segment.ts.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class M3u8Route implements StandInServer.Route {

	@Override
	public StandInServer.Reply handle(String path, Map<String, String> query, HttpExchange exchange) throws IOException {
		String[] parts = path.split("/"); // "", player, getM3U8, vid, VID, ...
		if (parts.length < 6 || !"vid".equals(parts[3])) {
			return null;
		}
		String vid = parts[4];
		String type = "type".equals(parts[5]) && parts.length > 7 ? parts[6] : null;
		String name = parts[parts.length - 1];
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/player/getM3U8/vid/" + vid + "/type/";
		StringBuilder m3u8 = new StringBuilder("#EXTM3U\n");
		for (String line : Files.readAllLines(StandInServer.data("m3u8/videos.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+");
			if (f.length < 4 || !f[0].equals(vid) || (type != null && !f[1].equals(type))) {
				continue;
			}
			if (type == null) {
				m3u8.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=").append(f[2]).append('\n')
						.append(base).append(f[1]).append("/v.m3u8\n");
			} else if (name.endsWith(".ts")) {
				int n = Integer.parseInt(name.substring(0, name.length() - 3));
				return n < f.length - 3 ? new StandInServer.Reply(200, "video/mp2t",
						Files.readAllBytes(StandInServer.data("m3u8/segment.ts").toPath())) : null;
			} else {
				int target = 0;
				for (int i = 3; i < f.length; i++) {
					target = Math.max(target, Integer.parseInt(f[i]));
				}
				m3u8.append("#EXT-X-TARGETDURATION:").append(target).append("\n#EXT-X-MEDIA-SEQUENCE:0\n");
				for (int i = 3; i < f.length; i++) {
					m3u8.append("#EXTINF:").append(f[i]).append(",\n").append(base).append(type).append('/').append(i - 3).append(".ts\n");
				}
				m3u8.append("#EXT-X-ENDLIST\n");
			}
		}
		return m3u8.length() > 8 ? StandInServer.Reply.text("application/vnd.apple.mpegurl", m3u8.toString()) : null;
	}
}
