/*
 * Turns player state into analytics calls for ad start and end, play request, start, pause,
 * continue, heartbeat and end. Every method first checks Track.mIGetExtraParams; when it is null,
 * the method logs an error and sends nothing. Otherwise the method reads vid and user id from it,
 * and for start, heartbeat and end also the anti-link fields sid, ctype, ev, token and oip. Richer
 * events are assembled in a PlayActionData.Builder, while simpler ones pass vid directly. playEnd
 * also reads counters and durations kept as static fields on Track and Track4AD.
 */
package com.youku.player.statis.data;

import com.youku.analytics.AnalyticsAgent;
import com.youku.analytics.data.PlayActionData;
import com.youku.player.base.logger.LG;
import com.youku.player.manager.AppContext;
import com.youku.player.setting.PlayerSettings;
import com.youku.player.statis.vv.Track;
import com.youku.player.statis.vv.Track4AD;

import java.util.ArrayList;
import java.util.Locale;

public class TrackYoukuStatis {
	private static final String TAG = TrackYoukuStatis.class.getSimpleName();
	private static final String STATISDATA_IS_NULL = "Please implement the interface 'IGetStatisData' first！";

	public static boolean canDataStatis() {
		// Always true, so PlayHeartStatis never skips a heartbeat because of this check.
		return true;
	}

	/**
	 * 广告开始播放
	 */
	public static void adPlayStart(boolean before, ArrayList<String> logs) {
		// The before flag and the log list are forwarded unchanged; only vid and user id come from
		// the extra-params source.
		if (Track.mIGetExtraParams == null) {
			LG.e(TAG, "adPlayStart" + STATISDATA_IS_NULL);
			return;
		}
		String vid = Track.mIGetExtraParams.getVid();
		String userId = Track.mIGetExtraParams.getUserId();
		LG.d(TAG, "adPlayStart, complete=" + before + ",vid=" + vid + ",userId=" + userId);
		AnalyticsAgent.adPlayStart(AppContext.getContext(), vid, before, logs, userId);
	}

	/**
	 * 广告播放结束
	 */
	public static void adPlayEnd(boolean before, ArrayList<String> logs) {
		if (Track.mIGetExtraParams == null) {
			LG.e(TAG, "adPlayEnd" + STATISDATA_IS_NULL);
			return;
		}
		String vid = Track.mIGetExtraParams.getVid();
		String userId = Track.mIGetExtraParams.getUserId();
		LG.d(TAG, "adPlayEnd, complete=" + before + ",vid=" + vid + ",userId=" + userId);
		AnalyticsAgent.adPlayEnd(AppContext.getContext(), vid, before, logs, userId);
	}

