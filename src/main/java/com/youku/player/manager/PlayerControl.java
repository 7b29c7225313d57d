/*
 * Defines the operations a player controller offers: listener registration, context and data
 * source setup, playback and episode navigation, seeking, volume, definition, language, subtitle
 * and decoder selection. getCurrentPlayInfo exposes the PlayInfo now playing. The integer
 * constants form three groups: decoder-change actions, decoder types, and results of a decode
 * switch.
 */
package com.youku.player.manager;

import android.content.Context;

import com.youku.player.entity.Attachment;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.datasource.DataSource;

import java.util.ArrayList;
import java.util.List;

public interface PlayerControl {
	/**
	 * Values repeat across groups (0 appears in all three), so a code can only be read correctly
	 * together with the method that returned or took it.
	 */
	public static final int DECODERCHANGE_ACTION_DEFAULT = 0;
	public static final int DECODECHANGE_ACTION_NOT_SUPPORT = 1;
	public static final int DECODERCHANGE_ACTION_USER_OPERATE = 2;
	public static final int DECODER_TYPE_UNKNOWN = 0;
	public static final int DECODER_TYPE_NORMAL = 1;
	public static final int DECODER_TYPE_HARDWARE = 2;
	public static final int DECODE_IS_CURRENT = 0;
	public static final int DECODE_SWITCHING = 1;
	public static final int DECODE_NEED_INIT = 2;
	public static final int DECODE_BLACKLIST = 3;
	public static final int DECODE_REJECT_FOR_PREPARE = 4;

	void registerPlayEventListener(PlayEvent.OnEventListener mPlayEventListener);

	void setMode(int mode);

	void setOnVideoViewBuildListener(PlayEvent.OnVideoViewBuildListener mVideoViewBuildListener);

	void changeLanguage(VideoInfo.LanguageBean languageBean);

	void setContext(Context context);

	void playIndex(int index);

	void previous();

	ArrayList<Attachment> getSubtitleLang();

	void setSubtitleLang(String subtitleLang);

	void registerDisplayEventListener(DisplayEvent.OnEventListener mOnEventListener);

	void play();

	void stop(boolean continuePlay, boolean fromUser);

	List<Integer> getSupportDefinitions();

	void next(boolean fromUser);

	void playOrPause();

	PlayInfo getCurrentPlayInfo();

	int adjustVolumn(boolean volumnUp);

	void setVolume(Float mLeftVolume, Float mRightVolume);

	void changeDefinition(int quality);

	/**
	 * The target position is given in milliseconds, matching getCurrentPosition and getDuration.
	 */
	boolean seekTo(int msec);

	int getBufferPercentage();

	int getCurrentPosition();

	int getDuration();

	boolean isAdvertInPlayback();

	boolean canPause();

	boolean canSeekBackward();

	boolean canSeekForward();

	boolean fastForward(int timeMillis);

	int getCurrentDefinition();

	boolean fastBackward(int timeMillis);

	void pause();

	int getState();

	void setDecodeType(int type);

	int getDecodeType();

	void setDataSource(DataSource dataSource);
}
