/*
 * Stand-in for the Selnolix (Konka) TV middleware's com.selnolix.android.tv.KKCommonManager, which
 * only the TV's system image has: getPlatform() names the board this runs on (Build.HARDWARE).
 * It is not a Selnolix TV and says nothing that would pass the app's platform check.
 */
package com.selnolix.android.tv;

import android.content.Context;
import android.os.Build;

public class KKCommonManager {
	private static KKCommonManager sInstance;

	public static synchronized KKCommonManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new KKCommonManager();
		}
		return sInstance;
	}

	public String getPlatform() {
		return Build.HARDWARE;
	}
}
