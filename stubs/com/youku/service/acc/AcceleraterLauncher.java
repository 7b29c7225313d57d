/*
 * Stand-in for Youku's P2P accelerator (com.youku.service.acc, proprietary native service): not rebuilt.
 * Starting it does nothing, so PlayDataParams.accAvailable stays false and playback goes to the CDN.
 */
package com.youku.service.acc;

import android.content.Context;

public class AcceleraterLauncher {

	public void startAcc(Context context) {
	}
}
