/*
 * Stand-in for Youku's analytics SDK (com.youku.analytics, not published): an analytics service,
 * not rebuilt. Each call the player makes is written to the log and goes nowhere.
 */
package com.youku.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.youku.analytics.data.PlayActionData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Apart from the three setters, which have empty bodies, each method only writes a debug line of
 * one or two of its arguments and ignores the context, the user id and the rest.
 */
public class AnalyticsAgent {
	private static final String TAG = "AnalyticsAgent";

	private static void log(String event, Object data) {
		Log.d(TAG, event + " " + data);
	}

	public static void init(Context context, String ua, String pid, String appName) {
		log("init", pid + " " + appName);
	}

	public static void setTest(boolean test) {
	}

	public static void setTestHost(boolean testHost) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void startSession(Activity activity, String page, String userId) {
		log("startSession", page);
	}

	public static void endSession(Activity activity, String userId) {
		log("endSession", userId);
	}

	public static void onKillProcess(Context context, String userId) {
		log("onKillProcess", userId);
	}

	public static void adPlayStart(Context context, String vid, boolean before, ArrayList<String> logs, String userId) {
		log("adPlayStart", vid);
	}

	public static void adPlayEnd(Context context, String vid, boolean before, ArrayList<String> logs, String userId) {
		log("adPlayEnd", vid);
	}

	public static void playStart(Context context, PlayActionData.Builder builder, String userId) {
		log("playStart", builder);
	}

	public static void playEnd(Context context, PlayActionData.Builder builder, String userId) {
		log("playEnd", builder);
	}

	public static void playHeart(Context context, PlayActionData.Builder builder, String userId) {
		log("playHeart", builder);
	}

	public static void playPause(Context context, String vid, String userId) {
		log("playPause", vid);
	}

	public static void playContinue(Context context, String vid, String auto, String userId) {
		log("playContinue", vid);
	}

	public static void playRequest(Context context, String vid, String type, String userId) {
		log("playRequest", vid);
	}

	public static void trackExtendCustomEvent(Context context, String event, String page, String arg1, String arg2,
			HashMap<String, String> data) {
		// The page, arg1 and arg2 are dropped here.
		log(event, data);
	}
}
