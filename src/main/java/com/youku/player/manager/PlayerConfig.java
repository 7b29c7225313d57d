/*
 * Holds one player's playback preferences, each read and written through a getter and setter pair.
 * The preferred definition starts at 2, and the header skip, tail skip, auto-next, continue-play
 * and advert flags all start true.
 */
package com.youku.player.manager;

public class PlayerConfig {
	/**
	 * Static, so one value is shared by every PlayerConfig and is not reset when a new instance is
	 * made.
	 */
	public static boolean systemPreferred = true;
	private int mPreferDefinition = 2;
	private boolean needSkipHeader = true;
	private boolean needSkipTail = true;
	private boolean needAutoNext = true;
	private boolean needContinuePlay = true;
	private boolean needPlayAdvert = true;

	public int getmPreferDefinition() {
		return mPreferDefinition;
	}

	public boolean isNeedAutoNext() {
		return needAutoNext;
	}

	public boolean isNeedContinuePlay() {
		return needContinuePlay;
	}

	public boolean isNeedPlayAdvert() {
		return needPlayAdvert;
	}

	public boolean isNeedSkipHeader() {
		return needSkipHeader;
	}

	public boolean isNeedSkipTail() {
		return needSkipTail;
	}

	public void setNeedAutoNext(boolean needAutoNext) {
		this.needAutoNext = needAutoNext;
	}

	public void setNeedContinuePlay(boolean needContinuePlay) {
		this.needContinuePlay = needContinuePlay;
	}

	public void setNeedPlayAdvert(boolean needPlayAdvert) {
		this.needPlayAdvert = needPlayAdvert;
	}

	public void setNeedSkipHeader(boolean needSkipHeader) {
		this.needSkipHeader = needSkipHeader;
	}

	public void setNeedSkipTail(boolean needSkipTail) {
		this.needSkipTail = needSkipTail;
	}

	public void setmPreferDefinition(int mPreferDefinition) {
		this.mPreferDefinition = mPreferDefinition;
	}
}
