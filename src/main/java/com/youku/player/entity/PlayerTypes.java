/*
 * isValidData holds only when all five fields are within 0-6, so any field still at its -1 default
 * makes it false.
 */
package com.youku.player.entity;

/**
 * 各清晰度的解码方式，0-6，未取到配置时为-1
 */
public class PlayerTypes {
	public int flvhd = -1;
	public int hd = -1;
	public int hd2 = -1;
	public int hd3 = -1;
	public int h265 = -1;

	public boolean isValidData() {
		for (int type : new int[] { flvhd, hd, hd2, hd3, h265 }) {
			if (type < 0 || type > 6) {
				return false;
			}
		}
		return true;
	}
}
