/*
 * File helpers that delete a file or folder recursively and read a whole text file into a String.
 */
package com.youku.player.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	public static boolean deleteFile(String path) {
		return path != null && deleteFile(new File(path));
	}

	/** 删除文件或整个目录 */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		// listFiles returns null for a plain file, so only folders recurse. Children go first
		// because a non-empty folder cannot be deleted. The result reports only the top file's
		// delete.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}

	/** 读取文本文件，失败时返回null */
	public static String readFile(String dir, String name, String charset) {
		try {
			InputStream in = new FileInputStream(new File(dir, name));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// Decodes all the bytes at once with the given charset, so multi-byte characters split
			// across buffer reads stay intact.
			return out.toString(charset);
		} catch (IOException e) {
			return null;
		}
	}
}
