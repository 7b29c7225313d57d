/*
 * Plain holder for the sid, token and oip strings.
 */
package com.youku.player.entity;

/**
 * 防盗链参数
 */
public class SidData {
	public String sid;
	public String token;
	public String oip;
}
