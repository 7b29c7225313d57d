package com.youku.player.base.task;

public interface TaskStatusListener {
	/** @param status 0 成功，其它失败 */
	void onTaskStatus(int status);
}
