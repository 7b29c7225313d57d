/*
 * Holds the file that the polling service uploads, and appends log lines to it through
 * LogFile.append only while enabled. Lines written before init are skipped, because append ignores
 * a null file.
 */
package com.youku.logger.utils;

import java.io.File;

/**
 * 待上传的日志文件，由LogPollingService定时上传
 */
public class LogUpload {
	private static File sFile;
	private static boolean sLog2Upload = false;

	public static void init(String dir, String name) {
		sFile = LogFile.create(dir, name);
	}

	public static void setLog2Upload(boolean log2Upload) {
		sLog2Upload = log2Upload;
	}

	public static File getFile() {
		return sFile;
	}

	static void write(int priority, String tag, String text) {
		if (sLog2Upload) {
			LogFile.append(sFile, priority, tag, text);
		}
	}
}
