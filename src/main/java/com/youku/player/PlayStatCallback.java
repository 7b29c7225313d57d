package com.youku.player;

import com.youku.player.entity.PlayItemBuilder;

/**
 * 统计回调
 * 
 */
public interface PlayStatCallback {
	/**
	 * 视频开始播放
	 */
	void onVV(PlayItemBuilder item);
	
	/**
	 * 视频真正开始播放
	 */
	void onRealVV(PlayItemBuilder item, int playTime);
	
	/**
	 * 视频结束(正常播放完毕或被中断)
	 */
	void onEnd(PlayItemBuilder item, int playTime, boolean isAbandon);
	
	/**
	 * 视频心跳
	 */
	void onHeartBeat(PlayItemBuilder item, int playTime);
}
