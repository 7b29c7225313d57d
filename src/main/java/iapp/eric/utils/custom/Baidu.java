/*
 * Builds lyric download URLs from a numeric id on a host set by system property.
 */
package iapp.eric.utils.custom;

public class Baidu {
	public static final String SITE = System.getProperty("iapp.baidu_site", "http://box.zhangmen.baidu.com");
	/***
	 * 百度歌词下载链接为：根据歌词id，生成以下字符串（id/100)/id.lrc
	 */
	public static String generateLyricUrl(int music_id) {
		// Integer division buckets by hundreds: id 12345 gives /bdlrc/123/12345.lrc after SITE.
		return SITE + "/bdlrc/" + music_id / 100 + "/"
				+ music_id + ".lrc";
	}
}
