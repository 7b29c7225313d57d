/*
 * Opens a GET to a URL with 10-second connect and read timeouts and the player's User-Agent, and
 * returns the response stream; reading and closing it are left to the caller.
 */
package com.youku.player.utils;

import android.content.Context;

import com.youku.player.manager.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片等数据
 */
public class GetData {
	public GetData(Context context) {
	}

	public InputStream executeImageGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		conn.setRequestProperty("User-Agent", AppContext.getInstance().playParams.User_Agent);
		return conn.getInputStream();
	}
}
