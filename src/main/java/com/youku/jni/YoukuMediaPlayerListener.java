/*
 * Callbacks raised from YoukuMediaPlayer.handleMessage on its handler's thread, each in response
 * to a native message.
 */
package com.youku.jni;

public interface YoukuMediaPlayerListener{
	public void onOpenSucess();
	public void onPrepared();
	public void onWillPlay();
    public void onBufferingUpdate(int upPercent);
    /**
     * The flag is true when the native message's arg2 is 2; onBufferingEnd follows the same rule.
     */
    public void onBufferingStart(boolean isLocalPlay);
    public void onBufferingEnd(boolean isLocalPlay);
    public void onBufferingSize(int speed);
    public void onComplete();
    public void onUpdateDuration(int duration);
    public void onUpdatePlayPosition(int pos);
    public void onVideoSizeChanged(int width, int height);
    public void onErrorReport(int ErrorReason, int ErrorID);
    public void onDecodeTypeChange(int type);
	public void onCatonAnalysis(String data);
	/**
	 * Receives the slice index and the total slice count.
	 */
	public void onUpdateSegments(int index, int urls);
    public void onUpdateSegmentInfo(int index, String ip);
}
