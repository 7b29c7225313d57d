/*
 * Stand-in data for the lyric sites of iapp.eric.utils (Baidu, Tencent, Gecimi): the song table
 * stubs/data/iapp/songs.tsv and the lyric files stubs/data/iapp/<song id>.lrc.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

class LyricSongs {
	/** id, album id, song, artist, album, price */
	static List<String[]> find(String song, String artist) throws IOException {
		List<String[]> found = new ArrayList<String[]>();
		for (String line : Files.readAllLines(StandInServer.data("iapp/songs.tsv").toPath(), StandardCharsets.UTF_8)) {
			String[] s = line.split("\t");
			if (!line.startsWith("#") && s[2].equals(song) && (artist == null || artist.isEmpty() || s[3].equals(artist))) {
				found.add(s);
			}
		}
		return found;
	}

	/** the lyric text of a song id, null when there is none */
	static String lyric(String id) throws IOException {
		File f = StandInServer.data("iapp/" + id + ".lrc");
		return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
	}
}
