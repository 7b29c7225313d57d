/*
 * Downloads a URL into a file as a Task. run() calls doTask, which copies the response stream to
 * dir/fileName in 8 KB chunks. It returns true on success or false on any exception, and Task
 * turns that into the listener's status.
 */
package com.youku.player.base.task;

import com.youku.player.base.logger.LG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载url到dir/fileName
 */
public class DownloadTask extends Task {
	private final String mDir;
	private final String mFileName;
	private final String mUrl;

	public DownloadTask(String dir, String fileName, String url) {
		this.mDir = dir;
		this.mFileName = fileName;
		this.mUrl = url;
	}

	@Override
	protected boolean doTask() {
		try {
			File file = new File(mDir, mFileName);
			// Creates missing parent folders first, because FileOutputStream fails when they are
			// absent.
			file.getParentFile().mkdirs();
			InputStream in = new URL(mUrl).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			LG.e("DownloadTask", "download failed: " + mUrl, e);
			return false;
		}
	}
}