	/**
	 * 播放结束
	 */
	public static void playEnd() {
		if (Track.mIGetExtraParams == null) {
			LG.e(TAG, "playEnd" + STATISDATA_IS_NULL);
			return;
		}
		
		String sid = Track.mIGetExtraParams.getSidData_sid();
		String vid = Track.mIGetExtraParams.getVid();
		String ctype = Track.mIGetExtraParams.getSidData_ctype();
		String ev = Track.mIGetExtraParams.getSidData_ev();
		String token = Track.mIGetExtraParams.getSidData_token();
		String oip = Track.mIGetExtraParams.getSidData_oip();

		LG.d(TAG, "playEnd , sid=" + sid + ",vid=" + vid + ",cType="
				+ ctype + ",ev=" + ev + ",token=" + token + ",oip="
				+ oip);
		// 是否播放完成
		String isPlayFinished = Track.isCompleted ? String.valueOf(1) : String.valueOf(0);

		// The completion flag becomes "1" or "0". Track4AD's before-duration is the trigger
		// position and Track.beforeDuration the start play time, both passed on as strings
		// unchanged.
		String triggerPos = Track4AD.getBeforeDuration();

		// 播放时点
		String startPlaytime = Track.beforeDuration;

		// 视频时长  分钟
		String videoTotalTime = String.format(Locale.getDefault(), "%.2f", Track.getVideoDuration()/1000.0f/60.0f);

		// 总播放时长  秒
		String videoPlayTime = String.format(Locale.getDefault(), "%.2f", Track.playTime/1000.0f);

		// 播放卡次
		String videoPlayLoadingTimes = Track.playLoadingEvents;
		// 播放loading总耗时：
		String playLoadingLong = Track.cdnLoadingEvents;


		// 标清累计切换次数
		String sdSwitchEvent = String.valueOf(Track.videoQualityToSDTimes);

		// 标清累计切换加载时间
		String sdLoadingTime= String.format(Locale.getDefault(), "%.2f", Track.videoQualityToSDLoadingTime / 1.0f);

		//高清累计切换次数
		String hdSwitchEvent = String.valueOf(Track.videoQualityToHDTimes);

		//高清累计切换加载时间
		String hdLoadingTime= String.format(Locale.getDefault(), "%.2f", Track.videoQualityToHDLoadingTime / 1.0f);

		//超清累计切换次数
		String hd2SwitchEvent = String.valueOf(Track.videoQualityToHD2Times);

		//超清累计切换加载时间
		String hd2LoadingTime= String.format(Locale.getDefault(), "%.2f", Track.videoQualityToHD2LoadingTime / 1.0f);
		
		
		// The strings above are converted first. Video duration goes from milliseconds to minutes
		// with two decimals (5400000 ms / 1000 / 60 gives "90.00"), and playTime goes from
		// milliseconds to seconds (12340 gives "12.34"). Loading times are divided by 1.0f only so
		// %.2f applies (350 gives "350.00"). Locale.getDefault sets the decimal separator, so some
		// locales produce "90,00".
		PlayActionData.Builder builder = new PlayActionData.Builder(vid);
		builder.setComplete(isPlayFinished);
		// Arguments are positional, so reordering these strings shifts values into the wrong
		// report fields.
		builder.setPlayEndInfo(triggerPos, startPlaytime,
				videoTotalTime, videoPlayTime,videoPlayLoadingTimes,playLoadingLong,sdSwitchEvent,sdLoadingTime,hdSwitchEvent,hdLoadingTime,hd2SwitchEvent,hd2LoadingTime);
		builder.setAntiLink(sid, ctype, ev, token, oip);
		AnalyticsAgent.playEnd(AppContext.getContext(), builder, Track.mIGetExtraParams.getUserId());

	}

	/**
	 * 播放中心跳
	 * 
	 * @param currentPosition
	 *            时点，单位为秒
	 */
	public static void playHeart(long currentPosition) {
		if (Track.mIGetExtraParams == null) {
			LG.e(TAG, "playHeart" + STATISDATA_IS_NULL);
			return;
		}
		String sid = Track.mIGetExtraParams.getSidData_sid();
		String vid = Track.mIGetExtraParams.getVid();
		String ctype = Track.mIGetExtraParams.getSidData_ctype();
		String ev = Track.mIGetExtraParams.getSidData_ev();
		String token = Track.mIGetExtraParams.getSidData_token();
		String oip = Track.mIGetExtraParams.getSidData_oip();
		
		LG.d(TAG, "playHeart currentPostion=" + currentPosition + ", sid="
				+  ",vid=" + vid + ",cType=" + ctype + ",ev=" + ev
				+ ",token=" + token + ",oip=" + oip);

		// Unlike playEnd, the heartbeat carries only the anti-link fields and the position in
		// seconds, with no completion flag or accumulated counters.
		PlayActionData.Builder builder = new PlayActionData.Builder(vid);
		builder.setAntiLink(sid, ctype, ev, token, oip);

		builder.setCurrentPlaytime(String.valueOf(currentPosition));
		
		AnalyticsAgent.playHeart(AppContext.getContext(), builder, Track.mIGetExtraParams.getUserId());
	}
	
