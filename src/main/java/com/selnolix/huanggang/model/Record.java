/*
 * Pairs an integer state with one MyVideoInfo; they read as 0 and null until the setters are
 * called.
 */
package com.selnolix.huanggang.model;

public class Record {
	private int state;
	private MyVideoInfo videoinfo;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public MyVideoInfo getVideoinfo() {
		return videoinfo;
	}

	public void setVideoinfo(MyVideoInfo videoinfo) {
		this.videoinfo = videoinfo;
	}

}
