/*
 * Keeps one pausable Timer per tag in a shared map, created on first request. Time comes from
 * SystemClock.elapsedRealtime, so wall-clock changes do not affect it. start resets, pause banks
 * the running span, and restart resumes only when paused.
 */
package com.youku.player.base.utils;

import android.os.SystemClock;

import java.util.HashMap;

public class TimerUtil {

	private static final HashMap<String, Timer> TIMERS = new HashMap<String, Timer>();

	public static long getCurrentTime() {
		return SystemClock.elapsedRealtime();
	}

	public static synchronized Timer getTimerByTag(String tag) {
		Timer timer = TIMERS.get(tag);
		if (timer == null) {
			timer = new Timer();
			TIMERS.put(tag, timer);
		}
		return timer;
	}

	/** running time, pausable */
	public static class Timer {
		private long mDuration;
		/**
		 * -1 means paused or not started; getDuration then adds nothing beyond mDuration.
		 */
		private long mStart = -1;

		public synchronized void start() {
			mDuration = 0;
			mStart = getCurrentTime();
		}

		public synchronized void restart() {
			if (mStart < 0) {
				mStart = getCurrentTime();
			}
		}

		public synchronized void pause() {
			if (mStart >= 0) {
				mDuration += getCurrentTime() - mStart;
				mStart = -1;
			}
		}

		public synchronized long getDuration() {
			return mDuration + (mStart < 0 ? 0 : getCurrentTime() - mStart);
		}
	}
}
