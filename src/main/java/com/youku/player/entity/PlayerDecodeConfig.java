/*
 * Public-field holder for a player type string, a resolution and per-quality PlayerTypes.
 */
package com.youku.player.entity;

public class PlayerDecodeConfig {
	public String player_type;
	public int resolution;
	public PlayerTypes player_types;
}
