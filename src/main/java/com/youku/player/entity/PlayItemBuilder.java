/*
 * Holds what is known about one item to be played: the vid it is built from, display text, start
 * offsets, a live tv id, a source string and a source type that defaults to network. Values go in
 * through the constructor and setters and come back through getters. Nothing here checks or links
 * the values.
 */
package com.youku.player.entity;

import android.os.Bundle;

import com.youku.player.manager.VideoSourceType;

/**
 * 播放条目，playType: 0 优酷视频id, 1 直播, 2 uri
 */
public class PlayItemBuilder {
	/**
	 * These three are public and also have setters, so callers may read them directly; the
	 * playlist test reads summary this way.
	 */
	public String title;
	public String summary;
	public String posterImgUrl;
	private String vid;
	private String uri;
	private int playType;
	private int startPosition;
	private int adStartPosition;
	private int tvId;
	private String videoSource;
	/**
	 * An item built from only a vid counts as a network source until setmVideoSourceType replaces
	 * this default.
	 */
	private VideoSourceType mVideoSourceType = VideoSourceType.VIDEO_TYPE_NET;
	private Bundle reserved;

	/**
	 * Only the vid is taken here, and it may be null, as it is for a live item keyed by tv id.
	 * Every other field keeps its Java default, null or 0, until a setter runs.
	 */
	public PlayItemBuilder(String vid) {
		this.vid = vid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Stores into posterImgUrl even though the setter is named setPoster.
	 */
	public void setPoster(String posterImgUrl) {
		this.posterImgUrl = posterImgUrl;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getUri() {
		return uri;
	}

	public int getPlayType() {
		return playType;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	public int getAdStartPosition() {
		return adStartPosition;
	}

	public void setAdStartPosition(int adStartPosition) {
		this.adStartPosition = adStartPosition;
	}

	public int getTvId() {
		return tvId;
	}

	public void setTvId(int tvId) {
		this.tvId = tvId;
	}

	public String getVideoSource() {
		return videoSource;
	}

	public void setVideoSource(String videoSource) {
		this.videoSource = videoSource;
	}

	public VideoSourceType getmVideoSourceType() {
		return mVideoSourceType;
	}

	public void setmVideoSourceType(VideoSourceType type) {
		this.mVideoSourceType = type;
	}

	public void setReserved(Bundle reserved) {
		this.reserved = reserved;
	}
}
