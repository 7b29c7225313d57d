/*
 * On each start command, reads the upload URL and a guid from the intent and, on a new thread,
 * posts the bytes appended to LogUpload's file since the last accepted upload. The count of bytes
 * already sent lives in default SharedPreferences under "last_file_size" and only advances after
 * an HTTP 200, so a failed post is sent again on the next start.
 */
package com.youku.logger.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.youku.logger.utils.LogUpload;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 定时把待上传日志里新增的部分POST到log_upload_url
 */
public class LogPollingService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Start-only service; binding returns no interface.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String url = intent.getStringExtra("log_upload_url");
			final String guid = intent.getStringExtra("log_upload_guid");
			new Thread(new Runnable() {
				@Override
				public void run() {
					upload(url, guid);
				}
			}).start();
		}
		// The system does not restart the service after killing it; the next start command brings
		// the next upload.
		return START_NOT_STICKY;
	}

	private void upload(String url, String guid) {
		File file = LogUpload.getFile();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		long last = sp.getLong("last_file_size", 0);
		// Nothing is sent without a URL or a file, or when the file has not grown past the stored
		// offset.
		if (url == null || file == null || file.length() <= last) {
			return;
		}
		try {
			RandomAccessFile in = new RandomAccessFile(file, "r");
			// Only the new tail is read: with offset 1000 and length 1500, bytes 1000 through 1499
			// (500 bytes) are sent.
			byte[] data = new byte[(int) (file.length() - last)];
			in.seek(last);
			in.readFully(data);
			in.close();
			// The guid is joined with "&" when the URL already has a query and with "?" when it
			// does not.
			HttpURLConnection conn = (HttpURLConnection) new URL(url + (url.contains("?") ? "&" : "?") + "guid="
					+ URLEncoder.encode(guid == null ? "" : guid, "UTF-8")).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// commit writes synchronously, and the offset moves by exactly the bytes just
				// accepted.
				sp.edit().putLong("last_file_size", last + data.length).commit();
			}
			conn.disconnect();
		} catch (Exception e) {
			// 下次再传
		}
	}
}
