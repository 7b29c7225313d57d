package iapp.eric.utils.metadata;

import java.util.ArrayList;

/**
 * Holds a song's lyric and album-cover lists, both created empty in the constructor and returned
 * as the same mutable lists.
 */
public class SongInfo {
	private ArrayList<Lyric> lyricList;
	private ArrayList<AlbumCover> acList;

	public SongInfo() {
		lyricList = new ArrayList<Lyric>();
		acList = new ArrayList<AlbumCover>();
	}

	public ArrayList<Lyric> getLyricList() {
		return lyricList;
	}

	public ArrayList<AlbumCover> getAcList() {
		return acList;
	}
}
