/*
 * Loads a classpath resource relative to this class's package, or from the root when the name
 * starts with a slash.
 */
package com.youku.player.base.utils;

import java.io.InputStream;

public class JarUtil {

	private JarUtil() {}
	
	private static JarUtil instance = new JarUtil();
	
	public static InputStream getResource(String name) {
		return instance.getClass().getResourceAsStream(name);
	}
	
	public static void main(String[] args) {
	}
}
