package com.youku.player.manager.datasource;

/**
 * 播放列表类型，共三种，区别在于 {@link #normal 一般播放列表; }
 * {@link #teleplay 剧集播放列表}; {@link #recommend 联想播放列表}.
 *
 */
public enum PlayListType {
	/**
	 * 一般播放列表
	 */
	normal,
	/**
	 * 剧集播放列表
	 */
	teleplay,
	/**
	 * 联想播放列表
	 */
	recommend
}
