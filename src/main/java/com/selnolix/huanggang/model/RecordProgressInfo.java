/*
 * Bean pairing a video id with a playback position and a total length. Both default to 0, and as
 * ints they hold up to 2,147,483,647 ms, about 24.8 days.
 */
package com.selnolix.huanggang.model;

/**
 * 一个视频的观看进度 (毫秒)
 */
public class RecordProgressInfo {

	private String vid;
	private int progress;
	private int duration;

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
