package com.youku.m3u8;

/**
 * One file segment of a video, as the play info lists it for the m3u8 proxy.
 */
public class SegUrl {
	public int id;
	public int size;
	public int seconds;
	public String fileid;
	public String url;
}
