/*
 * Requests are dispatched by path in serve. A playlist request downloads the remote text, and
 * rewrite resets the shared M3u8 instance and refills its segment list while holding the M3u8
 * class lock, which ts and getIpaddrAndSegment also take before reading that list. A segment can
 * be served only after its playlist has been fetched, since ts looks indexes up in that list and
 * answers 404 for any it lacks. Segment bodies stream straight from the upstream connection
 * through SpeedInputStream to the client.
 */
package com.youku.m3u8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The local m3u8 proxy: /youku/v.m3u8?url=REMOTE answers the remote m3u8 with its segments
 * pointed at /youku/N.ts, which relays segment N from its CDN; other paths are the files under
 * wwwroot. It tells its listener the total seconds and the relay speed, and keeps which segment
 * and CDN ip each second of the video comes from.
 */
public class M3u8ProxyWebServer extends YoukuHTTPD {
	private static final String M3U8_PATH = "/youku/v.m3u8";
	/**
	 * This prefix also covers the playlist path, so serve checks the exact playlist path first.
	 */
	private static final String TS_PATH = "/youku/";

	private final File wwwroot;
	/**
	 * When true, requests are not printed to standard output.
	 */
	private final boolean quiet;

	public M3u8ProxyWebServer(String host, int port, File wwwroot, boolean quiet) {
		super(host, port);
		this.wwwroot = wwwroot;
		this.quiet = quiet;
	}

	public static String getLocalURL(String url) {
		return getLocalURL(url, null);
	}

	/** The local url of a remote m3u8; the segments are those of the m3u8 itself. */
	public static String getLocalURL(String url, ArrayList segs) {
		// The address comes from ProxyConfig's host and port, not from this instance's constructor
		// arguments.
		try {
			return "http://" + ProxyConfig.localHost + ":" + ProxyConfig.localPort + M3U8_PATH + "?url="
					+ URLEncoder.encode(url, "UTF-8");
		} catch (IOException e) {
			// If encoding fails, the remote URL is returned unchanged.
			return url;
		}
	}

	/** "ip_segIndex" of the segment that plays at this second ("" past the end, no ip before it was relayed). */
	public static String getIpaddrAndSegment(int sec) {
		// Walks cumulative durations: segments of 10, 10 and 8 s end at 10, 20 and 28, so sec 15
		// falls in segment 1 and gives "ip_1", while sec 28 or later gives "".
		synchronized (M3u8.class) {
			ArrayList<Ts> list = M3u8.getInstance().tsList;
			double end = 0;
			for (int i = 0; i < list.size(); i++) {
				end += list.get(i).duration;
				if (sec < end) {
					return (list.get(i).ip == null ? "" : list.get(i).ip) + "_" + i;
				}
			}
			return "";
		}
	}

	public static String getIpaddr(int sec) {
		String ipAndSeg = getIpaddrAndSegment(sec);
		// Keeps the text before the last underscore: "x_3" gives "x", and "_2" gives "". An empty
		// input has no underscore, so -1 is clamped to 0 and the result is "".
		return ipAndSeg.substring(0, Math.max(0, ipAndSeg.lastIndexOf('_')));
	}

