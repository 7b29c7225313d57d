/*
 * Holds valid; isValidData is true only when it equals 1.
 */
package com.youku.player.entity;

public class PlayAuthrConfig {
	public int valid;

	public PlayAuthrConfig(int valid) {
		this.valid = valid;
	}

	public boolean isValidData() {
		return valid == 1;
	}
}
