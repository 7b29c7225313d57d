/*
 * Stand-in server: one small local HTTP server that answers every outside site the code calls
 * (the app's content API, the Youku play API, the lyric sites and IP pages, the m3u8 demo's
 * playlists, and the images and media they point to). Each site is a Route that computes its
 * answer from the request and from the data files under stubs/data. Files under
 * stubs/data/files are served as they are, by path.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInServer {

	/** One site: answers the requests under its path prefix, or null when it has no such thing. */
	public interface Route {
		Reply handle(String path, Map<String, String> query, HttpExchange exchange) throws IOException;
	}

	public static class Reply {
		final int status;
		final String type;
		final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply text(String type, String body) {
			return new Reply(200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static final Map<String, Route> ROUTES = new LinkedHashMap<String, Route>();
	private static HttpServer sServer;

	static {
		// each site the code calls, by path prefix
		route("/baidu/", new BaiduLyricRoute());
		route("/qqmusic/", new TencentLyricRoute());
		route("/qqlyric/", new TencentLyricRoute());
		route("/gecimi/", new GecimiRoute());
		route("/ip138/", new LocateRoute());
		route("/apnic/", new LocateRoute());
		route("/player/getM3U8/", new M3u8Route());
		route("/youku/", new YoukuRoute());
		route("/ykew/", new HuanggangRoute());
	}

	/** Registers a site under a path prefix (the longest matching prefix answers). */
	public static synchronized void route(String prefix, Route route) {
		ROUTES.put(prefix, route);
	}

	/** Starts the server once, on a free local port, and returns its base URL. */
	public static synchronized String start() throws IOException {
		if (sServer == null) {
			sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			sServer.createContext("/", StandInServer::serve);
			sServer.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in-server");
				t.setDaemon(true);
				return t;
			}));
			sServer.start();
		}
		return url();
	}

	public static String url() {
		return "http://127.0.0.1:" + sServer.getAddress().getPort();
	}

	/** The folder of the data files. */
	public static File data(String name) {
		return new File(System.getProperty("standin.data", "stubs/data"), name);
	}

	public static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			try {
				q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return q;
	}

	private static void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Reply reply = null;
			String best = null;
			synchronized (StandInServer.class) {
				for (String prefix : ROUTES.keySet()) {
					if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
						best = prefix;
					}
				}
			}
			if (best != null) {
				reply = ROUTES.get(best).handle(path, query(exchange.getRequestURI().getRawQuery()), exchange);
			}
			if (reply == null) {
				reply = file(path, exchange);
			}
			if (reply == null) {
				reply = new Reply(404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
			}
			exchange.getResponseHeaders().set("Content-Type", reply.type);
			boolean head = "HEAD".equals(exchange.getRequestMethod());
			if (head) {
				exchange.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
			}
			exchange.sendResponseHeaders(reply.status, head ? -1 : reply.body.length);
			if (!head) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(reply.body);
				}
			}
		} catch (IOException | RuntimeException e) {
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private static Reply file(String path, HttpExchange exchange) throws IOException {
		File f = new File(data("files"), path);
		if (path.contains("..") || !f.isFile()) {
			return null;
		}
		String type = Files.probeContentType(f.toPath());
		type = type == null ? "application/octet-stream" : type;
		byte[] body = Files.readAllBytes(f.toPath());
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=\\d+-\\d*")) {// one range: bytes=begin-[end]
			String[] be = range.substring(6).split("-", -1);
			int begin = Integer.parseInt(be[0]);
			int end = be[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(be[1]), body.length - 1);
			if (begin > end) {
				return new Reply(416, type, new byte[0]);
			}
			exchange.getResponseHeaders().set("Content-Range", "bytes " + begin + "-" + end + "/" + body.length);
			return new Reply(206, type, Arrays.copyOfRange(body, begin, end + 1));
		}
		return new Reply(200, type, body);
	}
}
