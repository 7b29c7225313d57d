package iapp.eric.utils.metadata;

import iapp.eric.utils.base.Audio;

/**
 * Lyric: one lyric to download, a candidate of a search (LyricList) known by its engine and lyric url.
 */
public class Lyric extends LyricList {

	public Lyric(Audio.LyricEngineType let, String lrcUrl) {
		super(let, null, null, lrcUrl, null, null);
	}
}
