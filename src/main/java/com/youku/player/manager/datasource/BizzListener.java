package com.youku.player.manager.datasource;

/**
 * 直播或点播监听器.
 * 
 */
public interface BizzListener {

	/**
	 * 当前业务类型开始拉取数据.
	 * 
	 * @param bizz
	 *            业务种类，见 LoadingStateListener.BizzType.
	 */
	void onStart(DataSource.LoadingStateListener.BizzType bizz);

	/**
	 * 播放项可以开始播放流程.
	 * 
	 * @param pi
	 *            当前播放项
	 * @param action
	 *            请求类型
	 */
	void onPlayflowStart(PlayItem pi, int action);

	/**
	 * 调用异步业务失败
	 * 
	 * @param bizz
	 * @param errCode
	 * @param errMessage
	 */
	void onFailed(DataSource.LoadingStateListener.BizzType bizz, int errCode,
			String errMessage);

}
