/*
 * Callback receiving a yes-or-no decision on whether to download.
 */
package com.youku.player.base.solib;

public interface DownloadLibComfirmListener {
	public void onComfirm(boolean isDownload);
}
