/*
 * Reports library loading: readiness, failure, download prompt, download progress and completion.
 */
package com.youku.player;

public interface YoukuLibLoadListener {
	public void onLoadResult(boolean isReady);
	
	public void onFailed();
	
	public void onAskForDownload();
	
	/**获取加载库文件的信息 */
	public void onProgressUpdate(long downloadFileSize, long totalFileSize);
	public void onDownloadComplete();
}
