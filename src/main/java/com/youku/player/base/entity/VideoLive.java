/*
 * Holds data for one live broadcast: an int id, a name, image, lower and live URL strings, and
 * text for what is on now and what comes soon, with its time. Each field has a plain getter and
 * setter, and no value is checked or converted.
 */
package com.youku.player.base.entity;

public class VideoLive {
	/**
	 * time, now, soon and soonTime are kept as raw strings; no parsing or format check happens
	 * here, so callers must interpret them.
	 */
	private String time;
	private int tvId;
	private String icoBigPic;
	private String lowerUrl;
	private String name;
	private String now;
	private String soon;
	private String soonTime;
	private String liveUrl;

	public String getTime() {
		return time;
	}

	public int getTvId() {
		return tvId;
	}

	public String getIcoBigPic() {
		return icoBigPic;
	}

	public String getLowerUrl() {
		return lowerUrl;
	}

	public String getName() {
		return name;
	}

	public String getNow() {
		return now;
	}

	public String getSoon() {
		return soon;
	}

	public String getSoonTime() {
		return soonTime;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setIcoBigPic(String icoBigPic) {
		this.icoBigPic = icoBigPic;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}

	public void setLowerUrl(String lowerUrl) {
		this.lowerUrl = lowerUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNow(String now) {
		this.now = now;
	}

	public void setSoon(String soon) {
		this.soon = soon;
	}

	public void setSoonTime(String soonTime) {
		this.soonTime = soonTime;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTvId(int tvId) {
		this.tvId = tvId;
	}

}
