/*
 * Holds the result of a player library version check: the latest version string, an update tip and
 * URL, and how strongly the update is pushed, given as one of the three upgrade levels.
 */
package com.youku.player.base.entity;

/**
 * 播放器软件版本信息，内核动态库的版本信息
 * 
 */
public class LibVersion {

	// 版本是否更新
	public static final int NO_UPDATE = 0;// 该版本不更新
	public static final int UPDATE_OPTIONAL = 1;// 可选更新
	public static final int UPDATE_FORCE = 2;// 强制更新

	/**
	 * Starts at UPDATE_OPTIONAL, so an instance whose upgrade is never set reports an optional
	 * update rather than NO_UPDATE.
	 */
	private int upgrade = UPDATE_OPTIONAL;
	private String latestVer;
	private String updateTip;
	private String updateUrl;

	public String getLatestVer() {
		return latestVer;
	}

	public String getUpdateTip() {
		return updateTip;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public int getUpgrade() {
		return upgrade;
	}

	public void setLatestVer(String latestVer) {
		this.latestVer = latestVer;
	}

	public void setUpdateTip(String updateTip) {
		this.updateTip = updateTip;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public void setUpgrade(int upgrade) {
		this.upgrade = upgrade;
	}

}
