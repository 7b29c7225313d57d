/*
 * Declares the callbacks a player reports through: errors, load success or failure, preparation,
 * buffering, seeking, progress, play and pause, advert display, header and tail skipping,
 * definition and decode changes, previous and next availability, and the playing item.
 */
package com.youku.player;

import com.youku.player.entity.PlayItemBuilder;

import java.util.HashMap;

public interface PlayerMonitor {
	/**
	 * getSimpleName gives the tag PlayerMonitor.
	 */
	public static final String TAG = PlayerMonitor.class.getSimpleName();
	
	public void onError(PlayerError errorType);
	
	public void onPreparing();
	public void onLoadSuccess();
	/**
	 * failValue carries extra details, keyed by name, for the given failType.
	 */
	public void onLoadFail(LoadFailure failType, HashMap<String, Object> failValue);
	
	public void onStartLoading();
	public void onPrepared();
	public void onBufferingSize(int size);
	public void onPlayOver(PlayItemBuilder playItem);
	
	public void onBuffering(int type, boolean isSystemPlayer, int percent);
	public void onSeekComplete();
	
	public void onStop();

	/** 关闭暂停广告 */
	public void onDismissPauseAdvert();
	/** 显示暂停广告 */
	public void onShowPauseAdvert();
	
	/** 跳过片头 */
	public void onSkipHeader();
	/** 跳过片尾*/
	public void onSkipTail();
	/** 上一集下一集状态变化 */
	public void onPreviousNextStateChange(boolean hasPrevious, boolean hasNext);
	/** 清晰度变化 */
	public void onDefinitionChanged();
	
	/** 进入硬解或软解状态 */
	public void onDecodeChanged(boolean isHardDecode, int defaultDecodeState, int decodeState);
	/** 进度更新 */
	public void onProgressUpdated(int position, int duration);
	public void onPlay();
	public void onPause();
	public void onPlayItemChanged(PlayItemBuilder nowPlaying, int position);
	
	public void onComplete();
	
	public void onVideoClick();
	
	public void onPausedAdvertShown();
}
