/*
 * Builds the request URLs the player sends to its video, layout, statistics, acceleration and
 * ad-config services by joining a base domain, a fixed path and query parameters. The base domains
 * live in mutable static fields that initServer points at one of four domain sets. The shared
 * query suffix lives in commmonParams, which initCommonParams fills from the AppContext play
 * parameters and DeviceInfo. Each getter reads those statics at call time, so both initializers
 * must run before any URL is built. A builder called before initCommonParams gets the text "null"
 * in place of the suffix, as Java string concatenation produces.
 */
package com.youku.player.base.api;

import android.os.Build;
import android.text.TextUtils;

import com.youku.player.base.logger.LG;
import com.youku.player.manager.AppContext;
import com.youku.player.setting.PlayerSettings;
import com.youku.player.utils.DeviceInfo;
import com.youku.player.utils.SystemInfo;

public class URLContainer {
	private static final String TAG = URLContainer.class.getSimpleName();
	/**
	 * WIRELESS TV DOMAIN
	 */
	private static final String TEST_YOUKU_WIRELESS_TV_DOMAIN = "http://test.tv.api.videoservice.example/";
	/**
	 * Read once when the class loads: the youku.tv_domain system property overrides the default.
	 * The official layout domain below is derived from this value, so overriding it moves both.
	 */
	private static final String OFFICIAL_YOUKU_WIRELESS_TV_DOMAIN = System.getProperty("youku.tv_domain", "http://tv.api.videoservice.example/");
	/**
	 * Active main domain used by most builders; it holds this literal only until initServer
	 * replaces it.
	 */
	private static String  YOUKU_WIRELESS_MAIN_DOMAIN = "http://tv.api.videoservice.example/";

	/**
	 * WIRELESS LAYOUT DOMAIN
	 */
	private static final String TEST_YOUKU_WIRELESS_LAYOUT_DOMAIN = "http://test.tv.api.videoservice.example/layout/";
	private static final String OFFICIAL_YOUKU_WIRELESS_LAYOUT_DOMAIN = OFFICIAL_YOUKU_WIRELESS_TV_DOMAIN + "layout/";
	/**
	 * Active layout domain read by getRelatedMovie, getDramaListTotal and getDetailInfoById. Until
	 * initServer runs it keeps this literal and ignores any system property override.
	 */
	private static String YOUKU_WIRELESS_LAYOUT_DOMAIN = "http://tv.api.videoservice.example/layout/";
	
	/**
	 * VV WIRELESS DOMAIN
	 */
	public static String OFFICIAL_YOUKU_WIRELESS_STATIS_DOMAIN = System.getProperty("youku.statis_domain", "http://statis.api.videoservice.example/openapi-wireless/");
	private static String TEST_YOUKU_WIRELESS_STATIS_DOMAIN = "http://test1.api.videoservice.example/openapi-wireless/";
    /**
     * Active statistics domain used by getVVUrl. Unlike the main and layout fields, it starts from
     * the official value, including any youku.statis_domain override.
     */
    public static String YOUKU_WIRELESS_STATIS_DOMAIN = OFFICIAL_YOUKU_WIRELESS_STATIS_DOMAIN;
	
	/**
	 * ACC ABILITY DOMAIN
	 */
	public static final String TEST_YOUKU_WIRELESS_ACC_ABILITY_DOMAIN = "http://desktop.videoservice.example/ottp2p";

	public static final String OFFICIAL_YOUKU_WIRELESS_ACC_ABILITY_DOMAIN = System.getProperty("youku.acc_domain", "http://desktop.videoservice.example/ottp2p");
	
	/**
	 * Active base for getAccAbilityUrl, which appends /switch.php to it, so it carries no trailing
	 * slash.
	 */
	public static String YOUKU_WIRELESS_ACC_ABILITY_DOMAIN = "http://desktop.videoservice.example/ottp2p";
	
	/**
	 * SDKCONFIG DOMAIN
	 */
	public static final String OFFICIAL_YOUKU_SDKCONFIG_URL=System.getProperty("youku.sdkconfig_url", "http://valf.atm.videoservice.example/sdkconfig.xml");

	/**
	 * Active ad SDK config URL; every branch of initServer replaces it.
	 */
	public static String YOUKU_WIRELESS_AD_SDKCONFIG_URL="http://valf.atm.cp31.ott.partnertv.example/sdkconfig.xml";
	
	/**
	 * SESSION ID DATA PARAMS
	 */
	public static final String SID_DATA_CTYPE = "30";
	
	public static final String SID_DATA_EV = "1";
	
	/**
	 * GET PLAY PARAMS
	 */
	public static final String H264_URL = "common/v3/hasadv/play?id=";
	/**
	 * Same path that getVideoAdUrl writes inline.
	 */
	public static final String H265_URL = "v3/common/h265/play?id=";

