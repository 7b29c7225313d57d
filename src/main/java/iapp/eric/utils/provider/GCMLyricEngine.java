/*
 * Queries a lyric site's JSON API for candidate lyrics and downloads the text of a chosen one.
 * search needs only a song name; the artist, when given, becomes an extra path segment. Each
 * element of the reply's "result" array becomes a LyricList tagged LET_GCM. download decodes the
 * fetched bytes with the charset that CharsetInfo detects, or GBK when it detects none. Each call
 * creates its own client. Only download's client gets the browser-compatible cookie policy;
 * search's client does not.
 */
package iapp.eric.utils.provider;

import iapp.eric.utils.base.Audio;
import iapp.eric.utils.base.Constant;
import iapp.eric.utils.base.FormatConversion;
import iapp.eric.utils.custom.Gecimi;
import iapp.eric.utils.enhance.CharsetInfo;
import iapp.eric.utils.metadata.Lyric;
import iapp.eric.utils.metadata.LyricEngine;
import iapp.eric.utils.metadata.LyricInfo;
import iapp.eric.utils.metadata.LyricList;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMLyricEngine extends LyricEngine {

	@Override
	public ArrayList<LyricList> search(HashMap<String, String> paramValues) {
		String songName = paramValues.get("songName");
		String artist = paramValues.get("artist");
		ArrayList<LyricList> candidateList = null;

		// With artist null the path ends at the song name; song "X" and artist "Y" give
		// SITE/api/lyric/X/Y.
		if (songName == null){
			return null;
		}

		String strUrl;
		if (artist == null){
			strUrl = Gecimi.SITE + "/api/lyric/" + songName;
		} else {
			strUrl = Gecimi.SITE + "/api/lyric/" + songName + "/" + artist;
		}
		String url = FormatConversion.toURLEncode(strUrl);
		Constant.innerTrace("encodeUrl=" + url);
		HttpGet httpRequest = new HttpGet(url);
		try {
//          Create default HttpClient
			HttpClient httpClient = new DefaultHttpClient();

//          Execute HTTP Get Request
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				// If the body is not JSON or has no "result" array, org.json throws JSONException,
				// which is caught below and leads to null.
				JSONObject obj = new JSONObject(strResult);
				JSONArray jsonArray = obj.getJSONArray("result");
				candidateList = new ArrayList<LyricList>();
				for (int i=0; i<jsonArray.length(); i++){
					// Each element is cast to JSONObject, and a missing key in any getString
					// throws. One bad entry therefore drops the whole list, and the search returns
					// null.
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					LyricList c = new LyricList(Audio.LyricEngineType.LET_GCM, 
							jsonObject.getString("aid"),
							jsonObject.getString("sid"), 
							jsonObject.getString("lrc"),
							jsonObject.getString("artist_id"),
							jsonObject.getString("song"));
					candidateList.add(c);
				}
				// An empty "result" array returns an empty list, not null.
				return candidateList;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached on a non-200 status or on any exception from the request or the JSON parsing.
		Constant.innerTrace("search lyric failed");
		return null;
	}

	@Override
	public String download(Lyric l) {
		String strUrl = l.getLrcUrl();
		Constant.innerTrace("url=" + strUrl);
		String url = FormatConversion.toURLEncode(strUrl);
		Constant.innerTrace("encodeUrl=" + url);
		HttpGet httpRequest = new HttpGet(url);
		String strResult = null;
		try {
//          Create default HttpClient
			HttpClient httpClient = new DefaultHttpClient();
			HttpClientParams.setCookiePolicy(httpClient.getParams(),CookiePolicy.BROWSER_COMPATIBILITY);

//          Execute HTTP Get Request
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				byte [] byteResult = EntityUtils.toByteArray(httpResponse.getEntity());
				// A null charset from detection means none was recognised, and the bytes are then
				// read as GBK.
				String encode = CharsetInfo.getEncode(new ByteArrayInputStream(byteResult), byteResult.length);
				if (encode == null) {
					try {
						strResult = new String(byteResult, "GBK");
					} catch (UnsupportedEncodingException e) {
						// An unsupported charset name gives an empty string, which callers can
						// tell apart from the null of a failed request.
						strResult = "";
					}
				} else {
					Constant.innerTrace("encode=" + encode);
					try {
						strResult = new String(byteResult, encode);
					} catch (UnsupportedEncodingException e) {
						strResult = "";
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Still null when the status was not 200 or the request threw.
		return strResult;
	}

	@Override
	public LyricInfo parse(String paramPath) {
		// Always returns null for any path.
		return null;
	}

}
