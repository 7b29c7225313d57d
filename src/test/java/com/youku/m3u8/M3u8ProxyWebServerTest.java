/*
 * Tests M3u8ProxyWebServer in two ways: directly, by rewriting a playlist text, and end to end, by
 * running the proxy on a free local port in front of StandInServer and fetching through it.
 * rewrite records each segment's absolute url and duration in the M3u8.getInstance() singleton.
 * getIpaddr and getIpaddrAndSegment answer from that shared table, so their results depend on the
 * last rewrite. The second test collects the listener's callbacks in order and checks what the
 * server reported.
 */
package com.youku.m3u8;

import org.junit.Test;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class M3u8ProxyWebServerTest {

	@Test
	public void rewritesTheSegmentsToLocalOnesAndMapsSecondsToSegments() {
		// The relative "seg0.ts?x=1" is resolved against the playlist's directory and the absolute
		// url is kept. The CRLF and the blank line are dropped, and each segment line becomes its
		// index plus ".ts".
		String local = M3u8ProxyWebServer.rewrite("http://cdn.example/a/v.m3u8", "#EXTM3U\r\n#EXT-X-TARGETDURATION:10\n"
				+ "#EXTINF:9.5,\nseg0.ts?x=1\n\n#EXT-X-DISCONTINUITY\n#EXTINF:10,\nhttp://cdn2.example/seg1.ts\n#EXT-X-ENDLIST\n");
		assertEquals("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:9.5,\n0.ts\n#EXT-X-DISCONTINUITY\n#EXTINF:10,\n1.ts\n#EXT-X-ENDLIST\n", local);
		M3u8 m3u8 = M3u8.getInstance();
		assertEquals("http://cdn.example/a/seg0.ts?x=1", m3u8.tsList.get(0).url);
		assertEquals("http://cdn2.example/seg1.ts", m3u8.tsList.get(1).url);
		// totalDuration sums the EXTINF values: 9.5 + 10 = 19.5.
		assertEquals(19.5, m3u8.totalDuration, 0.001);
		assertEquals(10, m3u8.targetDuration);
		m3u8.tsList.get(1).ip = "10.0.0.2";
		// Second 9 falls in segment 0 (0 to 9.5), whose ip was never set, so only "_0" comes back.
		// Second 10 falls in segment 1 (9.5 to 19.5), and second 20 is past the end, which gives
		// "".
		assertEquals("_0", M3u8ProxyWebServer.getIpaddrAndSegment(9));
		assertEquals("10.0.0.2_1", M3u8ProxyWebServer.getIpaddrAndSegment(10));
		assertEquals("10.0.0.2", M3u8ProxyWebServer.getIpaddr(19));
		assertEquals("", M3u8ProxyWebServer.getIpaddrAndSegment(20));
		assertEquals("", M3u8ProxyWebServer.getIpaddr(20));
		// An HTML body is not rewritten: the result is null.
		assertNull(M3u8ProxyWebServer.rewrite("http://cdn.example/a/v.m3u8", "<html>not found</html>"));
	}

	@Test
	public void relaysSegmentsAndTellsDurationAndSpeed() throws Exception {
		String host = StandInServer.start();
		File wwwroot = Files.createTempDirectory("wwwroot").toFile();
		Files.write(new File(wwwroot, "ts.m3u8").toPath(), "#EXTM3U\n".getBytes("UTF-8"));
		// Opening and closing a ServerSocket on port 0 finds a port that is free at that moment
		// for the proxy to bind.
		try (ServerSocket free = new ServerSocket(0)) {
			ProxyConfig.localPort = free.getLocalPort();
		}
		final List<String> told = new ArrayList<String>();
		YoukuHTTPD server = new M3u8ProxyWebServer("127.0.0.1", ProxyConfig.localPort, wwwroot, true);
		server.setNetWorkListener(new YoukuHTTPD.NetWorkListener() {
			public void updateTotalDuration(double seconds) {
				told.add("duration " + seconds);
			}

			public void netSpeedStatus(int segIndex, int currentSpeed, int averageSpeed, int receivedBytes, int totalBytes, int millis) {
				told.add("speed of " + segIndex + ": " + receivedBytes + "/" + totalBytes);
			}

			public void netException(Exception e, int a1, String a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9,
					String a10, String a11, String title) {
			}

			public void notifyM3U8Unusual(String m3u8Url) {
			}

			public void notifyNotValidateM3u8(String m3u8Url, String segmentUrl, String segmentFutureUrl, int statusCode) {
				told.add("not an m3u8 " + statusCode);
			}
		});
		ServerRunner.executeInstance(server);
		try {
			String url = M3u8ProxyWebServer.getLocalURL(host + "/player/getM3U8/vid/XNTc4Mjc2NTA0/type/mp4/v.m3u8", null);
			// The playlist fetched through the proxy comes back rewritten with 0.ts to 2.ts, and 2
			// + 2 + 1 = 5 seconds is the duration the listener reports.
			assertEquals("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:2,\n0.ts\n#EXTINF:2,\n1.ts\n"
					+ "#EXTINF:1,\n2.ts\n#EXT-X-ENDLIST\n", MainActivityTest.read(url));
			String segment = new String(Files.readAllBytes(StandInServer.data("m3u8/segment.ts").toPath()), "ISO-8859-1");
			// Putting "1.ts" in place of the playlist name makes the proxy relay segment 1.
			// ISO-8859-1 maps each byte to one char, so the string comparison is byte-exact.
			assertEquals(segment, MainActivityTest.read(url.replaceFirst("v\\.m3u8.*", "1.ts")));
			// Second 3 lies in segment 1 (2 to 4), which is now tagged with the address it was
			// fetched from.
			assertEquals("127.0.0.1_1", M3u8ProxyWebServer.getIpaddrAndSegment(3));
			assertEquals("[duration 5.0, speed of 1: 376/376]", told.toString());
			// Cutting "youku/v.m3u8..." from the url reaches the wwwroot directory, so ts.m3u8 is
			// served from the temp folder.
			assertEquals("#EXTM3U\n", MainActivityTest.read(url.replaceFirst("youku/v\\.m3u8.*", "ts.m3u8")));
			try {
				MainActivityTest.read(url.replaceFirst("v\\.m3u8.*", "3.ts"));
				fail("no segment 3");
			} catch (FileNotFoundException expected) {
			}
			try {
				// A ".ts" url requested as if it were a playlist gets a 200 reply that is not an
				// m3u8. The read fails, and notifyNotValidateM3u8 is the last callback.
				MainActivityTest.read(M3u8ProxyWebServer.getLocalURL(host + "/player/getM3U8/vid/XNTc4Mjc2NTA0/type/mp4/0.ts"));
				fail("not an m3u8");
			} catch (IOException expected) {
				assertEquals("not an m3u8 200", told.get(told.size() - 1));
			}
		} finally {
			server.stop();
		}
	}
}
