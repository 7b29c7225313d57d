/*
 * Stand-in for the MMA China ad-tracking SDK (cn.com.mma.mobile.tracking.api.Countly, shipped as a jar):
 * an ad service, not rebuilt. Exposure URLs are logged and go nowhere.
 */
package cn.com.mma.mobile.tracking.api;

import android.content.Context;
import android.util.Log;

public class Countly {
	private static final Countly INSTANCE = new Countly();
	private boolean mLog;

	public static Countly sharedInstance() {
		return INSTANCE;
	}

	public void init(Context context, String configUrl) {
	}

	public void setLogState(boolean log) {
		mLog = log;
	}

	public void onExpose(String url) {
		if (mLog) {
			Log.d("Countly", "expose " + url);
		}
	}
}
