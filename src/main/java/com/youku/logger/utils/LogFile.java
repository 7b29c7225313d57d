/*
 * Appends timestamped lines to dir/name.log while enabled. Its create and append methods are also
 * used by LogUpload, so both files share one line format and one lock.
 */
package com.youku.logger.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志文件 dir/name.log
 */
public class LogFile {
	private static File sFile;
	/**
	 * Off by default; until it is switched on, write does nothing even after init.
	 */
	private static boolean sLog2File = false;

	public static void init(String dir, String name) {
		sFile = create(dir, name);
	}

	public static void setLog2File(boolean log2File) {
		sLog2File = log2File;
	}

	static void write(int priority, String tag, String text) {
		if (sLog2File) {
			append(sFile, priority, tag, text);
		}
	}

	static File create(String dir, String name) {
		File folder = new File(dir);
		// The mkdirs result is ignored, and an existing folder is fine.
		folder.mkdirs();
		return new File(folder, name + ".log");
	}

	/**
	 * Synchronized on the class, so lines written for LogFile and for LogUpload never interleave.
	 */
	static synchronized void append(File file, int priority, String tag, String text) {
		if (file == null) {
			return;
		}
		try {
			FileWriter writer = new FileWriter(file, true);
			// Lines look like "MM-dd HH:mm:ss.SSS I/tag: text". The priority indexes the string,
			// so Log.INFO (4) picks 'I' and Log.ERROR (6) picks 'E'.
			writer.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + "??VDIWEA".charAt(priority) + "/" + tag + ": " + text + "\n");
			writer.close();
		} catch (IOException e) {
			// 日志写不了就不写
		}
	}
}
