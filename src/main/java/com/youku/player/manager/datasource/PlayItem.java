/*
 * Abstract base for one playable entry. Title, start and ad positions, vid, uri, poster, video
 * source and summary are read from and written to the wrapped PlayItemBuilder, while index, cid,
 * category code, language, duration, play order, vcount and VideoInfo live only in this object's
 * fields. Subclasses choose how play details are fetched (getPlayDetail reporting to a
 * BizzListener), how a PlayInfo is built, how an ad image is obtained and which builder represents
 * them. syncRequest gives subclasses a blocking request through the shared player client.
 */
package com.youku.player.manager.datasource;

import android.os.Bundle;

import com.youku.player.PlayerDataRequest;
import com.youku.player.base.api.RequestParam;
import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.PlayInfo;
import com.youku.player.manager.VideoSourceType;

import java.io.IOException;
import java.util.List;

public abstract class PlayItem {

	public static final String TAG = "PlayItem";

	/**
	 * These fields live only on the item and are not written to mPlayItemBuilder, unlike the
	 * builder-backed accessors further down.
	 */
	protected String cateCode;
	protected int cid;
	protected String duration;
	protected int index;
	protected VideoInfo.LanguageBean language;
	protected int playOrder;
	protected int vcount;
	protected VideoInfo videoInfo;

	/**
	 * Public and shared by reference: every builder-backed setter below writes through to this
	 * object, so any other holder of the same builder sees those changes.
	 */
	public PlayItemBuilder mPlayItemBuilder;

	/**
	 * Sends the request through AppContext's player client and returns its typed result; the four
	 * checked exceptions are not caught and propagate to the subclass calling it.
	 */
	protected <T> T syncRequest(RequestParam<T> requestParam)
			throws ParseException,
			com.youku.player.base.api.exception.SecurityException,
			PlayerException, IOException {
		return AppContext.getInstance().getPlayerClient().request(requestParam);
	}

	/**
	 * Stores the reference without copying it and without a null check, so with a null builder
	 * every delegating accessor throws NullPointerException.
	 */
	public PlayItem(PlayItemBuilder playItemBuilder) {
		this.mPlayItemBuilder = playItemBuilder;
	}

	/**
	 * Subclasses report the outcome through the listener: the uri and live items call
	 * onPlayflowStart with REQUEST_TYPE_CURRENT, and the uri item calls onFailed when its uri is
	 * empty.
	 */
	public abstract void getPlayDetail(BizzListener bizzListener,
			PlayerDataRequest reqData) throws Exception;

	public abstract PlayInfo createPlayInfo();

	public abstract AdInfo getPlayAdImage(PlayerDataRequest reqData)
			throws Exception;

	/**
	 * The default is no album list; getLanguages and hasAlbum below likewise default to null and
	 * false for subclasses that do not override them.
	 */
	public PlayList<PlayItem> getAlbumPlayList() {
		return null;
	}

	public PlayItemBuilder getmPlayItemBuilder() {
		return mPlayItemBuilder;
	}

	public abstract PlayItemBuilder toBuilder();

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public VideoInfo getVideoInfo() {
		return videoInfo;
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}

	public void setTitle(String title) {
		mPlayItemBuilder.setTitle(title);
	}

	public String getTitle() {
		return mPlayItemBuilder.getTitle();
	}

	public void setLanguage(VideoInfo.LanguageBean language) {
		this.language = language;
	}

	public VideoInfo.LanguageBean getLanguage() {
		return language;
	}

	public String getCateCode() {
		return cateCode;
	}

	/**
	 * Returns the same field as getCateCode; the two differ only in capitalisation.
	 */
	public String getCatecode() {
		return cateCode;
	}

	public void setCateCode(String cateCode) {
		this.cateCode = cateCode;
	}

	public List<VideoInfo.LanguageBean> getLanguages() {
		return null;
	}

