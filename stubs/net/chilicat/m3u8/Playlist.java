/*
 * Stand-in for net.chilicat.m3u8.Playlist (the m3u8 parser m3u8parser 0.1, not served by a registry):
 * reads an m3u8 playlist, master or media, into its elements (each URI line with the #EXTINF
 * seconds before it). Only what the m3u8 demo calls.
 */
package net.chilicat.m3u8;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Playlist implements Iterable<Element> {
	private final List<Element> elements = new ArrayList<Element>();

	public static Playlist parse(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String line = reader.readLine();
		if (line == null || !line.trim().startsWith("#EXTM3U")) {
			throw new IOException("not an m3u8 playlist: " + line);
		}
		Playlist playlist = new Playlist();
		int duration = -1;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.startsWith("#EXTINF:")) {
				String value = line.substring(8);
				duration = Math.round(Float.parseFloat(value.indexOf(',') < 0 ? value : value.substring(0, value.indexOf(','))));
			} else if (line.length() > 0 && !line.startsWith("#")) {
				playlist.elements.add(new Element(URI.create(line), duration));
				duration = -1;
			}
		}
		return playlist;
	}

	public List<Element> getElements() {
		return elements;
	}

	@Override
	public Iterator<Element> iterator() {
		return elements.iterator();
	}
}
