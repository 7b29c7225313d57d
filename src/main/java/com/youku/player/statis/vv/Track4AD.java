/*
 * Static stopwatch: start records milliseconds, and the first onFirstFrameLoaded afterwards stores
 * the span as two-decimal text, such as "350.00". It then clears startTime, so later frames change
 * nothing.
 */
package com.youku.player.statis.vv;

/**
 * 前贴广告的加载时长：从开始请求广告到首帧
 */
public class Track4AD {
	private static long startTime;
	private static String beforeDuration = "";

	public static void init() {
		startTime = 0;
		beforeDuration = "";
	}

	public static void start() {
		startTime = System.nanoTime() / 1000000;
	}

	public static void onFirstFrameLoaded() {
		if (startTime > 0) {
			beforeDuration = String.format("%.2f", (float) (System.nanoTime() / 1000000 - startTime));
			startTime = 0;
		}
	}

	public static String getBeforeDuration() {
		return beforeDuration;
	}
}
