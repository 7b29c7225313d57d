/*
 * Sends one GET to the given statistics URL in the background, with 10-second connect and read
 * timeouts and the player's User-Agent. It returns the HTTP status code, or -1 if any exception
 * occurs. The response body is not read; only the code is used.
 */
package com.youku.player.statis.vv;

import android.content.Context;

import com.youku.player.base.logger.LG;
import com.youku.player.base.task.AsyncTask;
import com.youku.player.manager.AppContext;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 发送VV统计
 */
public class StatisticsTask extends AsyncTask<Void, Void, Integer> {
	private static final String TAG = "StatisticsTask";
	private final String mUrl;

	public StatisticsTask(String url, Context context) {
		this.mUrl = url;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestProperty("User-Agent", AppContext.getInstance().playParams.User_Agent);
			int code = conn.getResponseCode();
			conn.disconnect();
			LG.d(TAG, "statis code " + code + " : " + mUrl);
			return code;
		} catch (Exception e) {
			LG.e(TAG, "statis failed : " + mUrl, e);
			return -1;
		}
	}
}
