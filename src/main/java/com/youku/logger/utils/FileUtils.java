/*
 * Deletes a file or a whole directory tree, children first, because a directory must be empty
 * before it can be removed. Failures are silently ignored.
 */
package com.youku.logger.utils;

import java.io.File;

public class FileUtils {

	public static void deleteDirectory(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
