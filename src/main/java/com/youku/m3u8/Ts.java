package com.youku.m3u8;

import java.util.ArrayList;

/**
 * One TS segment of the m3u8 that the proxy serves: its remote url, its seconds, the CDN ip it was
 * relayed from, and the m3u8 tag lines that stand before it.
 */
public class Ts {
	public String url;
	public double duration;
	public String ip;
	public ArrayList<String> list = new ArrayList<String>();
}
