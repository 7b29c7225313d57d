/*
 * Looks up one key in a properties file read from the classpath, reloading the whole file on every
 * call.
 */
package com.selnolix.konkapaymidware;

import java.io.InputStream;
import java.util.Properties;

/**
 * 商户配置（konkapay.properties）
 */
class PropertiesUtil {
	private final static String FILE = "/konkapay.properties";

	/**
	 * @return 没有该项时返回null
	 */
	static String getProperties(String key) {
		Properties properties = new Properties();
		// If the file is missing or unreadable, the error is printed and the Properties stay
		// empty, so the lookup returns null.
		try (InputStream in = PropertiesUtil.class.getResourceAsStream(FILE)) {
			properties.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return properties.getProperty(key);
	}
}