	@Override
	public Response serve(IHTTPSession session) {
		String uri = session.getUri();
		if (!quiet) {
			System.out.println(session.getMethod() + " '" + uri + "'");
		}
		try {
			if (uri.equals(M3U8_PATH)) {
				// A missing url parameter passes null, which makes the URL constructor throw; the
				// catch below turns that into a 500.
				return m3u8(session.getParms().get("url"));
			} else if (uri.startsWith(TS_PATH) && uri.endsWith(".ts")) {
				// Strips the prefix and ".ts", so "/youku/12.ts" gives index 12. A non-numeric
				// name throws NumberFormatException and becomes a 500.
				return ts(Integer.parseInt(uri.substring(TS_PATH.length(), uri.length() - 3)));
			}
			File file = new File(wwwroot, uri);
			// Paths containing "..", directories and files that do not exist all get 404.
			if (uri.contains("..") || !file.isFile()) {
				return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found: " + uri);
			}
			// The open FileInputStream is handed to the response, which reads from it while
			// sending.
			return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(uri), new FileInputStream(file), file.length());
		} catch (Exception e) {
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
		}
	}

	private Response m3u8(String url) throws IOException {
		HttpURLConnection conn = open(url);
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// The whole playlist is read into memory before rewriting, and copy closes the stream.
		copy(conn.getInputStream(), text);
		String local = rewrite(url, text.toString("UTF-8"));
		if (local == null) {
			if (mNetWorkListener != null) {
				// The listener gets the URL and the response code, with the two middle arguments
				// null.
				mNetWorkListener.notifyNotValidateM3u8(url, null, null, conn.getResponseCode());
			}
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "not an m3u8: " + url);
		}
		if (mNetWorkListener != null) {
			// totalDuration is the sum of all segment durations, read only after rewrite has
			// finished.
			mNetWorkListener.updateTotalDuration(M3u8.getInstance().totalDuration);
		}
		return newFixedLengthResponse(Response.Status.OK, "application/vnd.apple.mpegurl", local);
	}

	/** Reads the remote m3u8 into M3u8's segment list and gives the local one, or null if it is not an m3u8. */
	static String rewrite(String url, String text) {
		// Holding the class lock for the whole rebuild keeps ts and getIpaddrAndSegment from
		// seeing a half-filled list.
		synchronized (M3u8.class) {
			M3u8.getInstance();
			M3u8.initM3u8(url);
			M3u8 m3u8 = M3u8.getInstance();
			// Whitespace is trimmed first, so a body that begins with blank lines still counts as
			// a playlist.
			if (!text.trim().startsWith("#EXTM3U")) {
				m3u8.isValidateM3u8 = false;
				return null;
			}
			m3u8.isExtM3U8 = true;
			StringBuilder local = new StringBuilder();
			Ts ts = new Ts();
			// Splits on both LF and CRLF line ends.
			for (String line : text.split("\r?\n")) {
				line = line.trim();
				if (line.startsWith("#EXTINF:")) {
					// The parsed duration is stored on the pending Ts and belongs to the next URI
					// line.
					ts.duration = Double.parseDouble(M3u8.findParam(line, "#EXTINF:", ","));
				} else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
					m3u8.targetDuration = Integer.parseInt(M3u8.findParam(line, ":"));
				} else if (line.startsWith("#EXT-X-ENDLIST")) {
					m3u8.isEndList = true;
				}
				// Every tag line is copied unchanged into the local playlist and also recorded on
				// the pending segment.
				if (line.startsWith("#")) {
					local.append(line).append('\n');
					ts.list.add(line);
				} else if (line.length() > 0) {
					// Relative URIs resolve against the playlist URL: "seg/1.ts" under
					// ".../list/v.m3u8" becomes ".../list/seg/1.ts". Absolute URIs stay as they
					// are.
					ts.url = URI.create(url).resolve(line).toString();
					// The URI is replaced by the segment's list index, which the player resolves
					// against the playlist path: the third segment becomes "2.ts", requested as
					// TS_PATH + "2.ts".
					local.append(m3u8.tsList.size()).append(".ts\n");
					m3u8.tsList.add(ts);
					m3u8.totalDuration += ts.duration;
					// A fresh Ts starts collecting the tags for the following segment.
					ts = new Ts();
				}
			}
			return local.toString();
		}
	}

	private Response ts(int index) throws IOException {
		Ts ts;
		synchronized (M3u8.class) {
			ArrayList<Ts> list = M3u8.getInstance().tsList;
			// Indexes past the list built by the last rewrite get 404.
			if (index >= list.size()) {
				return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no segment " + index);
			}
			// Only the lookup is under the lock; the upstream request runs outside it, so other
			// requests are not blocked during a download.
			ts = list.get(index);
		}
		HttpURLConnection conn = open(ts.url);
		// getContentLength is -1 when upstream sends no length, and then received never equals
		// total.
		InputStream in = new SpeedInputStream(conn.getInputStream(), index, conn.getContentLength());
		// Records the resolved address of the connection's host on the shared Ts, which
		// getIpaddrAndSegment reports for that segment's seconds.
		ts.ip = InetAddress.getByName(conn.getURL().getHost()).getHostAddress();
		// An unknown length is relayed chunked; a known one is sent as a fixed-length body of that
		// size.
		return conn.getContentLength() < 0 ? newChunkedResponse(Response.Status.OK, "video/mp2t", in)
				: newFixedLengthResponse(Response.Status.OK, "video/mp2t", in, conn.getContentLength());
	}

	/**
	 * Only sets the timeouts; nothing is sent until a stream or the response code is requested.
	 */
	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(ProxyConfig.connTimeout);
		conn.setReadTimeout(ProxyConfig.readTimeout);
		return conn;
	}

	/**
	 * Closes the source in finally even when reading fails; the target is left open.
	 */
	private static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[ProxyConfig.IO_BUFFER_SIZE];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}

	/** Counts a segment's bytes as they are relayed and tells the listener the speed (kbit/s) each second and at the end. */
	private class SpeedInputStream extends FilterInputStream {
		private final int index;
		/**
		 * The expected byte count from upstream, or -1 when unknown.
		 */
		private final int total;
		/**
		 * Timing starts when the wrapper is built, just after the upstream stream was opened.
		 */
		private final long begin = System.currentTimeMillis();
		private long last = begin;
		private int received;
		private int receivedSinceLast;

		SpeedInputStream(InputStream in, int index, int total) {
			super(in);
			this.index = index;
			this.total = total;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			int n = super.read(b, off, len);
			long now = System.currentTimeMillis();
			// max(n, 0) keeps the -1 end-of-stream result out of the counts.
			received += Math.max(n, 0);
			receivedSinceLast += Math.max(n, 0);
			// Reports at most about once per second, plus at end of stream and when the expected
			// length is reached, so the last chunk can be reported twice.
			if (mNetWorkListener != null && (now - last >= 1000 || n < 0 || received == total)) {
				// Bytes times 8 over milliseconds equals kbit/s: 250,000 bytes in 1000 ms gives
				// 2,000,000 / 1000 = 2000. Math.max(1, ...) avoids dividing by zero within the
				// same millisecond. The arguments are the index, the interval speed, the average
				// speed, the bytes so far, the expected total and the elapsed ms.
				mNetWorkListener.netSpeedStatus(index, (int) (receivedSinceLast * 8L / Math.max(1, now - last)),
						(int) (received * 8L / Math.max(1, now - begin)), received, total, (int) (now - begin));
				// Starts the next interval's window.
				last = now;
				receivedSinceLast = 0;
			}
			return n;
		}
	}
}
