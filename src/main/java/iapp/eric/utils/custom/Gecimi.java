/*
 * Builds cover query urls under a site that a system property can override, then fetches one and
 * turns the JSON answer into an AlbumCover, or null.
 */
package iapp.eric.utils.custom;

import iapp.eric.utils.base.Constant;
import iapp.eric.utils.metadata.AlbumCover;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Gecimi {
	public static final String SITE = System.getProperty("iapp.gecimi_site", "http://geci.me");

	/***
	 * 歌词迷专辑封面查询链接为：SITE/api/cover/专辑id
	 */
	public static String generateCoverUrl(String album_id) {
		return SITE + "/api/cover/" + album_id;
	}

	/***
	 * 查询专辑封面，返回 {"count":1,"result":{"cover":"...","thumb":"..."}} 中的封面和缩略图链接
	 */
	public static AlbumCover getAlbumCover(String url) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				JSONObject obj = new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
				// A count of zero or less means no cover, and the method falls through to null.
				if (obj.getInt("count") > 0) {
					JSONObject result = obj.getJSONObject("result");
					// A missing cover throws and so ends in null, while a missing thumb only gives
					// a null thumb.
					return new AlbumCover(result.getString("cover"), result.optString("thumb", null));
				}
			}
		} catch (Exception e) {
			// Exceptions are only traced; like a non-200 status or an empty count, they end in
			// null.
			Constant.commmonTrace("get album cover failed:" + e);
		}
		return null;
	}
}