	/**
	 * 播放暂停事件
	 */
	public static void playPause() {
		if (Track.mIGetExtraParams == null) {
			LG.e(TAG, "playPause" + STATISDATA_IS_NULL);
			return;
		}
		// Pause reports only vid and user id, with no position or anti-link data.
		String vid = Track.mIGetExtraParams.getVid();
		LG.d(TAG, "playPause , vid=" + vid);
		
		AnalyticsAgent.playPause(AppContext.getContext(),vid, Track.mIGetExtraParams.getUserId());
	}
	
	/**
	 * 播放连续事件
	 */
	public static void playContinue(String autoPlay) {
		if (Track.mIGetExtraParams == null) {
			LG.e(TAG, "playContinue" + STATISDATA_IS_NULL);
			return;
		}
		String vid = Track.mIGetExtraParams.getVid();
		LG.d(TAG, "playContinue , vid=" + vid);
		
		// autoPlay is passed through as given; unlike playStart, it is not read from
		// PlayerSettings.
		AnalyticsAgent.playContinue(AppContext.getContext(), vid,autoPlay, Track.mIGetExtraParams.getUserId());
	}
	
	/**
	 * 播放请求
	 */
	public static void playRequest() {
		if (Track.mIGetExtraParams == null) {
			LG.e(TAG, "playRequest" + STATISDATA_IS_NULL);
			return;
		}
		LG.d(TAG, "playRequest");
		
		String vid = Track.mIGetExtraParams.getVid();
		String sourceType = Track.mIGetExtraParams.getVideoSourceType();
		new PlayActionData.Builder(vid).setPlaytype(sourceType);
		
		// The reported play type is the video source type taken from the extra-params source.
		AnalyticsAgent.playRequest(AppContext.getContext(), vid, sourceType, Track.mIGetExtraParams.getUserId());
	}
	
	/**
	 * 播放开始
	 * 
	 */
	public static void playStart(String playCode, String videoType,
			String playTime) {

		if (Track.mIGetExtraParams == null) {
			LG.e(TAG, "playStart" + STATISDATA_IS_NULL);
			return;
		}
		
		String sid = Track.mIGetExtraParams.getSidData_sid();
		String vid = Track.mIGetExtraParams.getVid();
		String ctype = Track.mIGetExtraParams.getSidData_ctype();
		String ev = Track.mIGetExtraParams.getSidData_ev();
		String token = Track.mIGetExtraParams.getSidData_token();
		String oip = Track.mIGetExtraParams.getSidData_oip();
		String sourceType = Track.mIGetExtraParams.getVideoSourceType();
	
		LG.d(TAG, "playStart , sid=" + sid + ",vid=" + vid + ",cType="
				+ ctype + ",ev=" + ev + ",token=" + token + ",oip="
				+ oip);

		// The auto-next setting becomes the continue-play flag below, as "1" or "0".
		boolean needAutoNext = PlayerSettings
				.getNeedAutoNext(AppContext.getContext());

		// 错误码
		String errorCode = playCode;

		// 播放类型
		String play_type = sourceType;

		// 播放视频质量
		String currentFormat = videoType;
		// 是否全屏播放
		String isFullscreen = String.valueOf(1);

		// 是否自动连播 0停用，1启用
		String autoPlay = needAutoNext ? String.valueOf(1)
				: String.valueOf(0);

		PlayActionData.Builder builder = new PlayActionData.Builder(vid);
		builder.setPlaycode(errorCode);
		builder.setPlaytype(play_type);
		builder.setCurrentFormat(currentFormat);
		// Full-screen is reported as "1" on every start, since the value is a constant.
		builder.setFull(isFullscreen);
		builder.setContinuePlay(autoPlay);
		
		builder.setAntiLink(sid, ctype, ev, token, oip);

		// playTime is stored as the start play time exactly as the caller passed it, and playCode
		// goes into the error code field.
		builder.setStartPlaytime(playTime);
	
		AnalyticsAgent.playStart(AppContext.getContext(), builder, Track.mIGetExtraParams.getUserId());
	}
}