    /**
     * Ends with a colon, so a port number has to be appended before it forms a usable address.
     */
    public static final String P2PACC_LOCAL_HOST = "http://127.0.0.1:";
    private static final String TEST_CIBN_TV_DOMAIN = "http://test.partner.api.ott.videoservice.example/";
    private static final String TEST_CIBN_LAYOUT_DOMAIN = "http://test.partner.api.ott.videoservice.example/layout/";

	
	private static final String OFFICIAL_CIBN_TV_DOMAIN = "http://partner.api.3g.cp31.ott.partnertv.example/";
	private static final String OFFICIAL_CIBN_LAYOUT_DOMAIN = "http://partner.api.3g.cp31.ott.partnertv.example/layout/";
	private static final String OFFICIAL_CIBN_STATIS_DOMAIN = "http://statis.api.3g.cp31.ott.partnertv.example/openapi-wireless/";
	private static final String OFFICIAL_CIBN_ACC_DOMAIN = "http://desktop.cp31.ott.partnertv.example/ottp2p";
	public  static final String OFFICIAL_CIBN_SDKCONFIG_URL = "http://valf.atm.cp31.ott.partnertv.example/sdkconfig.xml";
	
	public static final int JX_TV = 97;
	public static final int JX_MOVIE = 96; 
	public static final int JX_ANIME = 100; 
	public static final int JX_VAR = 85; 
	
	public static String getRelatedMovie(String sid,String format)
	{
		// Always asks for page 1 with 20 items; only the sid and format vary.
		String url = YOUKU_WIRELESS_LAYOUT_DOMAIN
				+ "smarttv/movie/relate?pg=1&pz=20&sid="+sid+"&format="+format+"&"+commmonParams;
		LG.d(TAG,"getRelatedMovie url = " + url);
		return url;
	}
	
	public static String getDramaListTotal(String showid) {
		
		
		String url = YOUKU_WIRELESS_LAYOUT_DOMAIN
				+ "smarttv/shows/" + showid+ "/series?"+commmonParams;
		LG.d(TAG,"ShowListUrl url = " + url);
		return url;
	}
	
	public static String getDetailInfoById(String id) 
	{
		String url = YOUKU_WIRELESS_LAYOUT_DOMAIN
				+ "smarttv/play/detail?id=" + id+"&format=6,1,5,7&"+commmonParams;
		LG.d(TAG,"getDetailInfoById url = " + url);
		return url;
	}

	public static String getDramaListByPage(String showid,int pageingsize,int page,String seq,String format) {
		// Built on the main domain rather than the layout domain. For example, pageingsize 20 and
		// page 2 append &pz=20&pg=2 after the format, followed by the order value as given.
		String url = YOUKU_WIRELESS_MAIN_DOMAIN
				+ "shows/" + showid + "/reverse/videos?" + commmonParams+"&format="+format+"&pz="+pageingsize+"&pg="+page+"&order="+seq;
		LG.d(TAG,"ShowListUrl url = " + url);
		return url;
	}
	
	public static String getPlayerAuthr(String vendor, String model, String cpu)
	{
		// Values are concatenated as given, and the common parameters follow after a separating
		// '&'.
		String url = YOUKU_WIRELESS_MAIN_DOMAIN
				+ "ykew/cibn/player/sdk_settings?" + "manufacture=" + vendor + "&model=" + model + "&cpu=" + cpu +"&"+commmonParams;
		return url;
	}
	
	public static String getPlayerDecodeConfig(String sdk)
	{
		// The ua value is taken from SystemInfo.getDeviceModel at call time rather than from a
		// parameter.
		String url = YOUKU_WIRELESS_MAIN_DOMAIN
				+ "tv/player/type?" + "ua=" + SystemInfo.getDeviceModel()+"&sdk="+sdk+"&"+commmonParams;
		
		LG.d(TAG,"getPlayerDecodeConfig url = " + url);
		return url;
	}
	
	/**
	 * Get Play Detail URL with Ad
	 * 
	 * @param vid
	 *            Play Video ID
	 * @param language
	 *            video play language
	 * @param point
	 *            sent as the "cl" parameter
	 * @param sessionId
	 *            session ID
	 * @param streamtypes
	 *            video formats
	 * @return
	 */
	public static String getVideoAdUrl(String vid, String language, int 
			point, String sessionId, String streamtypes,String rst,String position,String streamCoding) {
		// The query fixes point=1 and is_fullscreen=1, while the caller's point goes out as cl.
		// Site, ctype, did and ouid are read from the shared AppContext play parameters at call
		// time. dq comes from getAdDefinition, so a changed preferred definition shows up on the
		// next call.
		String url = YOUKU_WIRELESS_MAIN_DOMAIN
				+ "v3/common/h265/play?id=" + vid + "&format=" + streamtypes
				+ "&point=1&language=" + language
				+ "&cl=" + point + "&site=" + AppContext.getInstance().playParams.site
				+ "&position="+position+"&is_fullscreen=1&player_type=tvdevice&sessionid=" + sessionId
				+ "&device_type=tv&device_brand=" + DeviceInfo.BRAND 
				+ "&aw=a&rst="+rst+"&mac=" + DeviceInfo.MAC + "&version=1.0&ctype="
				+ AppContext.getInstance().playParams.cType + "&did="+ AppContext.getInstance().playParams.GUID+ "&ouid=" 
				+ AppContext.getInstance().playParams.OUID + "&hd3_limit=2&streamcoding="+streamCoding+"&dq="+getAdDefinition()+"&"+commmonParams;
		
		LG.d(TAG, "getVideoAdUrl url = " + url);
		return url;
	}

