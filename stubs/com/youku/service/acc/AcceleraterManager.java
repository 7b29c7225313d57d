/*
 * Stand-in for Youku's P2P accelerator (com.youku.service.acc, proprietary): no accelerator is installed,
 * so it has no version.
 */
package com.youku.service.acc;

public class AcceleraterManager {
	private static final AcceleraterManager INSTANCE = new AcceleraterManager();

	public static AcceleraterManager getInstance() {
		return INSTANCE;
	}

	public String getVersionName() {
		return "";
	}
}
