package com.youku.player;

/**
 * 加载失败类型
 * 
 */
public enum LoadFailure {
	/**
	 * ip被限制
	 */
	IP_LIMIT,

	/**
	 * 移动用户被限制
	 */
	MOBILE_LIMIT,

	/**
	 * 无法访问
	 */
	UNREACHED,

	/**
	 * 播放控制错误
	 */
	PLAY_CONTROL,

	/**
	 * 连接失败
	 */
	NETWORK_FAILED,

	/**
	 * 没有上一集
	 */
	PREVIOUS_NOT_EXIST,

	/**
	 * 没有下一集
	 */
	NEXT_NOT_EXIST,

	/**
	 * 其他失败类型
	 */
	OTHER,

	/**
	 * 无网络权限
	 */
	ERROR_APP_PERMISSION,
}
