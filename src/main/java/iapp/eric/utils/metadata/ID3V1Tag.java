package iapp.eric.utils.metadata;

import java.io.UnsupportedEncodingException;

/**
 * ID3V1Tag: the 128-byte tag at the end of an mp3 ("TAG", title, artist, album, year, comment, genre).
 */
public class ID3V1Tag {
	public String title;
	public String artist;
	public String album;
	public String year;
	public String comment;
	public int genre;

	public ID3V1Tag(byte[] raw) {
		title = text(raw, 3, 30);
		artist = text(raw, 33, 30);
		album = text(raw, 63, 30);
		year = text(raw, 93, 4);
		comment = text(raw, 97, 30);
		genre = raw[127] & 0xff;
	}

	private static String text(byte[] raw, int begin, int count) {
		int len = 0;
		while (len < count && raw[begin + len] != 0) {
			len++;
		}
		try {
			return new String(raw, begin, len, "GBK").trim();
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
