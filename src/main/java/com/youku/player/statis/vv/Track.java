/*
 * Collects playback statistics for one video view in static fields and sends them as two query
 * strings, a begin report and an end report, each through URLContainer.getVVUrl and a
 * StatisticsTask. Player callbacks drive the state: init() resets the per-view counters, play()
 * and pause() accumulate played time, the loading start/end pair records stalls, and the quality
 * start/end pair counts and times format switches. onVVEnd then assembles everything, including
 * per-vid entries from resultMap. A separate CDN path, setHasLoadingEvent and heartBeatCND,
 * appends "format,address,stallFlag|" records to cdnLoadingEvents. Player values come through
 * mIGetExtraParams, and until it is set every getter returns an empty string or zero.
 */
package com.youku.player.statis.vv;

import android.content.Context;
import android.text.TextUtils;

import com.youku.m3u8.M3u8ProxyWebServer;
import com.youku.player.ExtraParamsListener;
import com.youku.player.base.api.URLContainer;
import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.Util;
import com.youku.player.manager.AppContext;
import com.youku.player.utils.SystemInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class Track {
	public static String TAG = Track.class.getSimpleName();
	public static String TAG_SPECIAL_DEBUG = "CDN";

	/**
	 * Milliseconds of playback, added by pause() each time an open interval closes; onVVEnd
	 * reports it in seconds.
	 */
	public static long playTime;
	public static int isp2p;

	/**
	 * This flag and the next form the first-frame state machine: init() sets Start, play() moves
	 * it to End and starts timing, and onLoadingToPlayEnd clears End. A pause() while End is set
	 * re-arms Start, so the next play() restarts the timer.
	 */
	public static boolean trackLoadingToPlayStart;
	public static boolean trackLoadingToPlayEnd;
	private static long loadingToPlayStartTime;
	/**
	 * Monotonic start, in ms, of the playback interval currently open; only meaningful while
	 * stageStarted is true.
	 */
	private static long playStartedTime = 0;
	private static boolean stageStarted = false;
	public static boolean isCompleted = false;
	public static String sessionID;
	public static String beforeDuration;

	/**
	 * Stalls are recorded only while this is true (setTrackPlayLoading); it also gates the CDN
	 * path in setHasLoadingEvent.
	 */
	private static boolean trackPlayLoading = false;
	/**
	 * Non-zero means a stall is open; onPlayLoadingStart ignores further starts until
	 * onPlayLoadingEnd resets it to 0.
	 */
	private static long playLoadingStartTime = 0;
	private static long playLoadingPosition = 0;
	/**
	 * Recorded stalls as "positionSeconds,durationMs|" entries, trimmed and reported by onVVEnd.
	 */
	public static String playLoadingEvents = "";

	public static int videoQualityToSDTimes = 0;
	public static long videoQualityToSDLoadingTime = 0;

	public static int videoQualityToHDTimes = 0;
	public static long videoQualityToHDLoadingTime = 0;

	public static int videoQualityToHD2Times = 0;
	public static long videoQualityToHD2LoadingTime = 0;

	private static boolean trackChangeVideoQualtiy = false;
	private static long changeVideoQualityStartTime = 0;

	/**
	 * Wall-clock seconds of each recorded stall start, every entry followed by '|'.
	 */
	private static String playLoadingStartLocalTime = "";
	
	private static long videoDuration = 0;

	/**
	 * Counts only stalls actually appended to playLoadingEvents, so at most 20 are recorded per
	 * view.
	 */
	private static int loadingTimes = 0;
	private static final int MAX_TIMES_FOR_TRACK_LOADING_EVENTS = 20;

	/**
	 * Player position in ms of the last seek; stalls that start within 10 s of it are discarded.
	 */
	private static int seekPosition = 0;

	/**
	 * Callback the player supplies so this class can read the current format, position, ids and
	 * sid data on demand.
	 */
	public static interface IGetExtraParams extends ExtraParamsListener {
		public int getVideoFormat();

		public String getVideoSourceType();

		public int getCurPosition();
		
		public boolean isVideoPlaying();
		
		public String getSidData_sid();

		public String getSidData_token();

		public String getSidData_oip();

		public String getSidData_ctype();

		public String getSidData_ev();

		@Override
		public String getUserId();

		public String getVid();

		public int getVideoDuration();
	}

	public static IGetExtraParams mIGetExtraParams = null;

	/**
	 * Incremented by count4CDN() and reset to 0 by each heartBeatCND() flush.
	 */
	private static int count4CDN = 0;
	public final static int MAX_COUNT_CDN = 420;
	private static boolean hasLoading = false;// 是否发生了卡顿
	private static String cdnAddress = "";// 当前CDN地址
	private static String loadingVideoFormat = "";// 当前格式
	public static String cdnLoadingEvents = "";// cdn卡顿事件
	/**
	 * Seconds added to the playback position before looking up the CDN address, e.g. position
	 * 12000 ms gives 12 + 5 = 17.
	 */
	private final static int posWeight = 5;// 播放到哪一个切片开始判断
	public static String p2pVersion = "0.0.0.0";
	/**
	 * Per-vid strings of '|'-joined entries; LinkedHashMap keeps first-insertion order for
	 * getExperienceValue, and onVVEnd clears it after sending.
	 */
	private static Map<String, String> resultMap = new LinkedHashMap<String, String>();

	/**
	 * Rewrites the stored entries for vid by turning any entry exactly equal to value from ",0" to
	 * ",1", then rejoins them with '|'. If vid has no stored or an empty value, an empty string is
	 * stored instead.
	 */
	public static void setLoadingEvent(String vid, String value) {
		String val = resultMap.get(vid);
		if (val != null && !"".equals(val)) {
			String vals[] = val.split("[|]");
			val = "";
			for (int i = 0; i < vals.length; i++) {
				if (vals[i].equals(value)) {//14,0  --> 14,1
					vals[i] = value.replace(",0", ",1");
				}
				val += vals[i] + "|";
			}

			// The loop appends '|' after every entry, so the final one is removed here.
			if (val.length() > 0) {
				if (val.substring(val.length() - 1, val.length()).equals("|"))
					val = val.substring(0, val.length() - 1);
			}
		} else {
			val = "";
		}
		LG.d(TAG, "key = " + vid + " , value = " + val);
		resultMap.put(vid, val);
	}

	/**
	 * Appends value to vid's entries with a '|' separator and skips it when the existing joined
	 * string already contains it; the check is a substring test, not an entry-by-entry comparison.
	 */
	public static void setMapResult(String vid, String value) {
		String oldValue=resultMap.get(vid);
		if(oldValue!=null && !"".equals(oldValue)){
			if(oldValue.contains(value)){
				return;
			}
			value=oldValue+"|"+value;
		}
		resultMap.put(vid, value);
	}

	/**
	 * Joins the values of every vid with '|' and drops the trailing bar; an empty map gives "",
	 * and an empty stored value yields an empty segment between two bars.
	 */
	public static String getExperienceValue() {
		Collection<String> values = resultMap.values();
		StringBuffer sb = new StringBuffer();
		if (values != null) {
			Iterator<String> iterator = values.iterator();
			while (iterator.hasNext()) {
				sb.append(iterator.next());
				sb.append("|");
			}
			sb.trimToSize();
		}
		String value = sb.toString();
		if (value.length() > 0) {
			if (value.substring(value.length() - 1, value.length())
					.equals("|"))
				value = value.substring(0, value.length() - 1);
		}
		LG.d(TAG, "getExperienceValue() result = " + value);
		return value;
	}

	private static String getUserId() {
		return (mIGetExtraParams != null && !TextUtils.isEmpty(mIGetExtraParams
				.getUserId())) ? "" + mIGetExtraParams.getUserId() : "";
	}

	/**
	 * Only the formats 1 to 5 are passed on; any other number becomes "", which the quality-change
	 * methods treat as unknown and stop on.
	 */
	private static String getVideoFormat() {
		if (mIGetExtraParams != null) {
			int mat = mIGetExtraParams.getVideoFormat();
			return mat == 1 || mat == 2 || mat == 3 || mat == 4 || mat == 5 ? ""+mat : "";
		}
		return "";
	}

	private static String getVideoSourceType() {
		return (mIGetExtraParams == null) ?  "" 
				: mIGetExtraParams.getVideoSourceType();
	}
	
	private static String getFrom() {
		return mIGetExtraParams != null ?  mIGetExtraParams.getFrom(): "";
	}
	
	private static String getSessionId() {
		return (mIGetExtraParams != null && !TextUtils.isEmpty(mIGetExtraParams.getSessionId())) ? 
				"" + mIGetExtraParams.getSessionId() : "";
	}

	/**
	 * Non-positive numbers are reported as an empty field.
	 */
	private static String getFromNo() {
		return (mIGetExtraParams != null && mIGetExtraParams.getFromNo() > 0) ? 
				"" + mIGetExtraParams.getFromNo() : "";
	}
	
	/**
	 * Returns "" unless sid, token and oip are all non-empty. ctype is taken from AppContext
	 * playParams rather than getSidData_ctype, ev is always "1", and the result has no leading
	 * '&', which callers add themselves.
	 */
	public static String getSidParams()
	{
		if (mIGetExtraParams == null) return "";
		
		String sidParams = "";
		if(!TextUtils.isEmpty(mIGetExtraParams.getSidData_sid()) && 
				!TextUtils.isEmpty(mIGetExtraParams.getSidData_token()) && !TextUtils.isEmpty(mIGetExtraParams.getSidData_oip())){
			sidParams = new StringBuffer().append("sid=")
			.append(Util.URLEncoder(mIGetExtraParams.getSidData_sid()))
			.append("&ctype="+Util.URLEncoder(AppContext.getInstance().playParams.cType))
			.append("&ev="+Util.URLEncoder("1"))
			.append("&token=")
			.append(Util.URLEncoder(mIGetExtraParams.getSidData_token()))
			.append("&oip=")
			.append(Util.URLEncoder(mIGetExtraParams.getSidData_oip())).toString();
		}
		return sidParams;
	}
	
	public static long getVideoDuration(){
		return mIGetExtraParams != null ?  mIGetExtraParams.getVideoDuration(): 0;
	}
	
	public static int getCurPosition(){
		return mIGetExtraParams != null ?  mIGetExtraParams.getCurPosition(): 0;
	}

	/**
	 * Sends nothing for an empty vid. It stores sessionID so that onVVEnd reports the same
	 * session, and adds the sid parameters only when playCode is exactly "200".
	 */
	public static void onVVBegin(Context context, String vid,
			String playCode) {

		if (TextUtils.isEmpty(vid)) {
			LG.e(TAG, "onVVBegin vid is null.");
			return;
		}
		LG.d(TAG, "onVVBegin playCode:" + playCode + " ,vid : " + vid);
		sessionID = getSessionId();
		StringBuilder builder = new StringBuilder();
		builder.append("&sessionid=")
				.append(Util.URLEncoder(sessionID)).append("&id=")
				.append(Util.URLEncoder(vid)).append("&play_types=")
				.append(Util.URLEncoder(getVideoSourceType()))
				.append("&play_codes=").append(Util.URLEncoder(playCode))
				.append("&type=begin").append("&os=Android")
				.append("&user_id=").append(Util.URLEncoder(getUserId()))
				.append("&video_format=")
				.append(Util.URLEncoder(getVideoFormat()))
				.append("&vv_from=").append(Util.URLEncoder(getFrom()))
				.append("&vv_from_no=").append(getFromNo())
				.append("&playerType=")
				.append(AppContext.getInstance().playParams.playerCurrentDecodeType)
				.append("&deviceName=")
				.append(Util.URLEncoder(SystemInfo.getDeviceModel()))
				.append("&Manufacture=")
				.append(Util.URLEncoder(SystemInfo.getManfacture()))
				.append("&sdk_version=").append("1.1.2");
		if(!TextUtils.isEmpty(playCode) && playCode.equals("200")){
			String sidParams = getSidParams();
			if(!TextUtils.isEmpty(sidParams)){
				builder.append("&").append(sidParams);
			}
		}
		sendVVBegin(context, builder.toString());
	}
	
	/**
	 * Closes the current CDN window as one "format,address,flag|" record, filling in the format or
	 * address from current values if no stall captured them. It then resets the window state so
	 * the next call to setHasLoadingEvent starts a fresh window.
	 */
	public static void heartBeatCND(){
		StringBuffer sb = new StringBuffer();
		if(TextUtils.isEmpty(loadingVideoFormat)){
			loadingVideoFormat = getVideoFormat();
		}
		sb.append(loadingVideoFormat).append(",");
		if(TextUtils.isEmpty(cdnAddress)){
			int pos = getCurPosition() / 1000;
			cdnAddress = M3u8ProxyWebServer.getIpaddr(pos + posWeight);	
			LG.d(TAG_SPECIAL_DEBUG, "heartBeatCND cdnAddress="+cdnAddress+" pos="+pos);
		}
		sb.append(cdnAddress).append(",").append(hasLoading?1:0).append("|");
		cdnLoadingEvents += sb.toString();
		LG.d(TAG_SPECIAL_DEBUG, "heartBeatCND cdnLoadingEvents="+cdnLoadingEvents);
		
		count4CDN = 0;
		hasLoading = false;
		cdnAddress = "";
		loadingVideoFormat = "";
	}

	/**
	 * Returns false, sending nothing, for a blank vid or while the first frame is still pending
	 * (trackLoadingToPlayEnd set), and true after the end report has been queued.
	 */
	public static boolean onVVEnd(Context context, String vid) {

		if (TextUtils.isEmpty(vid)
				|| TextUtils.getTrimmedLength(vid) <= 0) {
			LG.e(TAG, "onVVEnd vid is null.");
			return false;
		}
		LG.d(TAG, "onVVEnd vid : " + vid);
		if (trackLoadingToPlayEnd) {
			LG.d(TAG,
					"trackLoadingToPlayEnd is true, don't send vvEnd");
			return false;
		}

		// Closes any open playback interval so that playTime includes it.
		pause();

		if (TextUtils.isEmpty(beforeDuration)) {
			beforeDuration = "0.00";
		}

		StringBuilder builder = new StringBuilder();
		// playTime in ms is reported in seconds with the value capped at 60000, e.g. 95500 ms
		// gives "95.50"; Locale.CHINA keeps '.' as the decimal separator.
		String playDurationSeconds = String.format(Locale.CHINA, "%.2f",
				Math.min(playTime / 1000f, 60 * 1000f));

		// Reported in minutes, e.g. a duration of 5400000 ms gives "90.00".
		String playDurationMinutes = String.format(Locale.CHINA, "%.2f", getVideoDuration()/1000f/60f);//视频时长
		builder.append("&sessionid=")
				.append(Util.URLEncoder(sessionID)).append("&id=")
				.append(Util.URLEncoder(vid)).append("&type=end")
				.append("&duration=")
				.append(Util.URLEncoder(playDurationSeconds))
				.append("&complete=").append(isCompleted ? 1 : 0)
				.append("&before_duration=")
				.append(Util.URLEncoder(beforeDuration))
				.append("&adv_before_duration=")
				.append(Util.URLEncoder(Track4AD.getBeforeDuration()))
				.append("&video_time=")
				.append(Util.URLEncoder(playDurationMinutes));

		playLoadingEvents = playLoadingEvents.trim();
		if(!playLoadingEvents.equals("")){
			if(playLoadingEvents.endsWith("|"))playLoadingEvents = playLoadingEvents.substring(0, playLoadingEvents.length() -1);
		}else{
			// "0,0" is sent when no stall was recorded.
			playLoadingEvents = "0,0";
		}
		
		// Drops the last stall time if it lies within 10 s of now. Example at now=255: "100|250|"
		// becomes "100|250" and then "100"; a single entry "250" becomes "0", and no entries at
		// all also give "0".
		playLoadingStartLocalTime = playLoadingStartLocalTime.trim();
		if(!TextUtils.isEmpty(playLoadingStartLocalTime)){
			if(playLoadingStartLocalTime.endsWith("|")){
				playLoadingStartLocalTime = playLoadingStartLocalTime.substring(0, playLoadingStartLocalTime.length() - 1);
			}
			String lastLoadingStartLocalTime = playLoadingStartLocalTime;
			if(playLoadingStartLocalTime.contains("|")){
				lastLoadingStartLocalTime = playLoadingStartLocalTime.substring(playLoadingStartLocalTime.lastIndexOf("|") + 1);
			}
			LG.d(TAG, "onPlayEnd playLoading lastLoadingStartLocalTime="+lastLoadingStartLocalTime+" systemTime="+System.currentTimeMillis()/1000);
			if(Math.abs(System.currentTimeMillis()/ 1000 - Long.parseLong(lastLoadingStartLocalTime)) <= 10){//结束前10s内的卡顿判定为误差值
				if(playLoadingStartLocalTime.contains("|")){//多次卡顿
					playLoadingStartLocalTime = playLoadingStartLocalTime.substring(0, playLoadingStartLocalTime.lastIndexOf("|"));
				}else{//仅一次卡顿
					playLoadingStartLocalTime = "0";
				}
			}
			LG.d(TAG, "onPlayEnd playLoadingStartLocalTime="+playLoadingStartLocalTime);
		}else{
			playLoadingStartLocalTime = "0";
		}
		
		
		// 播放卡顿分布情况，格式为：卡顿1拖动时长1,卡顿1持续时长1|卡顿2拖动时长2,卡顿2持续时长2|…
		String videoQualityToSDLoadingTimeSeconds = String.format(Locale.CHINA, "%.2f", (float) videoQualityToSDLoadingTime);
		String videoQualityToHDLoadingTimeSeconds = String.format(Locale.CHINA, "%.2f", (float) videoQualityToHDLoadingTime);
		String videoQualityToHD2LoadingTimeSeconds = String.format(Locale.CHINA, "%.2f",
				(float) videoQualityToHD2LoadingTime);
		builder.append("&play_load_events=")
				.append(Util.URLEncoder(playLoadingEvents))
				.append("&play_rates=")
				.append(Util.URLEncoder(playLoadingStartLocalTime))
				.append("&play_sd_times=").append(videoQualityToSDTimes)
				.append("&play_sd_duration=")
				.append(Util.URLEncoder(videoQualityToSDLoadingTimeSeconds))
				.append("&play_hd_times=").append(videoQualityToHDTimes)
				.append("&play_hd_duration=")
				.append(Util.URLEncoder(videoQualityToHDLoadingTimeSeconds))
				.append("&play_hd2_times=").append(videoQualityToHD2Times)
				.append("&play_hd2_duration=")
				.append(Util.URLEncoder(videoQualityToHD2LoadingTimeSeconds))
				.append("&play_types=")
				.append(Util.URLEncoder(getVideoSourceType()))
				.append("&os=Android").append("&user_id=")
				.append(Util.URLEncoder(getUserId()));
		
		String sidParams = getSidParams();
		if(!TextUtils.isEmpty(sidParams)){
			builder.append("&").append(sidParams);
		}
		
		// p2pVersion and isp2p are appended without URL encoding, unlike the other fields.
		builder.append("&play_experience=")
				.append(Util.URLEncoder(getExperienceValue()))
				.append("&video_format=")
				.append(Util.URLEncoder(getVideoFormat()))
				.append("&p2pVersion="+(p2pVersion))
				.append("&isp2p="+isp2p);
		sendVVEnd(context, builder.toString());
		// Only resultMap is cleared here; the other per-view counters are reset by init().
		resultMap.clear();
		LG.d(TAG, "onVVEnd end");
		return true;
	}

	/**
	 * Fires once per first-frame phase. beforeDuration is the time in ms since play() started
	 * timing, formatted with the default locale, unlike the Locale.CHINA calls elsewhere. Both
	 * flags are now false, so the play() call that follows opens the first playback interval.
	 */
	public static void onLoadingToPlayEnd() {
		LG.d(TAG, "trackLoadingToPlayEnd = "
				+ trackLoadingToPlayEnd);
		if (trackLoadingToPlayEnd) {
			trackLoadingToPlayEnd = false;

			beforeDuration = String.format("%.2f",
					(float) ((System.nanoTime() / 1000000) - loadingToPlayStartTime));

			LG.d(TAG, "beforeDuration :" + beforeDuration);

			play();
		}
	}

	/**
	 * Opens a stall only when tracking is on, fewer than 20 stalls have been recorded and no stall
	 * is already open. It records the monotonic start in ms and the player position.
	 */
	public static void onPlayLoadingStart(long currentPosition) {
		if (!trackPlayLoading || loadingTimes >= MAX_TIMES_FOR_TRACK_LOADING_EVENTS) {
			LG.d(TAG,"trackPlayLoading && loadingTimes >= MAX_TIMES_FOR_TRACK_LOADING_EVENTS");
			LG.d(TAG,"onPlayLoadingStart play_rates = " + playLoadingStartLocalTime + " ,currentPosition : " + currentPosition);
			return;
		}
		LG.d(TAG,"onPlayLoadingStart playLoadingStartTime = " + playLoadingStartTime);
		if (playLoadingStartTime != 0) {
			return;
		}
		playLoadingStartTime = System.nanoTime() / 1000000;
		LG.d(TAG, "onPlayLoadingStart :" + playLoadingStartTime);
		playLoadingPosition = currentPosition;
		LG.d(TAG, "onPlayLoadingStart playLoadingPosition = " + playLoadingPosition / 1000 + " seekPosition = " + (seekPosition / 1000));  
		//setSeekPosition调用的时候，可能之前正好是有缓冲的，所以会出现两次onPlayLoadingStart；
		//此处避免那次调用setSeekPosition后引起的第一个缓冲
		if (seekPosition > 0 && Math.abs(playLoadingPosition-seekPosition) <= 10000) {//拖动的时候相差10s以内判定为拖动引起
			playLoadingStartTime = 0;
			playLoadingPosition = 0;
			return;
		}
		// Wall-clock seconds are used here because onVVEnd compares them with the current time at
		// the end of the view.
		long systemTime = System.currentTimeMillis()/1000;
		playLoadingStartLocalTime += String.valueOf(systemTime) + "|";//秒级时间戳
		LG.d(TAG,"onPlayLoadingStart play_rates = " + playLoadingStartLocalTime + " ,currentPosition : " + currentPosition);
	}

	/**
	 * Closes the open stall and appends "positionSeconds,durationMs|", e.g. position 65000 with
	 * duration 1234.5 gives "65.00,1234.50|". With no open stall (start 0) nothing is recorded.
	 */
	public static void onPlayLoadingEnd() {
		LG.d(TAG, "onPlayLoadingEnd :trackPlayLoading = "+ trackPlayLoading + " , loadingTimes = " + loadingTimes);
		if (!trackPlayLoading || loadingTimes >= MAX_TIMES_FOR_TRACK_LOADING_EVENTS) {
			LG.d(TAG,"trackPlayLoading && loadingTimes >= MAX_TIMES_FOR_TRACK_LOADING_EVENTS");
		} else {
			float playLoadingTime = System.nanoTime() / 1E06F - playLoadingStartTime;
			float position = playLoadingPosition / 1000f;
			LG.e(TAG, "onPlayLoadingEnd loadingTime=" + playLoadingTime
					+ " loadingPosition=" + position);
			// The duration is computed before this check, so a zero start must be caught here
			// rather than earlier.
			if (playLoadingStartTime == 0 || playLoadingTime < 0 || position < 0) {
				return;
			} else {
				playLoadingEvents += String.format(Locale.CHINA, "%.2f",
						position) + ","
						+ String.format(Locale.CHINA, "%.2f", playLoadingTime)
						+ "|";
				playLoadingStartTime = 0;
				playLoadingPosition = 0;
				loadingTimes++;
			}
		}
		LG.d(TAG, "onPlayLoadingEnd playLoadingEvents="+playLoadingEvents+" playLoadingStartTime="+playLoadingStartTime);
	}

	/**
	 * Counts a switch for the format read at this moment (1, 2 or 3; 4 and 5 start timing without
	 * counting) and starts timing. An unknown format starts neither.
	 */
	public static void onChangeVideoQualityStart() {
		String videoFormat = getVideoFormat();
		LG.d(TAG, "onChangeVideoQualityStart videoFormat = " + videoFormat);
		if (TextUtils.isEmpty(videoFormat)) {
			return;
		}
		if(videoFormat.equals(String.valueOf(1))) {
			videoQualityToSDTimes++;
		} else if(videoFormat.equals(String.valueOf(2))) {
			videoQualityToHDTimes++;
		} else if (videoFormat.equals(String.valueOf(3))) {
			videoQualityToHD2Times++;
		} else if (videoFormat.equals(String.valueOf(4))) {
		} else if (videoFormat.equals(String.valueOf(5))) {
		}
		trackChangeVideoQualtiy = true;
		changeVideoQualityStartTime = System.nanoTime() / 1000000;
		LG.d(TAG,"onChangeVideoQualityStart loadingTime=" + changeVideoQualityStartTime);
	}

	/**
	 * Adds the elapsed ms to the total of the format read when the switch ends, which may differ
	 * from the one counted at the start. It needs both the flag and a non-zero start time.
	 */
	public static void onChangVideoQualityEnd() {
		if (trackChangeVideoQualtiy) {
			trackChangeVideoQualtiy = false;
		} else {
			return;
		}
		long loadingTime = 0;
		if (changeVideoQualityStartTime != 0) {
			loadingTime = System.nanoTime() / 1000000 - changeVideoQualityStartTime;
			LG.d(TAG,"onChangVideoQualityEnd loadingTime=" + loadingTime);
		} else {
			return;
		}
		if (loadingTime < 0) {
			return;
		}
		String videoFormat = getVideoFormat();
		LG.d(TAG, "onChangVideoQualityEnd videoFormat=" + videoFormat);
		if (TextUtils.isEmpty(videoFormat)) {
			return;
		}
		if (videoFormat.equals(String.valueOf(1))) {
			videoQualityToSDLoadingTime += loadingTime;
		} else if (videoFormat.equals(String.valueOf(2))) {
			videoQualityToHDLoadingTime += loadingTime;
		} else if (videoFormat.equals(String.valueOf(3))) {
			videoQualityToHD2LoadingTime += loadingTime;
		} else if(videoFormat.equals(String.valueOf(4))){
		} else if(videoFormat.equals(String.valueOf(5))){
		}
	}

	/**
	 * Starts the first-frame timer while Start is armed, and opens a playback interval only after
	 * the first frame (isFirstLoaded) and only if none is already open.
	 */
	public static void play() {
		LG.d(TAG, " play playStartedTime :" + playStartedTime);
		if (trackLoadingToPlayStart) {
			trackLoadingToPlayStart = false;
			trackLoadingToPlayEnd = true;
			loadingToPlayStartTime = System.nanoTime() / 1000000;
			LG.d(TAG, "loadingToPlayStartTime :" + loadingToPlayStartTime);
		}
		if (isFirstLoaded() && !stageStarted) {
			stageStarted = true;
			playStartedTime = System.nanoTime() / 1000000;
			LG.d(TAG, "playStartedTime :" + playStartedTime);
		}
	}

	/**
	 * Closes the open interval into playTime, never adding a negative span, and re-arms
	 * first-frame timing if the first frame is still pending.
	 */
	public static void pause() {
		LG.d(TAG, "pause");
		if (stageStarted) {
			stageStarted = false;
			playTime += Math.max((System.nanoTime() / 1000000)
					- playStartedTime, 0);
		}
		if (trackLoadingToPlayEnd)
			trackLoadingToPlayStart = true;
	}

	/**
	 * Resets only the quality-change timing and leaves every other counter as it is.
	 */
	public static void clear() {
		LG.d(TAG, "clear");
		changeVideoQualityStartTime = 0;
		trackChangeVideoQualtiy = false;
	}

	/**
	 * Resets the per-view counters before a new view. resultMap, sessionID, count4CDN and the CDN
	 * window fields (address, format, stall flag) are not touched here.
	 */
	public static void init() {
		LG.d(TAG, "init");
		trackLoadingToPlayStart = true;
		trackLoadingToPlayEnd = false;
		loadingToPlayStartTime = 0;
		playStartedTime = 0;
		playTime = 0;
		isCompleted = false;
		trackPlayLoading = false;
		playLoadingEvents = "";
		beforeDuration = "";
		stageStarted = false;
		videoQualityToSDTimes = 0;
		videoQualityToHDTimes = 0;
		videoQualityToHD2Times = 0;
		videoQualityToSDLoadingTime = 0;
		videoQualityToHDLoadingTime = 0;
		videoQualityToHD2LoadingTime = 0;
		trackChangeVideoQualtiy = false;
		changeVideoQualityStartTime = 0;
		playLoadingStartLocalTime = "";
		
		videoDuration = 0;
		loadingTimes = 0;
		seekPosition = 0;
		playLoadingStartTime = 0;
		cdnLoadingEvents = "";
	}

	public static void sendVVBegin(Context context, String params) {
		String url = URLContainer.getVVUrl(params);
		LG.d(TAG, "sendVVBegin url = " + url);
		new StatisticsTask(url, context).execute();
	}

	public static void sendVVEnd(Context context, String params) {
		String url = URLContainer.getVVUrl(params);
		StatisticsTask task = new StatisticsTask(url, context);
		LG.d(TAG, "sendVVEnd url = " + url);
		task.execute();
	}

	public static void setTrackPlayLoading(boolean trackPlayLoading) {
		Track.trackPlayLoading = trackPlayLoading;
	}

	/**
	 * True only after onLoadingToPlayEnd has cleared both first-frame flags.
	 */
	public static boolean isFirstLoaded() {
		return !trackLoadingToPlayStart && !trackLoadingToPlayEnd;
	}

	public static void setIGetExtraParams(IGetExtraParams params) {
		mIGetExtraParams = params;
	}

	public static void setChangeVideoQualityStartTime(long trackTime) {
		changeVideoQualityStartTime = trackTime;
	}

	public static boolean isTrackChangeVideoQualtiy() {
		return trackChangeVideoQualtiy;
	}

	public static void setTrackChangeVideoQualtiy(boolean trackChangeVideoQualtiy) {
		Track.trackChangeVideoQualtiy = trackChangeVideoQualtiy;
	}
	
	public static void setSeekPosition(int seekPos){
		seekPosition = seekPos;
		LG.d(TAG, "setSeekPosition=" + seekPos);
	}

	public static int getSeekPosition(){
		return seekPosition;
	}
	
	public static long getChangeVideoQualityStartTime() {
		return changeVideoQualityStartTime;
	}

	/**
	 * This setter and setPlayLoadingStartTime let a caller open or alter a stall without going
	 * through the checks in onPlayLoadingStart.
	 */
	public static void setPlayLoadingPosition(long loadingPosition) {
		playLoadingPosition = loadingPosition;
	}
	
	public static void setPlayLoadingStartTime(long loadingStartTime) {
		playLoadingStartTime = loadingStartTime;
	}

	public static void setplayCompleted(boolean isPlayCompleted) {
		isCompleted = isPlayCompleted;
	}
	
	/**
	 * The log shows the count as minutes and seconds, e.g. 125 is logged as "2m5s".
	 */
	public static void count4CDN(){
		count4CDN++;
		LG.d(TAG_SPECIAL_DEBUG, "count4CDN="+(count4CDN/60)+"m"+(count4CDN%60)+"s");
	}
	
	public static int getCount4CDN(){
		return count4CDN;
	}

	/**
	 * Only while tracking is on. Looks up the CDN address for the position plus 5 s; the first
	 * call of a window captures the address and format. A stall on the same address sets
	 * hasLoading, and nothing here clears it. When the address changes, heartBeatCND flushes the
	 * old window and the new one starts with this call's flag; an empty lookup changes nothing.
	 */
	public static void setHasLoadingEvent(boolean hasLoadingEvent,
			int loadingPosition) {
		LG.d(TAG_SPECIAL_DEBUG, "setHasLoadingEvent trackPlayLoading="+trackPlayLoading+" loadingPosition: " +loadingPosition+"  videoDuration: "+getVideoDuration());
		if (trackPlayLoading) {
			LG.d(TAG_SPECIAL_DEBUG, "setHasLoadingEvent loadingPosition=" + loadingPosition);
			int pos = loadingPosition / 1000;
			String curCdnAddress = M3u8ProxyWebServer.getIpaddr(pos + posWeight);
			if(TextUtils.isEmpty(cdnAddress)){
				cdnAddress = curCdnAddress;	
				loadingVideoFormat = getVideoFormat();
				LG.d(TAG_SPECIAL_DEBUG, "setHasLoadingEvent initial cdn and quality::Track.cdnAddress="+cdnAddress+" Track.loadingVideoFormat="+loadingVideoFormat);
			}
			LG.d(TAG_SPECIAL_DEBUG, "setHasLoadingEvent curCdnAddress="+curCdnAddress+" Track.cdnAddress="+cdnAddress+" hasLoadingEvent="+hasLoadingEvent);
			if(!TextUtils.isEmpty(curCdnAddress) && curCdnAddress.equals(cdnAddress) && hasLoadingEvent){
				hasLoading = hasLoadingEvent;
			}
			if(!TextUtils.isEmpty(curCdnAddress) && !curCdnAddress.equals(cdnAddress)){
				heartBeatCND();//cdn切换了
				cdnAddress = curCdnAddress;
				loadingVideoFormat = getVideoFormat();
				hasLoading = hasLoadingEvent;
			}
		}
	}
	
	public static boolean isVideoPlaying(){
		return mIGetExtraParams != null ? mIGetExtraParams.isVideoPlaying():false;
	}
}