	public boolean hasAlbum() {
		return false;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getCid() {
		return this.cid;
	}

	public void setVcount(int vcount) {
		this.vcount = vcount;
	}

	public int getVcount() {
		return this.vcount;
	}

	/**
	 * 播放时长
	 */
	public String getDuration() {
		// String.valueOf on a null reference gives the four-character text "null", so an unset
		// duration comes back as "null", not as a null reference.
		return String.valueOf(duration);
	}

	/**
	 * 设置视频时长
	 * 
	 * @param duration
	 *            ms
	 */
	public void setDuration(String duration) {
		// Stored exactly as given, with no parsing or unit check; the documented unit is
		// milliseconds.
		this.duration = duration;
	}

	/**
	 * 返回该item的播放顺序
	 */
	public int getPlayOrder() {
		return playOrder;
	}

	/**
	 * 设置该item的播放顺序
	 * 
	 * @param playOrder
	 */
	public void setPlayOrder(int playOrder) {
		this.playOrder = playOrder;
	}

	/**
	 * 设置视频提示的起始位置
	 * 
	 * @param startPosition
	 *            start position,millisecond
	 */
	public void setStartPosition(int startPosition) {
		mPlayItemBuilder.setStartPosition(startPosition);
	}

	/**
	 * 获取视频提示的起始位置
	 * 
	 * @return startPosition start position,millisecond
	 */
	public int getStartPosition() {
		return mPlayItemBuilder.getStartPosition();
	}

	/**
	 * 设置剧集广告的播放位置
	 * 
	 * @param adStartPosition
	 *            start position,millisecond
	 */
	public void setAdStartPosition(int adStartPosition) {
		mPlayItemBuilder.setAdStartPosition(adStartPosition);
	}

	/**
	 * 获取剧集广告的播放位置
	 * 
	 * @return startPosition start position,millisecond
	 */
	public int getAdStartPosition() {
		return mPlayItemBuilder.getAdStartPosition();
	}

	public void setTVId(int tvId) {
		mPlayItemBuilder.setTvId(tvId);
	}

	public String getPoster() {
		// Reads the builder's public posterImgUrl field directly, whereas setPoster goes through
		// the builder's setter.
		return mPlayItemBuilder.posterImgUrl;
	}

	public void setPoster(String value) {
		mPlayItemBuilder.setPoster(value);
	}

	public void setVid(String vid) {
		mPlayItemBuilder.setVid(vid);
	}

	/**
	 * This overload and setVideoSource(VideoSourceType) below write different builder properties:
	 * this one sets the source string, the other sets the type that URIPlayItem checks when
	 * choosing "net" or "local".
	 */
	public void setVideoSource(String videoSource) {
		mPlayItemBuilder.setVideoSource(videoSource);
	}

	/**
	 * Declared final, so subclasses cannot override it.
	 */
	public final String getVideoSource() {
		return mPlayItemBuilder.getVideoSource();
	}

	public VideoSourceType getVideoSourceType() {
		return mPlayItemBuilder.getmVideoSourceType();
	}

	public void setVideoSource(VideoSourceType type) {
		mPlayItemBuilder.setmVideoSourceType(type);
	}

	/**
	 * 获取视频 id
	 * 
	 * @return vid
	 */
	public String getVid() {
		// LivePlayItem overrides this accessor to return its own tvId instead of the builder's
		// vid.
		return mPlayItemBuilder.getVid();
	}

	public String getUri() {
		return mPlayItemBuilder.getUri();
	}

	/**
	 * Replaces the builder outright; every delegating accessor called afterwards reads and writes
	 * the new object.
	 */
	public void setmPlayItemBuilder(PlayItemBuilder mPlayItemBuilder) {
		this.mPlayItemBuilder = mPlayItemBuilder;
	}

	public void setReserved(Bundle reserved) {
		mPlayItemBuilder.setReserved(reserved);
	}

	/**
	 * 设置视频简介
	 * 
	 * @param summary
	 *            视频简介
	 */
	public void setSummary(String summary) {
		mPlayItemBuilder.setSummary(summary);

	}

}
