/*
 * Runnable base whose run() calls doTask once. It reports STATUS_SUCCESS for true or STATUS_FAILED
 * for false to the listener, if one was set before run.
 */
package com.youku.player.base.task;

public abstract class Task implements Runnable {
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_FAILED = 1;

	private TaskStatusListener mListener;

	public void setTaskStatusListener(TaskStatusListener listener) {
		this.mListener = listener;
	}

	protected abstract boolean doTask();

	@Override
	public void run() {
		boolean ok = doTask();
		if (mListener != null) {
			mListener.onTaskStatus(ok ? STATUS_SUCCESS : STATUS_FAILED);
		}
	}
}
