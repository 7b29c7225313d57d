/*
 * Reports p2p accelerator outcomes to the analytics agent as custom events: playback not using
 * p2p, accelerator start failure, and start success. Each call builds a new map holding a reason
 * or success text plus the version from getVersionName.
 */
package com.youku.player.statis.data;

import android.text.TextUtils;

import com.youku.analytics.AnalyticsAgent;
import com.youku.player.manager.AppContext;

import java.util.HashMap;

/**
 * p2p 播放状态
 */

public class AccStatis {
	// 播放器未采用p2p 的原因
	public static final String P2P_FAIL_0 = "使用系统播放";
	/**
	 * Together with the line above, these are reason texts that are sent verbatim as the failP2p
	 * value when passed to noUsedP2P.
	 */
	public static final String P2P_FAIL_1 = "重试次数超过限定";
	public static final String P2P_FAIL_2 = "未启动";
	public static final String P2P_FAIL_3 = "CPU未满足软解要求";
	public static final String P2P_FAIL_4 = "启动后被杀掉";

	public static void noUsedP2P(String failP2p, String p2pVersion) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("failP2p", failP2p);
		data.put("p2pversion", getVersionName(p2pVersion));
		AnalyticsAgent.trackExtendCustomEvent(AppContext.getContext(), "播放器未采用p2p", "播放器", null, null, data);
	}

	public static void startP2PFailed(String restrictBy, String p2pVersion) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("restrictBy", restrictBy);
		data.put("p2pversion", getVersionName(p2pVersion));
		AnalyticsAgent.trackExtendCustomEvent(AppContext.getContext(), "加速器失败", "加速器", null, null, data);
	}

	public static void startP2PSuccess(String p2pVersion) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("succStartP2p", "加速器启动成功");
		data.put("p2pversion", getVersionName(p2pVersion));
		AnalyticsAgent.trackExtendCustomEvent(AppContext.getContext(), "加速器成功", "加速器", null, null, data);
	}
	
	private static String getVersionName(String p2pVersion){
		return TextUtils.isEmpty(p2pVersion)?"0.0.0.0":p2pVersion;
	}
}