	/**
	 * Get the Ad image URL.
	 * 
	 * @param vid
	 *            vid
	 * @param isvipad
	 *            value of the is_fullscreen parameter
	 * @return
	 */
	public static String getAdImageUrl(String vid, int isvipad) {
		// Takes the session id from AppContext rather than from a parameter, so it matches
		// whatever getPlayDetailParam last stored there. Position and rst are fixed at 10 and
		// m3u8.
		String url = YOUKU_WIRELESS_MAIN_DOMAIN+ "adv?vid=" + vid + "&site=" + AppContext.getInstance().playParams.site
				+ "&position=10&is_fullscreen=" + isvipad + "&player_type=tvdevice&sessionid=" + AppContext.getInstance().playParams.sessionId
				+ "&device_type=tv&device_brand=" + DeviceInfo.BRAND + "&aw=a&rst=m3u8&mac=" + DeviceInfo.MAC + "&version=1.0" + "&ouid="
				+ AppContext.getInstance().playParams.OUID+ "&"+commmonParams;
		LG.d(TAG, "getAdUrl url = " + url);
		return url;
	}
	/**
	 * 
	 * @param version
	 * @return
	 */
	public static String getAccAbilityUrl(String version) {
		// Scales the SystemInfo readings down by 1000 and 1024 before sending them.
		String cpu = String.valueOf(SystemInfo.getCPUMaxFreq()/1000);
		String mem = String.valueOf(SystemInfo.getAppMem()/1024L);
		String model=SystemInfo.getDeviceModel();
		// %7C is the percent-encoded '|', so both ABIs arrive as a single platform value.
		String platform=Build.CPU_ABI+"%7C"+Build.CPU_ABI2;
		StringBuilder sb=new StringBuilder();
		// This URL carries no commmonParams suffix; pid is added explicitly instead.
		sb.append(URLContainer.YOUKU_WIRELESS_ACC_ABILITY_DOMAIN);
		sb.append("/switch.php");
		sb.append("?pid=");
		sb.append(AppContext.getInstance().playParams.pid);
		sb.append("&version=");
		sb.append(version);
		sb.append("&cpu=");
		sb.append(cpu);
		sb.append("&mem=");
		sb.append(mem);
		sb.append("&platform=");
		sb.append(platform);
		sb.append("&product=youku&model=");
		sb.append(model);
		sb.append("&osver=");
		sb.append(Build.VERSION.SDK_INT);
		
		return sb.toString();
	}
	
	public static String getVVUrl(String params){
		
		String url = YOUKU_WIRELESS_STATIS_DOMAIN
				+ "statis/vv?" +commmonParams+params;
		LG.d(TAG,"getVVUrl sendVVUrl = " + url);
		return url;
	}
	
	/**
	 * Shared query suffix that starts with pid=. It is null until initCommonParams runs, and each
	 * call rebuilds it whole.
	 */
	public static String commmonParams;

