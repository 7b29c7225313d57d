/*
 * Wraps an HttpApi transport and offers static factories that build RequestParam descriptors for
 * request to send. Each descriptor pairs a URLContainer URL with a JSONParser for the expected
 * entity and an OpenAPIValidator. The factories do no I/O themselves. getPlayDetailParam also
 * generates a session id and stores it in the shared AppContext play parameters, where the ad
 * image URL later reads it. Because the URLs embed URLContainer's domains and common parameters,
 * its initializers must have run before these factories are called.
 */
package com.youku.player.base.api;

import android.os.Build;

import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;
import com.youku.player.base.api.validator.OpenAPIValidator;
import com.youku.player.base.entity.HardwarePlayer;
import com.youku.player.base.logger.LG;
import com.youku.player.base.parser.JSONParser;
import com.youku.player.base.utils.MD5Utils;
import com.youku.player.entity.AccResult;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.DetailTV;
import com.youku.player.entity.DetailTVList;
import com.youku.player.entity.PlayAuthrConfig;
import com.youku.player.entity.PlayerDecodeConfig;
import com.youku.player.entity.RequestResult;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.AppContext;
import com.youku.player.utils.SystemInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class YoukuPlayerClient {
	private static final String TAG = "YoukuPlayerClient";
	private HttpApi httpApi = null;
	private static String clientVersion = "";
	private static String systemVersion = "";
	
	private static final String NAME_POID = "poid";
	private static final String NAME_SVER = "sver";
	private static final String NAME_SYSVER = "sysver";
	private static final String NAME_PARTNER = "partner";
	private static final String NAME_PLAT = "plat";
	
	/**
	 * Each construction overwrites the static version fields shared by all instances. The client
	 * version is also handed to the BasicHttpApi.
	 */
	public YoukuPlayerClient(String clientVersion, String systemVersion) {
		super();
		this.httpApi = new BasicHttpApi(AbstractHttpApi.createHttpClient(),
				clientVersion);
		YoukuPlayerClient.clientVersion = clientVersion;
		YoukuPlayerClient.systemVersion = systemVersion;
	}


	/**
	 * Replaces spaces with '_' and commas with '-' before UTF-8 URL encoding, so "a b,c" becomes
	 * a_b-c; null yields an empty string.
	 */
	private static String formatParamString(String param) {
		if (param == null) {
			return "";
		}

		String p = param;
		try {
			p = p.replaceAll(" ", "_");
			p = p.replaceAll(",", "-");

			p = URLEncoder.encode(p, "UTF-8");
			return p;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return p;
	}

	public <T> T request(RequestParam<T> request) throws ParseException,
			com.youku.player.base.api.exception.SecurityException, PlayerException, IOException {
		// Sends to the URL held in the descriptor's baseURL and returns whatever doHttpRequest
		// produces, typed by the descriptor.
		return httpApi.doHttpRequest(request.baseURL, request);
	}
	
	public void request(String paramString) throws ParseException,
	com.youku.player.base.api.exception.SecurityException, PlayerException, IOException {
		// Passes no descriptor, and any result is discarded.
		httpApi.doHttpRequest(paramString, null);
	}
	
	
	public static RequestParam<VideoInfo> getPlayDetailParam(String vid,
			VideoInfo.LanguageBean languageSelected) {
		
		// Device H.265 support decides the value sent as streamcoding.
		String streamType = AppContext.getInstance().isSupportH265Device()? "h265":"h264";
		// Stored in the shared play parameters before the URL is built, so that getAdImageUrl,
		// which reads it from there, uses the same session as this play request.
		AppContext.getInstance().playParams.sessionId=getSessionId(vid);
		// A null language falls back to "default". Point 0 goes out as cl, with format list
		// 1,5,6,7,8,9, rst m3u8 and position 7.
		String url = URLContainer.getVideoAdUrl(vid,
				languageSelected == null ? "default" : languageSelected.langcode, 0,
				AppContext.getInstance().playParams.sessionId, "1,5,6,7,8,9", "m3u8","7",streamType);
		
		RequestParam<VideoInfo> requestParam = new RequestParam<VideoInfo>(
				new JSONParser(VideoInfo.class), new OpenAPIValidator(), true).setURL(url);

		LG.d(TAG, "getPlayDetailParam url : " + url);
		return requestParam;
	}
	
	public static String getTime() {
		// Result format: yyMMddhhmmss followed by "000"
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		// Removing dashes, colons and the space from the 19-character formatted string leaves 14
		// digits. substring(2) drops the first two year digits, and the "000" suffix brings the
		// total to 15 characters.
		return simpleDateFormat.format(new Date()).replace("-", "").replace("-", "").replace(":", "").replace(":", "").replace(" ", "").substring(2)+"000";
	}
	
	public static String getSessionId(String vid) {
			// Hashes time, vid and GUID together, so two calls for the same video within one
			// second give the same id.
			return MD5Utils.getMD5Str(getTime() + vid + AppContext.getInstance().playParams.GUID);
	}


	/**
	 * Builds the PlayAdImage query request.
	 * 
	 * @param vid
	 *             vid
	 * @return
	 */
	public static RequestParam<AdInfo> getPlayAdImageParam(String vid) {
		
		// Passes 1 as the is_fullscreen value.
		String url = URLContainer.getAdImageUrl(vid,1);
		RequestParam<AdInfo> requestParam = new RequestParam<AdInfo>(
				new JSONParser(AdInfo.class), new OpenAPIValidator(), true)
				.setURL(url);
		LG.d(TAG, "getPlayAdImageParam url : " + url);
		return requestParam;
	}
	
	public static RequestParam<RequestResult<PlayAuthrConfig>> getPlayerAuthr() {
		String url = URLContainer.getPlayerAuthr(AppContext.getInstance().playParams.vendor,
				SystemInfo.getDeviceModel(), Build.CPU_ABI);
		// The parser receives the raw RequestResult class; the PlayAuthrConfig type argument is
		// not passed to it.
		RequestParam<RequestResult<PlayAuthrConfig>> request = new RequestParam<RequestResult<PlayAuthrConfig>>(
				new JSONParser(RequestResult.class), new OpenAPIValidator(), true)
				.setURL(url);
		return request;
	}

    public static RequestParam<HardwarePlayer.HardwarePlayerUserSetting> getHardwareSettingParam(String vendor, String ua, String cpu) {
        return null;
    }
	
	public static RequestParam<RequestResult<PlayerDecodeConfig>> getPlayerDecodeConfig(String ver) {
		String url = URLContainer.getPlayerDecodeConfig(ver);
		// As with getPlayerAuthr, only the raw RequestResult class reaches the parser.
		RequestParam<RequestResult<PlayerDecodeConfig>> request = new RequestParam<RequestResult<PlayerDecodeConfig>>(
				new JSONParser(RequestResult.class), new OpenAPIValidator(), true)
				.setURL(url);
		return request;
	}
	
	/**
	 * 获取ACC播放能力
	 * @param version
	 * @return
	 */
	public static RequestParam<AccResult> getAccAbility(String version) {
		// This URL carries none of URLContainer's common parameters.
		String url = URLContainer.getAccAbilityUrl(version);
		LG.d(TAG, "Acc rul : "+url);
		RequestParam<AccResult> requestParam = new RequestParam<AccResult>(
				new JSONParser(AccResult.class), new OpenAPIValidator(), true)
				.setURL(url);
		return requestParam;
	}
	
	/**
	 * 获取播单列表
	 * @param showId
	 * @return
	 */
	public static RequestParam<DetailTVList> getVideoAlbumListInfo(String showId) {

		// Requests the full series list for the show from the active layout domain.
		RequestParam<DetailTVList> requestParam = new RequestParam<DetailTVList>(
		new JSONParser(DetailTVList.class), new OpenAPIValidator(), true)
				.setURL(URLContainer.getDramaListTotal(showId));
		return requestParam;
	}

	/**
	 * 获取相信detail
	 */
	public static RequestParam<DetailTV> getVideoAlbumDetailInfo(String vid) {
		RequestParam<DetailTV> requestParam = new RequestParam<DetailTV>(
				new JSONParser(DetailTV.class), new OpenAPIValidator(), true).setURL(URLContainer
				.getDetailInfoById(vid));
		return requestParam;
	}
	
}
