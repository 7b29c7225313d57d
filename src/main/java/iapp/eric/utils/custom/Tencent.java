/*
 * Turns a search callback response into JSON text and builds lyric and cover URLs from numeric
 * ids, each on a host taken from a system property with a default.
 */
package iapp.eric.utils.custom;

public class Tencent {
	public static final String SEARCH_SITE = System.getProperty("iapp.tencent_search_site", "http://shopcgi.qqmusic.qq.com");
	public static final String LYRIC_SITE = System.getProperty("iapp.tencent_lyric_site", "http://music.qq.com");
	public static final String COVER_SITE = System.getProperty("iapp.tencent_cover_site", "http://imgcache.qq.com");
	/****
	 * 搜索回调数据包装JSON格式
	 */
	public static String toJson(String txt) {
		// Drops the callback name plus one character after it, and the last two characters:
		// searchCallBack(X); becomes X.
		int begin = "searchCallBack".length() + 1;
		int end = txt.length() - 2;
		String jsonstr = txt.substring(begin, end);

		// Wraps bare key names in quotes so the text parses as JSON; each replace acts on every
		// occurrence anywhere in the string, values included.
		jsonstr = jsonstr.replace("result", "\"result\"");
		jsonstr = jsonstr.replace("msg", "\"msg\"");
		jsonstr = jsonstr.replace("totalnum", "\"totalnum\"");
		jsonstr = jsonstr.replace("curnum", "\"curnum\"");
		jsonstr = jsonstr.replace("search", "\"search\"");
		jsonstr = jsonstr.replace("songlist", "\"songlist\"");
		jsonstr = jsonstr.replace("idx", "\"idx\"");
		jsonstr = jsonstr.replace("song_id", "\"song_id\"");
		jsonstr = jsonstr.replace("song_name", "\"song_name\"");
		jsonstr = jsonstr.replace("album_name", "\"album_name\"");
		jsonstr = jsonstr.replace("singer_name", "\"singer_name\"");
		jsonstr = jsonstr.replace("location", "\"location\"");
		jsonstr = jsonstr.replace("singer_id", "\"singer_id\"");
		jsonstr = jsonstr.replace("album_id", "\"album_id\"");
		jsonstr = jsonstr.replace("price", "\"price\"");
		return jsonstr;
	}

	/***
	 * 腾讯歌词下载链接为：根据歌词id，生成以下字符串
	 * http://music.qq.com/miniportal/static/lyric/(id%100)/id.xml
	 */
	public static String generateLyricUrl(String lyric_id) {
		// Buckets by id modulo 100: 12345 gives /miniportal/static/lyric/45/12345.xml; a
		// non-numeric id throws NumberFormatException.
		return LYRIC_SITE + "/miniportal/static/lyric/"
				+ Integer.parseInt(lyric_id) % 100 + "/" + lyric_id + ".xml";
	}

	/***
	 * 腾讯图片下载链接为：根据图片id，生成以下字符串
	 * "http://imgcache.qq.com/music/photo/album/"+(id % 100)+"/albumpic_"+id+"_0.jpg
	 */
	public static String generateCoverUrl(String cover_id) {
		// Same modulo bucketing: 678 gives /music/photo/album/78/albumpic_678_0.jpg.
		return COVER_SITE + "/music/photo/album/"
				+ Integer.parseInt(cover_id) % 100 + "/albumpic_" + cover_id
				+ "_0.jpg";
	}
}
