/*
 * Searches a music store's song search for lyric candidates and downloads lyrics through a
 * per-song URL. search sends the song name and the optional artist encoded as gb2312, decodes the
 * reply as gb2312 and converts it with Tencent.toJson before parsing. Each "songlist" entry
 * becomes a LyricList whose lyric URL comes from Tencent.generateLyricUrl on its song_id. An entry
 * is kept only if its price differs from INVALID_PRICE and its artist contains the requested
 * artist. download fetches that URL, decodes it as gb2312 and passes it to PullTencentParser,
 * which returns the lyric string. Each call uses a fresh client.
 */
package iapp.eric.utils.provider;

import iapp.eric.utils.base.Audio;
import iapp.eric.utils.base.Constant;
import iapp.eric.utils.base.FormatConversion;
import iapp.eric.utils.custom.Tencent;
import iapp.eric.utils.internal.PullTencentParser;
import iapp.eric.utils.metadata.Lyric;
import iapp.eric.utils.metadata.LyricEngine;
import iapp.eric.utils.metadata.LyricInfo;
import iapp.eric.utils.metadata.LyricList;

import java.io.ByteArrayInputStream;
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

public class TencentLyricEngine extends LyricEngine {
	/**
	 * Entries whose price equals this value, ignoring case, are left out of search results.
	 */
	private static final String INVALID_PRICE = "250";

	@Override
	public ArrayList<LyricList> search(HashMap<String, String> paramValues) {
		String songName = paramValues.get("songName");
		String artist = paramValues.get("artist");
		ArrayList<LyricList> candidateList = null;

		if (songName == null){
			return null;
		}

		StringBuilder strUrl = new StringBuilder();
		if (artist == null)
		{
			strUrl.append(Tencent.SEARCH_SITE + "/fcgi-bin/shopsearch.fcg?value=");
			strUrl.append(songName + "&type=qry_song");
			// Only page 1 is requested, with page_record_num=50, and no further pages are fetched.
			strUrl.append("&out=json&page_no=1&page_record_num=50");
		}
		else
		{
			strUrl.append(Tencent.SEARCH_SITE + "/fcgi-bin/shopsearch.fcg?value=");
			// The artist is sent to the server as a query parameter and is also filtered locally
			// after the reply arrives.
			strUrl.append(songName + "&artist=" + artist + "&type=qry_song");
			strUrl.append("&out=json&page_no=1&page_record_num=50");
		}


		Constant.innerTrace("url=" + strUrl);

		// The gb2312 overload is used here, unlike the single-argument encoding used for download
		// URLs.
		String url = FormatConversion.toURLEncode(strUrl.toString(), "gb2312");
		Constant.innerTrace("encodeUrl=" + url);
		HttpGet httpRequest = new HttpGet(url);

		try {
//          Create default HttpClient
			HttpClient httpClient = new DefaultHttpClient();
			HttpClientParams.setCookiePolicy(httpClient.getParams(),CookiePolicy.BROWSER_COMPATIBILITY);

//          Execute HTTP Get Request
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				byte[] byteResult = EntityUtils.toByteArray(httpResponse.getEntity());
				// The reply is decoded as gb2312, the same charset used to encode the query.
				String decodeResult = new String(byteResult, "gb2312");
				Constant.innerTrace("decodeResult = "+decodeResult);
				String standardJson = Tencent.toJson(decodeResult);
				Constant.innerTrace("standardJson="+standardJson);
				JSONObject tso = new JSONObject(standardJson);
				JSONArray jsonArray = tso.getJSONArray("songlist");
				if (jsonArray == null){
					return null;
				}

				candidateList = new ArrayList<LyricList>();

				for (int i=0; i<jsonArray.length(); i++){
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					// The lyric URL is built from song_id rather than read from the reply.
					LyricList c = new LyricList(Audio.LyricEngineType.LET_TT, 
								jsonObject.getString("album_id"),
								jsonObject.getString("song_id"), 
								Tencent.generateLyricUrl(jsonObject.getString("song_id")),
								jsonObject.getString("singer_name"),
								jsonObject.getString("song_name"),
								jsonObject.getString("album_name"));
								String price = jsonObject.getString("price");
								// Filter example: with artist "Jay", an entry whose LyricList
								// artist is "Jay Chou" is kept, because contains is a
								// case-sensitive substring test. When artist is null, every entry
								// with a valid price is kept.
								if (!price.equalsIgnoreCase(INVALID_PRICE)){
									if (artist == null || c.getArtist().contains(artist))
										candidateList.add(c);
								}
				}
				// The list can be empty when every entry was filtered out.
				return candidateList;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on a non-200 status or on any exception during the request or the JSON handling.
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
		try
		{
//          Create default HttpClient
			HttpClient httpClient = new DefaultHttpClient();
			HttpClientParams.setCookiePolicy(httpClient.getParams(),CookiePolicy.BROWSER_COMPATIBILITY);

//          Execute HTTP Get Request
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				byte [] byteResult = EntityUtils.toByteArray(httpResponse.getEntity());
				// The lyric reply is decoded as gb2312 before parsing.
				String decodeResult = new String(byteResult, "gb2312");
				Constant.innerTrace("decodeResult = "+decodeResult);

				PullTencentParser ptp = new PullTencentParser();
				try {
					// getBytes() with no argument re-encodes the text in the platform default
					// charset before it reaches the parser.
					strResult = ptp.parse(new ByteArrayInputStream(decodeResult.getBytes()));
				} catch (Exception e) {
					// A parser failure leaves strResult null, the same as a failed request.
					e.printStackTrace();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}

	@Override
	public LyricInfo parse(String paramPath) {
		// Always returns null for any path.
		return null;
	}

}
