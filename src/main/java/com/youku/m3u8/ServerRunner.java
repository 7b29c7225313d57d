package com.youku.m3u8;

import java.io.IOException;

/**
 * Starts a server on its own thread, so that the caller (the UI thread) goes on at once.
 */
public class ServerRunner {

	public static void executeInstance(YoukuHTTPD server) {
		try {
			server.start(YoukuHTTPD.SOCKET_READ_TIMEOUT, true);
		} catch (IOException e) {
			System.out.println("Couldn't start server: " + e);
		}
	}
}
