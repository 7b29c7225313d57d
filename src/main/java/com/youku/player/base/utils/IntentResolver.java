package com.youku.player.base.utils;

import android.content.Intent;

import java.io.Serializable;

/**
 * Receives Intents for player actions. The constants name the actions and extra keys used for
 * changing video or series, for ordering and for search, and being Serializable lets an
 * implementation be stored as a serializable extra.
 */
public interface IntentResolver extends Serializable {
	// 换剧集时保存数据
	public static final String NEW_PLAY_DATA = "NEW_PLAY_DATA";
	// 换集，满足连播条件时
	public static final String ACTION_CHANGE_VIDEO = "change_video";
	// 换剧集时
	public static final String ACTION_CHANGE_SERIES = "change_series";
	// 换集/换剧集的key vid
	public static final String KEY_VID = "vid";
	// 参数key
	public static final String KEY_ORDER = "order";
	// 搜索
	public static final String KEY_SEARCHVIDEO = "searchvideo";

	public void onAction(Intent intent);
}
