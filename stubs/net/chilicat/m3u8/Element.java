/*
 * Stand-in for net.chilicat.m3u8.Element (m3u8parser 0.1, not served by a registry): one entry of
 * a playlist, its URI and its #EXTINF seconds (-1 for a master playlist's variants).
 */
package net.chilicat.m3u8;

import java.net.URI;

public class Element {
	private final URI uri;
	private final int duration;

	Element(URI uri, int duration) {
		this.uri = uri;
		this.duration = duration;
	}

	public URI getURI() {
		return uri;
	}

	public int getDuration() {
		return duration;
	}
}
