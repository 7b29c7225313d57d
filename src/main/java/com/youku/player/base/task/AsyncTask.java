package com.youku.player.base.task;

/**
 * 播放器的异步任务，同android.os.AsyncTask
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
