/*
 * Searches a lyric site for a song and downloads the lyric text, using one HTTP GET per call.
 * search needs both a song name and an artist. It builds a query on Baidu.SITE and gives a 200
 * response body to PullBaiduParser, which yields a single LyricList; the caller's artist and song
 * name are then written onto that entry. download reads the lyric URL from a Lyric, fetches the
 * raw bytes and decodes them with the charset that CharsetInfo detects, or GBK when it detects
 * none. Each call builds its own DefaultHttpClient, so no state is shared between calls.
 */
package iapp.eric.utils.provider;

import iapp.eric.utils.base.Constant;
import iapp.eric.utils.base.FormatConversion;
import iapp.eric.utils.custom.Baidu;
import iapp.eric.utils.enhance.CharsetInfo;
import iapp.eric.utils.internal.PullBaiduParser;
import iapp.eric.utils.metadata.Lyric;
import iapp.eric.utils.metadata.LyricEngine;
import iapp.eric.utils.metadata.LyricInfo;
import iapp.eric.utils.metadata.LyricList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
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

public class BaiduLyricEngine extends LyricEngine {

	@Override
	public ArrayList<LyricList> search(HashMap<String, String> paramValues) {
		String songName = paramValues.get("songName");
		String artist = paramValues.get("artist");
		ArrayList<LyricList> candidateList = null;

		// Both keys are required, and a missing one returns null before any request is sent. A
		// network failure or non-200 reply also returns null.
		if (songName == null || artist == null)
		{
			return null;
		}

		//http://box.zhangmen.baidu.com/x?op=12&count=1&title=linshensi$$XT$$$$
		candidateList = new ArrayList<LyricList>();

		StringBuilder strUrl = new StringBuilder();
		// The title packs both values with $$ separators, so song "A" and artist "B" give
		// title=A$$B$$$$ with count=1.
		strUrl.append(Baidu.SITE + "/x?op=12&count=1&title=");
		strUrl.append(songName + "$$" + artist + "$$$$");
		Constant.innerTrace("url=" + strUrl);
		String url = FormatConversion.toURLEncode(strUrl.toString());
		Constant.innerTrace("encodeUrl=" + url);
		HttpGet httpRequest = new HttpGet(url);
		try {
//          Create default HttpClient
			HttpClient httpClient = new DefaultHttpClient();
			HttpClientParams.setCookiePolicy(httpClient.getParams(),CookiePolicy.BROWSER_COMPATIBILITY);

//          Execute HTTP Get Request
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			// Any status other than 200 skips parsing and falls through to the final return null.
			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Constant.innerTrace("strResult = " + strResult);
				PullBaiduParser pbp = new PullBaiduParser();
				try {
					// EntityUtils has already decoded the body to a String, and here it is
					// re-encoded as UTF-8 bytes for the parser.
					LyricList c = pbp.parse(new ByteArrayInputStream(strResult.getBytes("UTF-8")));
					// The caller's artist and song name overwrite whatever the parser stored on
					// the entry.
					c.setArtist(artist);
					c.setSongName(songName);
					candidateList.add(c);
					Constant.innerTrace("baidu lyric url = "+c.getLrcUrl());
					return candidateList;
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure returns the still-empty list rather than null, so an empty
					// list means the site replied but the reply could not be parsed.
					return candidateList;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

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
				// Detection runs over the whole byte array, and a null result means no charset was
				// recognised, which leads to the GBK fallback.
				String encode = CharsetInfo.getEncode(new ByteArrayInputStream(byteResult), byteResult.length);
				if (encode == null) {
					try {
						strResult = new String(byteResult, "GBK");
					} catch (UnsupportedEncodingException e) {
						// An unsupported charset name gives an empty string, while null means the
						// request failed or the status was not 200.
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
		return strResult;
	}

	@Override
	public LyricInfo parse(String paramPath) {
		// Always returns null for any path.
		return null;
	}

}