	/**
	 * pid is written unconditionally, and the other optional values only when non-empty. The
	 * suffix therefore ranges from pid and ppid alone up to seven keys.
	 */
	public static void initCommonParams(String version) {

		StringBuilder sb=new StringBuilder();
		
		sb.append("pid=");
		sb.append(AppContext.getInstance().playParams.pid);
		if(!TextUtils.isEmpty(AppContext.getInstance().playParams.GUID))
		{
			sb.append("&guid=");
			sb.append(AppContext.getInstance().playParams.GUID);
		}
		if(!TextUtils.isEmpty(AppContext.getInstance().playParams.GDID))
		{
			sb.append("&ngdid=");
			sb.append(AppContext.getInstance().playParams.GDID);
		}
		if(!TextUtils.isEmpty(version))
		{
			sb.append("&ver="+version);
		}
		if(!TextUtils.isEmpty(DeviceInfo.OPERATOR))
		{
			sb.append("&operator="+DeviceInfo.OPERATOR);
		}
		if(!TextUtils.isEmpty(DeviceInfo.NETWORKTYPE))
		{
			sb.append("&network="+DeviceInfo.NETWORKTYPE);
		}
		
		// ppid always closes the suffix, so anything appended after commmonParams needs its own
		// leading '&', as getDramaListByPage does.
		sb.append("&");
		sb.append("ppid=");
		sb.append("YOUR_PPID");
		
		commmonParams=sb.toString();
		
		LG.d(TAG,"commmonParams = " + commmonParams);
	}
	/*
	 * Maps the preferred play definition to the ad "dq" parameter.
	 */
	public static String getAdDefinition()
	{
		// Every branch overwrites this initial value. For example, preference 4 maps to 1080P,
		// while 3 and any unlisted value such as 0 both give hd2.
		String dq="hd2";
		
		switch (PlayerSettings.getPreferDefinition()) {
		case 2:
			dq = "mp4";
			break;
		case 3:
			dq = "hd2";
			break;
		case 4:
			dq = "1080P";
			break;
		case 5:
			dq = "4K";
			break;
			
		case 1:
			dq = "flv";
			break;

		default:
			dq = "hd2";
			break;
		}
		
		return dq;
	}
	/**
	 * @param offcial
	 *            使用正式服务器
	 */
	public static void initServer(boolean offcial,boolean cibn)
	{
		// Assigns all five active fields in every branch, so the last call alone decides the set.
		// Both test branches keep the official acceleration domain and an official ad config URL,
		// and the test partner branch uses the default set's test statistics domain.
		LG.d(TAG, "initServer officialServer="+offcial+" ,isCibn: "+cibn);
		
		if (offcial)
		{
			if(cibn)
			{
				/**
				 * partner domain
				 */
				YOUKU_WIRELESS_MAIN_DOMAIN=OFFICIAL_CIBN_TV_DOMAIN;
				YOUKU_WIRELESS_LAYOUT_DOMAIN=OFFICIAL_CIBN_LAYOUT_DOMAIN;
				YOUKU_WIRELESS_STATIS_DOMAIN=OFFICIAL_CIBN_STATIS_DOMAIN;
				YOUKU_WIRELESS_ACC_ABILITY_DOMAIN = OFFICIAL_CIBN_ACC_DOMAIN;
				YOUKU_WIRELESS_AD_SDKCONFIG_URL = OFFICIAL_CIBN_SDKCONFIG_URL;
			}else{
				/**
				 * default domain
				 */
				YOUKU_WIRELESS_MAIN_DOMAIN=OFFICIAL_YOUKU_WIRELESS_TV_DOMAIN;
				YOUKU_WIRELESS_LAYOUT_DOMAIN=OFFICIAL_YOUKU_WIRELESS_LAYOUT_DOMAIN;
				YOUKU_WIRELESS_STATIS_DOMAIN=OFFICIAL_YOUKU_WIRELESS_STATIS_DOMAIN;
				YOUKU_WIRELESS_ACC_ABILITY_DOMAIN = OFFICIAL_YOUKU_WIRELESS_ACC_ABILITY_DOMAIN;
				YOUKU_WIRELESS_AD_SDKCONFIG_URL = OFFICIAL_YOUKU_SDKCONFIG_URL;
			}
			
		}else {
			if(cibn)
			{
				YOUKU_WIRELESS_MAIN_DOMAIN=TEST_CIBN_TV_DOMAIN;
				YOUKU_WIRELESS_LAYOUT_DOMAIN=TEST_CIBN_LAYOUT_DOMAIN;
				YOUKU_WIRELESS_STATIS_DOMAIN=TEST_YOUKU_WIRELESS_STATIS_DOMAIN;
				YOUKU_WIRELESS_ACC_ABILITY_DOMAIN = OFFICIAL_YOUKU_WIRELESS_ACC_ABILITY_DOMAIN;
				YOUKU_WIRELESS_AD_SDKCONFIG_URL = OFFICIAL_CIBN_SDKCONFIG_URL;
			}else{
				YOUKU_WIRELESS_MAIN_DOMAIN=TEST_YOUKU_WIRELESS_TV_DOMAIN;
				YOUKU_WIRELESS_LAYOUT_DOMAIN=TEST_YOUKU_WIRELESS_LAYOUT_DOMAIN;
				YOUKU_WIRELESS_STATIS_DOMAIN=TEST_YOUKU_WIRELESS_STATIS_DOMAIN;
				YOUKU_WIRELESS_ACC_ABILITY_DOMAIN = OFFICIAL_YOUKU_WIRELESS_ACC_ABILITY_DOMAIN;
				YOUKU_WIRELESS_AD_SDKCONFIG_URL = OFFICIAL_YOUKU_SDKCONFIG_URL;
			}
		}
	
	}
	
	public static final String Cookie4k="COOKIE_PLACEHOLDER";

}
