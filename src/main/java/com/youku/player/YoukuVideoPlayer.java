/*
 * Combines the shared playback controller and a playlist data source, created on first use, into
 * one object that host code drives, and turns low-level playback events into client callbacks and
 * view-tracking (VV) statistics. Control and query calls go to the controller obtained from
 * PlayerManager.getInstance(). The data-source setters build a PlayerDataSource when none exists
 * and attach it to the controller. Three internal listeners receive player events, loading states
 * and playlist or item changes, and pass them to whichever client listeners are set at that
 * moment. A group of flags decides when a VV begin or VV end record goes to Track, and the static
 * initialization methods set up logging, analytics, AppContext and a background library load for
 * the main process.
 */
package com.youku.player;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.youku.analytics.AnalyticsAgent;
import com.youku.player.base.api.ThreadTools;
import com.youku.player.base.logger.LG;
import com.youku.player.base.solib.YoukuPlayerManager;
import com.youku.player.base.utils.StringUtil;
import com.youku.player.common.CrashReporter;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.Attachment;
import com.youku.player.entity.PauseAdvertShowParams;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.PlayDataParams;
import com.youku.player.manager.PlayEvent;
import com.youku.player.manager.PlayInfo;
import com.youku.player.manager.PlayerControl;
import com.youku.player.manager.PlayerManager;
import com.youku.player.manager.PlayerMessageCenter;
import com.youku.player.manager.Subtitle;
import com.youku.player.manager.datasource.DataSource;
import com.youku.player.manager.datasource.PlayItemListener;
import com.youku.player.manager.datasource.PlayItemUtil;
import com.youku.player.manager.datasource.PlayerDataSource;
import com.youku.player.manager.datasource.PlaylistListener;
import com.youku.player.setting.PlayerSettings;
import com.youku.player.setting.ReleaseConfig;
import com.youku.player.statis.advert.AdvertManager;
import com.youku.player.statis.advert.CookieCallback;
import com.youku.player.statis.data.PlayHeartStatis;
import com.youku.player.statis.data.TrackYoukuStatis;
import com.youku.player.statis.vv.Track;
import com.youku.player.statis.vv.Track4AD;
import com.youku.player.utils.ProcessUtils;
import com.youku.player.widget.YoukuScreenView;
import com.youku.service.acc.AcceleraterLauncher;
import com.youku.service.acc.AcceleraterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class YoukuVideoPlayer {

	private final static String TAG = YoukuVideoPlayer.class.getSimpleName();
	private final Context mContext;
	/**
	 * Static, so it is shared by all instances. initPlayer assigns it on a background thread, and
	 * onDownloadLibComfirm uses it once and then clears it. It stays null until that thread has
	 * run.
	 */
	private static YoukuPlayerManager sPlayerManager;
	/**
	 * Set once in init from PlayerManager.getInstance(). Most public methods use it without a null
	 * check, and a few cast it back to PlayerManager to reach methods outside the interface.
	 */
	protected PlayerControl mPlayerControl;
	/**
	 * Null until the first setDataSource or appendDataSource call creates it through
	 * ensureDatasource, and null again after release. The getters that read it return null while
	 * it is unset.
	 */
	protected DataSource mDataSource;
	private PlayStatCallback mPlayStatCallback;
	private ExtraParamsListener mExtraParamsListener;
	private PlayItemListener mPlayItemListener;
	private PlaylistListener playlistListener;
	/**
	 * Only handed to the data source when ensureDatasource creates one, so a value set after that
	 * does not reach the existing data source.
	 */
	private PlayerDataRequest mPlayDataRequestLilstener;
	private PlayerMonitor mPlayerMonitor;
	private VideoStateListener mVideoStateListener = null;
	private YoukuScreenView mScreenView;
	/**
	 * Fallback for getFrom when no ExtraParamsListener is set.
	 */
	private String vvFrom = "";
	/**
	 * Counts VV begins sent through realSendVVBeginData, and getFromNo falls back to it. For
	 * example, after two begins with no listener set, getFromNo returns 2.
	 */
	private int vvFromNo = 0;
	/**
	 * True from a VV begin in realSendVVBeginData until a successful VV end. While true it blocks
	 * further begins, and it is required before an end is sent.
	 */
	private boolean mIsSendVV;
	/**
	 * Set by changeDefinition and cleared on the next PREPARED state. While set, the re-prepare
	 * neither starts a new Track session nor sends a VV begin.
	 */
	boolean isVideoQualityChangedByUser = false;
	boolean isVideoLanguageChangedByUser = false;
	/**
	 * Makes the first non-ad PLAYING state report playStart; later PLAYING states report
	 * playContinue. Nothing in this class sets it back to true.
	 */
	private boolean isFirstPlayVideo = true;// 多档播放统计 第一次播放。
	/**
	 * vvBeginIsSend and vvEndIsSend are only consulted once the matching by-user flag below has
	 * been switched on. Until then begins and ends are sent automatically.
	 */
	private boolean vvBeginIsSend;
	private boolean vvEndIsSend;
	private boolean isSendVVBeginByUser = false;
	private boolean isSendVVEndByUser = false;// 是否有权限控制 VVBegin VVEnd的发送。
	
	/**
	 * TRUE 播放的正片<br>
	 * FALSE 播放的广告
	 */
	private boolean isAdPlayComplete = true; 
	
	/**
	 * The Context is stored before init runs because init hands it straight to the controller.
	 */
	public YoukuVideoPlayer(Context context) {
		this.mContext = context;
		// Each construction registers one more event listener with PlayerMessageCenter. Only
		// release removes it.
		init();
	}

	/**
	 * Guards the setters that write preferences through the context. It fails fast instead of
	 * passing null to PlayerSettings.
	 */
	private void assetNullContext() {
		if (mContext == null) {
			throw new NullPointerException("context未初始化, 调用[init(Context)]");
		}
	}

	/**
	 * 向播放队列添加vid
	 * 
	 * @param builder
	 *            视频信息
	 */
	public void appendDataSource(PlayItemBuilder builder) {
		// Creating and attaching the data source first means the call below never sees a null
		// field.
		ensureDatasource();
		mDataSource.appendDataSource(builder);
	}

	/**
	 * 添加视频列表
	 * 
	 * @param builders
	 *            视频信息列表
	 */
	public void appendDataSource(ArrayList<PlayItemBuilder> builders) {
		ensureDatasource();
		mDataSource.appendDataSource(builders);
	}

	/**
	 * 检查是否视频可以暂停
	 * 
	 * @return boolean true 可以 false 不可以
	 */
	public boolean canPause() {
		// This and the other query methods forward to the controller without a null check. They
		// rely on init having assigned mPlayerControl in the constructor.
		return mPlayerControl.canPause();
	}

	/**
	 * 检查视频是否可以后退
	 * 
	 * @return boolean true 可以 false 不可以
	 */
	public boolean canSeekBackward() {
		return mPlayerControl.canSeekBackward();
	}

	/**
	 * 检查视频是否可以前进
	 * 
	 * @return boolean true 可以 false 不可以
	 */
	public boolean canSeekForward() {
		return mPlayerControl.canSeekForward();
	}

	/**
	 * 手动改变当前视频的清晰度
	 * 
	 * @param de
	 *            清晰度
	 */
	public void changeDefinition(int de) {
		// The flag is raised before the switch so that the PREPARING and PREPARED states caused by
		// the re-prepare are treated as part of the same viewing: no new session, no new VV begin,
		// and quality-change timing is ended.
		isVideoQualityChangedByUser = true;
		mPlayerControl.changeDefinition(de);
	}
	
	/**
	 * 手动改变当前视频的语言
	 * 
	 * @param language 语言
	 */
	public void changeLanguage(VideoInfo.LanguageBean language) {
		// Same handling as changeDefinition, but for the language switch.
		isVideoLanguageChangedByUser = true;
		mPlayerControl.changeLanguage(language);
	}

	/**
	 * 当播放结束时，调用此方法，关闭播放窗口
	 */
	public void closeScreenView() {
		if (mScreenView != null) {
			mScreenView.close();
		}
	}

	/**
	 * 结束统计会话
	 * 
	 * @param activity
	 */
	public void endSession(Activity activity) {
		AnalyticsAgent.endSession(activity, AppContext.getInstance().playParams.userId);
	}

	/**
	 * 可以向后快退一段时间
	 * 
	 * @param millisecond
	 *            需要向后快退的时间
	 * @return boolean true 可以 false 不可以
	 */
	public boolean fastBackward(int millisecond) {
		return mPlayerControl.fastBackward(millisecond);
	}

	/**
	 * 可以向前快进一段时间
	 * 
	 * @param millisecond
	 *            需要向前快进的时间
	 * @return boolean true 可以 false 不可以
	 */
	public boolean fastForward(int millisecond) {
		return mPlayerControl.fastForward(millisecond);
	}

	public int getCurrentDefinition() {
		return mPlayerControl.getCurrentDefinition();
	}
	
	public VideoInfo.LanguageBean getCurrentLanguage() {
		// Returns null before any data source exists or after release.
		if (mDataSource != null) {
			return mDataSource.getLanguage();
		}
		return null;
	}

	/**
	 * 获得播放的位置
	 * 
	 * @return int VideoView中播放到的毫秒
	 */
	public int getCurrentPosition() {
		return mPlayerControl.getCurrentPosition();
	}

	public int getDecodeType() {
		return mPlayerControl.getDecodeType();
	}

	/**
	 * 获得总时长
	 * 
	 * @return int 总时长
	 */
	public int getDuration() {
		return mPlayerControl.getDuration();
	}

	public List<VideoInfo.LanguageBean> getLanguages() {
		// Null if there is no data source or no current item yet.
		if (mDataSource != null && mDataSource.getCurrentItem() != null) {
			return mDataSource.getCurrentItem().getLanguages();
		}
		return null;
	}

	// 字幕
	public ArrayList<Attachment> getSubtitleLang() {
		return mPlayerControl.getSubtitleLang();
	}

	public List<Integer> getSupportDefinitions() {
		return mPlayerControl.getSupportDefinitions();
	}

	/**
	 * 获取总列表
	 * 
	 * @return ArrayList<PlayItemBuilder> 总视频列表
	 */
	public ArrayList<PlayItemBuilder> getVideoList() {
		if (mDataSource != null) {
			// Converts the data source's internal items back to builder form for the caller.
			return PlayItemUtil.itemsToBuilders(mDataSource.getVideoList());
		}
		return null;
	}

	/**
	 * 检查当前是否在播放广告
	 * 
	 * @return boolean,true为正在播放，false为没有播放
	 */
	public boolean isAdvertInPlayback() {
		return mPlayerControl.isAdvertInPlayback();
	}

	/**
	 * 检查当前是否在播放或者准备状态
	 * 
	 * @return boolean, true 正在播放 ， false 没有播放
	 */
	public boolean isPlaybackState() {
		// 8912898: 播放中, 8912896: 准备中
		if (mPlayerControl.getState() == PlayEvent.PE_STATE_PLAYING || mPlayerControl.getState() == PlayEvent.PE_STATE_PREPARING) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设备是否支持H265
	 * 
	 * @return true 支持 false 不支持
	 */
	public boolean isSupportH265Device() {
		boolean isSupport = AppContext.getInstance().isSupportH265Device();
		LG.d(TAG, "isSupport : " + isSupport);
		return isSupport;
	}

	/**
	 * 播放下一个视频
	 */
	public void next() {
		mPlayerControl.next(false);
	}

	/**
	 * 杀进程时，结束播放统计
	 * 
	 * @param context
	 */
	public void onKillProcess(Context context) {
		AnalyticsAgent.onKillProcess(context, AppContext.getInstance().playParams.userId);
	}

	/**
	 * 暂停视频播放
	 */
	public void pause() {
		// The global play state is cleared before the controller pauses, and the data source is
		// paused too when one exists.
		PlayerManager.getInstance().setplayState(false);
		mPlayerControl.pause();
		if (mDataSource != null) {
			mDataSource.pause();
		}
		
	}

	/**
	 * 开始播放
	 */
	public void play() {
		// The playback permission is read from stored settings. When it is missing, nothing is
		// started and the monitor receives ERROR_APP_PERMISSION with a null detail map.
		boolean isPlay = PlayerSettings.getPlayAuth(mContext);
		if (isPlay) {
			LG.d(TAG, "play auth pass.");
			PlayerManager.getInstance().setplayState(true);
			mPlayerControl.play();
		} else {
			LG.e(TAG, "play fail.");
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onLoadFail(LoadFailure.ERROR_APP_PERMISSION, null);
			}
		}
	}

	/**
	 * 播放指定视频
	 * 
	 * @param index
	 *            视频index
	 */
	public void playIndex(int index) {
		// Same permission check as play(), but this path does not set PlayerManager's play state
		// to true before starting.
		boolean isPlay = PlayerSettings.getPlayAuth(mContext);
		if (isPlay) {
			LG.d(TAG, "playIndex auth pass, index : " + index);
			mPlayerControl.playIndex(index);
		} else {
			LG.d(TAG, "playIndex auth failed.");
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onLoadFail(LoadFailure.ERROR_APP_PERMISSION, null);
			}
		}
	}

	/**
	 * 暂停或者继续播放
	 */
	public void playOrPause() {
		mPlayerControl.playOrPause();
	}

	/**
	 * 播放前一个视频
	 */
	public void previous() {
		mPlayerControl.previous();
	}

	/**
	 * 释放播放器相关资源
	 */
	public void release() {
		LG.d(TAG, "release");
		// The VV end is attempted first, while the controller still holds the current play info
		// that the end record reads.
		sendVVEndOnStop();
		closeScreenView();
		// After the stop, the view, the data source, the event listener and the static Track and
		// advert hooks are all detached. A later setDataSource creates a new data source, but
		// events no longer reach this instance because only init registers the listener.
		mPlayerControl.stop(false, false);
		mPlayerControl.setOnVideoViewBuildListener(null);
		if (mDataSource != null) {
			mDataSource.release();
			mDataSource = null;
			mPlayerControl.setDataSource(null);
		}
		PlayerMessageCenter.getInstance().unRegister(mOnEventListener);
		// The Track extra-params provider and the cookie callback are static, so clearing them
		// here also clears anything another instance had registered.
		Track.setIGetExtraParams(null);
		AdvertManager.mCookieCallback = null;
	}

	public void requestVideoList() {
		if (mDataSource != null) {
			mDataSource.requestVideoList();
		}
	}

	/**
	 * 播放跳转到多少毫秒
	 * 
	 * @param millisecond
	 *            跳转到的毫秒
	 * @return boolean true 可以 false 不可以
	 */
	public boolean seekTo(int millisecond) {
		return mPlayerControl.seekTo(millisecond);
	}

	// 直接发送带错误码的VVBegin
	public void sendVVBegin4Error(String vid, String errorCode) {
		// Sends directly to Track. It ignores mIsSendVV and the by-user switches, and it does not
		// update them.
		Track.onVVBegin(mContext, vid, errorCode);
	}

	public void setAdPlayRequestCookie(CookieCallback callback) {
		// Static field, shared by every instance and cleared by release.
		AdvertManager.mCookieCallback = callback;
	}

	/**
	 * 设置播放队列
	 * 
	 * @param builder
	 *            视频信息
	 */
	public void setDataSource(PlayItemBuilder builder) {
		LG.d(TAG, "setDataSource.");
		ensureDatasource();
		// The current playback is stopped before the queue is replaced so that the old item does
		// not keep playing while the new one loads.
		mPlayerControl.stop(false, true);
		mDataSource.setDataSource(builder);
	}

	/**
	 * 设置播放列表
	 * 
	 * @param builders
	 *            多个视频信息
	 * @param startIndex
	 *            开始播放的视频的index
	 */
	public void setDataSource(ArrayList<PlayItemBuilder> builders, int startIndex) {
		LG.d(TAG, "setDataSource. index : " + startIndex);
		ensureDatasource();
		mPlayerControl.stop(false, true);
		mDataSource.setDataSource(builders, startIndex);
	}

	/**
	 * 设置VV统计额外参数的监听器
	 * 
	 * @param extraParams
	 *            用来获得视频的来源和位置
	 */
	public void setExtraParamsListener(ExtraParamsListener extraParams) {
		// Read lazily by the Track extra-params callbacks each time they run. Replacing it takes
		// effect on the next VV record.
		mExtraParamsListener = extraParams;
	}

	/**
	 * 设置是否允许自动播放下一个视频
	 * 
	 * @param autoNext
	 *            boolean ,true 自动播放，false，不播放
	 */
	public void setNeedAutoNext(boolean autoNext) {
		assetNullContext();
		PlayerSettings.setNeedAutoNext(mContext, autoNext);
	}

	public void setNeedContinuePlay(boolean mNeedContinuePlay) {
		// Unlike the other preference setters, this one needs no context and skips the
		// null-context check.
		PlayerSettings.setNeedContinuePlay(mNeedContinuePlay);
	}

	/**
	 * 设置是否需要跳过片头
	 * 
	 * @param needJumpToLast
	 *            boolean ，true 跳过片头，false,保留片头
	 */
	public void setNeedSkipHeader(boolean needJumpToLast) {
		assetNullContext();
		PlayerSettings.setNeedSkipHeader(mContext, needJumpToLast);
	}

	/**
	 * 设置是否需要跳过片尾
	 * 
	 * @param needJumpToLast
	 *            boolean,true 跳过片尾，false，保留片尾
	 */
	public void setNeedSkipTail(boolean needJumpToLast) {
		assetNullContext();
		PlayerSettings.setNeedSkipTail(mContext, needJumpToLast);
	}

	/**
	 * 客户设置视频暂停的时候是否显示暂停广告图片
	 * 
	 * @param isShowPauseAdvert
	 *            boolean,true 显示，false，不显示
	 */
	public void setPauseAdvertShow(boolean isShowPauseAdvert) {
		if (mScreenView != null) {
			mScreenView.setPauseAdvertShow(isShowPauseAdvert);
		}
	}

	/**
	 * 设置暂停广告页面相关信息，广告页面数据在{@link PlayerMonitor#onShowPauseAdvert()}
	 * 方式回调
	 * 
	 * @param adInfo
	 *            广告信息
	 * @param pauseAdvertShowParams
	 *            暂停页样式
	 * @param width
	 * @param height
	 */
	public void setPauseAdvertShowData(AdInfo adInfo, PauseAdvertShowParams pauseAdvertShowParams, int width, int height) {
		if (mPlayerControl != null) {
			((PlayerManager) mPlayerControl).setAdImage(adInfo);
		}
		if (mScreenView != null) {
			mScreenView.setPauseAdvertParams(pauseAdvertShowParams, width, height);
		}
	}

	/**
	 * 设置播放器播放是否需要广告
	 * 
	 * @param isPlayAdvert
	 *            true为播放广告，false 为不播放广告
	 */
	public void setPlayAdvert(boolean isPlayAdvert) {
		LG.d(TAG, "setPlayAdvert : " + isPlayAdvert);
		PlayerSettings.setNeedPlayAdvert(isPlayAdvert);
	}

	/**
	 * 设置VV发送时的回调
	 * 
	 * @param playStatCallback
	 */
	public void setPlayStatCallback(PlayStatCallback playStatCallback) {
		mPlayStatCallback = playStatCallback;
	}

	public void setPlayerDataRequest(PlayerDataRequest requestLilstener) {
		mPlayDataRequestLilstener = requestLilstener;
	}

	/**
	 * 监听播放条目的切换
	 * 
	 * @param listener
	 *            播放条目监听器
	 */
	public void setPlayerItemListener(PlayItemListener listener) {
		mPlayItemListener = listener;
	}

	/**
	 * 设置播放器状态回调
	 * 
	 * @param monitor
	 *            播放器状态
	 */
	public void setPlayerMonitor(PlayerMonitor monitor) {
		mPlayerMonitor = monitor;
	}

	/**
	 * 设置优酷播放动态半屏的宽度百分比
	 * 
	 * @param widthPercent
	 *            宽度百分比
	 */
	public void setPlayerScreenPercent(int widthPercent) {
		if (mScreenView != null) {
			mScreenView.setScreenPercent(widthPercent);
		} else {
			LG.e(TAG, "setPlayerScreenPercent mScreenView is null.");
		}
	}

	public void setPlaylistListener(PlaylistListener listener) {
		playlistListener = listener;
	}

	/**
	 * 设置首选清晰度
	 * 
	 * @param def
	 *            清晰度，取值 1 - 5
	 */
	public void setPreferDefinition(int def) {
		// Accepts 1 to 5 inclusive. For example, 0 or 6 throws before anything is stored.
		if (def < 1 || def > 5) {
			throw new IllegalArgumentException("Invalid deinition value");
		}
		LG.d(TAG, "definition : " + def);
		PlayerSettings.setPreferDefinition(def);
	}

	public void setScreenView(YoukuScreenView screenView) {
		// Both the view and the controller must be non-null. Otherwise the previous view stays in
		// place and only a log line is written.
		if (screenView != null && mPlayerControl != null) {
			mScreenView = screenView;
			mPlayerControl.setOnVideoViewBuildListener(screenView);
			mScreenView.setOnVideoClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Reads mPlayerMonitor at click time, so a monitor set after setScreenView
					// still receives clicks.
					if (mPlayerMonitor != null) {
						mPlayerMonitor.onVideoClick();
					}
				}
			});
		} else {
			LG.d(TAG, "screen is null");
		}
	}

	/**
	 * 设置播放是否走代理还是直接进行URL访问
	 * 
	 * @param isStart
	 *            默认走代理，false走直接访问
	 */
	public void setStartProxy(boolean isStart) {
		AppContext.getInstance().playParams.setStartProxy(isStart);
	}

	/**
	 * 设置字幕颜色
	 * 
	 * @param color
	 *            设置颜色
	 */
	public void setSubtitleColor(Subtitle.Color color) {
		// The enum ordinal is what gets stored, so reordering the Subtitle.Color constants changes
		// how saved values are read back.
		PlayerSettings.setSubtitleColor(mContext, color.ordinal());
	}

	/**
	 * 设置字幕语言
	 * 
	 * @param subtileLanguage
	 *            设置语言
	 */
	public void setSubtitleLang(String subtileLanguage) {
		mPlayerControl.setSubtitleLang(subtileLanguage);
	}

	/**
	 * 设置字幕大小
	 * 
	 * @param size
	 *            设置字幕大小
	 */
	public void setSubtitleSize(Subtitle.Size size) {
		// Stored by ordinal, as with the subtitle color.
		PlayerSettings.setSubtitleSize(mContext, size.ordinal());
	}

	/**
	 * 由调用方控制VVBegin的发送。<br>
	 * vvBeginIsSend -- false：禁止发送VV<br>
	 * vvBeginIsSend -- true：发送VV<br>
	 * 
	 * @param vvBeginIsSend
	 */
	public void setVVBeginIsSendByUser(boolean vvBeginIsSend) {
		LG.d(TAG, "setVVBeginIsSendByUser isSend : " + vvBeginIsSend);
		this.vvBeginIsSend = vvBeginIsSend;
		// Calling this switches the instance to caller-controlled begins for good. Passing true
		// also clears mIsSendVV so that the next begin check can pass.
		isSendVVBeginByUser = true;
		if (vvBeginIsSend) {
			mIsSendVV = false;
		}
	}
	
	/**
	 * 由调用方控制VVEnd的发送。<br>
	 * vvEndIsSend -- false：禁止发送VV<br>
	 * vvEndIsSend -- true：发送VV<br>
	 * 
	 * @param vvEndIsSend
	 */
	public void setVVEndIsSendByUser(boolean vvEndIsSend) {
		LG.d(TAG, "setVVEndIsSendByUser isSend : " + vvEndIsSend);
		this.vvEndIsSend = vvEndIsSend;
		// Passing true sets mIsSendVV, which is the condition realSendVVEndData checks before
		// sending an end.
		isSendVVEndByUser = true;
		if (vvEndIsSend) {
			mIsSendVV = true;
		}
	}

	public void setVideoStateListener(VideoStateListener listener) {
		this.mVideoStateListener = listener;
	}

	/**
	 * 给播放器添加水印
	 * 
	 * @param waterMarkId
	 *            资源名
	 */
	public void setWaterMark(String waterMarkId) {
		if (mScreenView != null) {
			mScreenView.setWarterMarkResName(waterMarkId);
		} else {
			LG.e(TAG, "setWaterMark mScreenView is null.");
		}
	}

	/**
	 * 开始统计会话
	 * 
	 * @param activity
	 */
	public void startSession(Activity activity) {
		// The session is labelled with the literal "activity" and the user id from the shared play
		// parameters.
		AnalyticsAgent.startSession(activity, "activity", AppContext.getInstance().playParams.userId);
	}

	/**
	 * 停止播放
	 * 
	 * @param isKiilProcess
	 */
	public void stop(boolean isKiilProcess) {
		LG.d(TAG, "stop");
		// Like release, but the data source, listeners and static hooks stay attached, so the same
		// queue can be played again.
		sendVVEndOnStop();
		closeScreenView();
		mPlayerControl.stop(isKiilProcess, false);
	}

	/**
	 * Synchronized so that two callers cannot each create a data source. The internal listeners
	 * are wired only at creation, while the controller is pointed at this data source on every
	 * call.
	 */
	private synchronized void ensureDatasource() {
		if (mDataSource == null) {
			LG.d(TAG, "ensureDatasource : datasource == null");
			mDataSource = new PlayerDataSource(mContext);
			mDataSource.setOnLoadingstateListener(mLoadingStateListener);
			mDataSource.setPlaylistListener(playlistInternal);
			mDataSource.setPlayItemlistener(playitemInternal);
			mDataSource.setPlayerDataRequest(mPlayDataRequestLilstener);
		} else {
			LG.d(TAG, "ensureDatasource : datasource != null");
		}
		mPlayerControl.setDataSource(mDataSource);
	}

	/**
	 * Registered in init. Each event is forwarded to the monitor and the state listener only if
	 * they are non-null at the time the event arrives.
	 */
	private final PlayEvent.OnEventListener mOnEventListener = new PlayEvent.OnEventListener() {

		@Override
		public void onBuffering(int type, boolean isSystemPlayer, int percent) {
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onBuffering(type, isSystemPlayer, percent);
			}
		}

		@Override
		public void onBufferingSize(int bufferingSize) {
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onBufferingSize(bufferingSize);
			}
		}

		@Override
		public void onDecodeTypeChanged(boolean isP2PPlayback, int isp2psize, int playerID) {
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onDecodeChanged(isP2PPlayback, isp2psize, playerID);
			}
		}

		@Override
		public void onError(int error_code, int extra) {
			LG.d(TAG, "onError, type : " + error_code + " ,extra : " + extra);
			// Unrecognised codes keep UNKNOWN. Only the player-error branch also attempts a VV
			// begin, using the code "-996".
			PlayerError error = PlayerError.UNKNOWN;
			switch (error_code) {
			case PlayEvent.ERROR_TYPE_UNKNOWN:
				error = PlayerError.UNKNOWN;
				break;
			case PlayEvent.ERROR_TYPE_PLAYER:
				error = PlayerError.INTERNAL;
				sendVVBeginWhenOnError();
				break;
			case PlayEvent.ERROR_TYPE_NETWORK:
				error = PlayerError.NETWORK;
				break;
			case PlayEvent.ERROR_TYPE_FILESYSTEM:
				error = PlayerError.FILESYSTEM;
				break;
			}
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onError(error);
			}
			if (mVideoStateListener != null) {
				// The state listener is told only when a data source exists to supply the current
				// item.
				if (mDataSource != null) {
					mVideoStateListener.onError(mDataSource.getCurrentItem());
				}
			}
		}

		@Override
		public void onNotify(int module, int info) {
			LG.d(TAG, "onNotify type : " + module + " ,extra : " + info);
			switch (module) {
			// 广告播放结束
			case PlayEvent.PE_MSG_AD_COMPLETE:
				// Marking the ad as finished lets the feature's next PREPARING state open a Track
				// session. The countdown view receives the same module and info values as a
				// countdown tick.
				isAdPlayComplete = true;

				if (TrackYoukuStatis.canDataStatis()) {
					TrackYoukuStatis.adPlayEnd(true, (ArrayList<String>) AdvertManager.getInstance().getAdvertPlayUrls());
				}

				if (mScreenView != null) {
					mScreenView.updateCountDown(module, info);
				}
				break;
			// 播放状态变化
			case PlayEvent.PE_MSG_STATE_CHANGED:
				playEventPEMsgChanged();
				break;

			// 播放进度更新
			case PlayEvent.PE_MSG_UPDATE_PROGRESS:
				// Progress is reported only when the duration is positive. For example, a duration
				// of 0 during preparation produces no callback.
				int duration = mPlayerControl.getDuration();
				if (duration > 0) {
					int progress = mPlayerControl.getCurrentPosition();
					if (mPlayerMonitor != null) {
						mPlayerMonitor.onProgressUpdated(progress, duration);
					}
				}
				break;
			// 跳过片头
			case PlayEvent.PE_MSG_SKIP_HEADER:
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onSkipHeader();
				}
				break;
			// 跳过片尾
			case PlayEvent.PE_MSG_SKIP_TAIL:
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onSkipTail();
				}
				break;
			// 清晰度已切换
			case PlayEvent.PE_MSG_QUALITY_INFO:
				// Quality-change timing starts only for switches the user asked for. It ends in
				// the PREPARED handler.
				if (isVideoQualityChangedByUser) {
					Track.onChangeVideoQualityStart();
				}
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onDefinitionChanged();
				}
				break;
			// 倒计时更新
			case PlayEvent.PE_MSG_AD_COUNT_DOWN:
				if (mScreenView != null) {
					mScreenView.updateCountDown(module, info);
				}
				break;
			// 广告开始加载
			case PlayEvent.PE_MSG_AD_START:
				// Clearing the flag stops the feature's PREPARING handler from opening a Track
				// session while the ad runs, and the ad tracker is reset and started.
				isAdPlayComplete = false;
				Track4AD.init();
				Track4AD.start();
				if (TrackYoukuStatis.canDataStatis()) {
					TrackYoukuStatis.adPlayStart(false, (ArrayList<String>) AdvertManager.getInstance().getAdvertPlayUrls());
				}
				break;
			// 显示暂停广告
			case PlayEvent.PE_MSG_PAUSE_AD_SHOW:
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onShowPauseAdvert();
				}
				break;
			// 隐藏暂停广告
			case PlayEvent.PE_MSG_PAUSE_AD_DISMISS:
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onDismissPauseAdvert();
				}
				break;
			// 播放完成
			case PlayEvent.PE_MSG_COMPLETE:
				// The completed flag is set before the VV end attempt that follows it.
				Track.isCompleted = true;
				sendOnVVEndOnComplete();
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onComplete();
				}
				if (mVideoStateListener != null) {
					if (mDataSource != null) {
						mVideoStateListener.onListPlayOver(mDataSource.getCurrentItem());
					}
				}
				break;
			// 当前条目播放结束
			case PlayEvent.PE_MSG_OVER:
				// The monitor receives the converted value from PlayItemUtil.valueOf, while the
				// state listener receives the raw current item.
				if (mPlayerMonitor != null && mDataSource != null) {
					mPlayerMonitor.onPlayOver(PlayItemUtil.valueOf(mDataSource.getCurrentItem()));
				}
				if (mVideoStateListener != null && mDataSource != null) {
					mVideoStateListener.onOver(mDataSource.getCurrentItem());
				}

				break;
			// seek完成
			case PlayEvent.PE_MSG_SEEK_COMPLETED:
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onSeekComplete();
				}
				break;

			default:
				break;
			}
		}
	};

	private final DataSource.LoadingStateListener mLoadingStateListener = new DataSource.LoadingStateListener() {

		@Override
		public void onLoadingComplete(BizzType loadingType, Object obj) {
			LG.d(TAG, "onLoadingComplete loadingType : " + loadingType);
			// needNotify lets through only play-info and next/previous loads, so other load types
			// do not trigger monitor callbacks.
			if (needNotify(loadingType)) {
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onLoadSuccess();
				}
			}
		}

		@Override
		public void onLoadingFailed(BizzType loadingType, int errorCode, String errorMessage, Object obj) {
			LG.d(TAG, "onLoadingFailed errorCode : " + errorCode + " errorMessage : " + errorMessage + " ,vvBeginIsSend : " + vvBeginIsSend + " ,isSendVVBeginByUser : " + isSendVVBeginByUser);
			if (needNotify(loadingType)) {
				LoadFailure failure = LoadFailure.OTHER;
				// Only the play-code failure puts anything in this map. Every other failure
				// reaches the monitor with an empty map.
				HashMap<String, Object> map = new HashMap<String, Object>();
				switch (errorCode) {
				case ERROR_IPLIMIT:
					failure = LoadFailure.IP_LIMIT;
					break;
				case ERROR_MOBILELIMIT:
					failure = LoadFailure.MOBILE_LIMIT;
					break;
				case ERROR_PLAYINFO_EMPTY:
					failure = LoadFailure.UNREACHED;
					break;
				case ERROR_NEXT_NOT_EXIST:
					failure = LoadFailure.NEXT_NOT_EXIST;
					break;
				case ERROR_PREVIOUSE_NOT_EXIST:
					failure = LoadFailure.PREVIOUS_NOT_EXIST;
					break;
				case ERROR_PLAYINFO_PLAY_CODE:
					failure = LoadFailure.PLAY_CONTROL;
					// errorMessage holds the play code as text. For example, "5" becomes play_code
					// 5 in the map, and "5" is also passed on as the VV begin error code.
					map.put("play_code", StringUtil.string2Int(errorMessage));
					// 发送VVBegin。
					sendVVBeginOnLoadingFailed(errorMessage);

					break;

				// Server, network, video-info and album-info errors all collapse into
				// NETWORK_FAILED.
				case ERROR_SERVER_FAIL:
				case ERROR_NETWORK:
				case ERROR_VIDEOINFO_ERROR:
				case ERROR_ALBUMINFO_EMPTY:
					failure = LoadFailure.NETWORK_FAILED;
					break;

				default:
					failure = LoadFailure.OTHER;
					break;
				}

				if (mPlayerMonitor != null) {
					mPlayerMonitor.onLoadFail(failure, map);
				} else {
					LG.d("PlayerMonitor is null,  failure:" + failure);
				}
			} else {
				LG.d(TAG, "onLoadingFailed don't notify");
			}
		}

		@Override
		public void onStartLoading(BizzType loadingType) {
			LG.d(TAG, "onStartLoading loadingType : " + loadingType);
			if (needNotify(loadingType)) {
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onStartLoading();
				}
			}
		}

		@Override
		public void notifyNextPreviousState(boolean hasNext, boolean hasPrevious) {
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onPreviousNextStateChange(hasNext, hasPrevious);
			}
		}

		private boolean needNotify(BizzType bizzType) {
			return bizzType == BizzType.PLAYINFO || bizzType == BizzType.NEXTPREVIOUS;
		}
	};

	/**
	 * Playlist
	 */
	private final PlaylistListener playlistInternal = new PlaylistListener() {

		@Override
		public void onLoadPlaylistFailed(int loadingType, int errorCode, String errorMessage) {
			if (playlistListener != null) {
				playlistListener.onLoadPlaylistFailed(loadingType, errorCode, errorMessage);
			}
		}

		@Override
		public void onPlaylistUpdated(ArrayList<PlayItemBuilder> builders, boolean hasMore, boolean isReset) {
			if (playlistListener != null) {
				playlistListener.onPlaylistUpdated(builders, hasMore, isReset);
			}
		}
	};

	/**
	 * PlayItem
	 */
	private final PlayItemListener playitemInternal = new PlayItemListener() {

		// The monitor is notified before the item listener.
		@Override
		public void onPlayItemChanged(final PlayItemBuilder builder, final int position) {
			LG.d("PlayerMonitor", "playitemInternal:onPlayItemChanged");
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onPlayItemChanged(builder, position);
			}
			if (mPlayItemListener != null) {
				mPlayItemListener.onPlayItemChanged(builder, position);
			}
		}

	};

	private void init() {
		mPlayerControl = PlayerManager.getInstance();
		// The controller receives the context before the event listener is registered.
		mPlayerControl.setContext(mContext);
		PlayerMessageCenter.getInstance().register(mOnEventListener);
		initStatisticsParameter();
		// Every construction turns the proxy back on in the shared play parameters, overriding an
		// earlier setStartProxy(false).
		AppContext.getInstance().playParams.setStartProxy(true);
	}

	private static void initPlayer(final YoukuLibLoadListener listener, final Context context) {
		// The instance is obtained off the calling thread and stored in sPlayerManager for
		// onDownloadLibComfirm.
		ThreadTools.startNormalThread(new Runnable() {

			@Override
			public void run() {
				sPlayerManager = YoukuPlayerManager.getInstance(context);
			}

		});
	}

	private void initStatisticsParameter() {
		setIGetExtraParams4TrackVV();

	}

	/**
	 * 应用初始化，在主进程中调用
	 * 
	 * @param context
	 * @param data
	 */
	public final static void initialization(Context context, PlayDataParams data) {

		// Defaults: not a test build, no public test host, logger enabled, official version.
		initialization(context, data, false, false, true);
	}

	public final static void initialization(Context context, PlayDataParams data, boolean isTest, boolean isPublicTestHost, boolean isLoggerEnable) {
		initialization(context, data, isTest, isPublicTestHost, isLoggerEnable, true);
	}

	/**
	 * 应用初始化，在主进程中调用
	 * 
	 * @param context
	 * @param data
	 */
	public final static void initialization(Context context, PlayDataParams data, boolean isTest, boolean isPublicTestHost, boolean isLoggerEnable, boolean isOfficialVersion) {
		// Setup runs only when the process name equals the package name or cannot be read. An
		// empty package name returns before anything is set up.
		String process = ProcessUtils.getProcessName(context);
		String packageName = context.getPackageName();
		if (TextUtils.isEmpty(packageName)) {
			LG.d(TAG, " ,packageName is null. don't start.: " + packageName);
			return;
		}
		LG.d(TAG, "processName : " + process + " ,packageName : " + packageName);
		try {
			if (packageName.equals(process) || TextUtils.isEmpty(process)) {
				LG.d(TAG, "initialization success");
				// The crash handler is installed first, and the release config is set before the
				// logger, which reads ReleaseConfig.PLAYER_SDK_CORE_LOG_OPEN.
				CrashReporter.attachCurrentThreadUncatchExceptionHandler();
				ReleaseConfig.initDebugAndOfficial(isTest, isPublicTestHost, isOfficialVersion);

				LG.initLogger(LG.TAG, ReleaseConfig.PLAYER_SDK_CORE_LOG_OPEN, isLoggerEnable);
				// The parameters are verified before their fields reach AnalyticsAgent and
				// AppContext.
				data.verificationParams();
				AnalyticsAgent.init(context, data.User_Agent, data.pid, data.appName);
				AnalyticsAgent.setTest(isTest);
				AnalyticsAgent.setTestHost(isPublicTestHost);
				AnalyticsAgent.setDebugMode(isTest);
				AppContext.init(context, data);
				AcceleraterLauncher launcher = new AcceleraterLauncher();
				launcher.startAcc(context);
				
				initPlayer(null, context);
			} else {
				LG.d(TAG, "initialization failed");
			}

		} catch (Exception e) {
			// Any exception during setup is printed and swallowed, so the host continues without a
			// fully initialised player.
			e.printStackTrace();
		}
	}

	public final static void onDownloadLibComfirm(boolean continuePlay) {
		// One-shot: after forwarding the choice the reference is dropped, so a second call does
		// nothing.
		if (sPlayerManager != null) {
			sPlayerManager.onComfirm(continuePlay);
			sPlayerManager = null;
		}
	}

	/*
	 * 播放状态机的变化 通知是否需要发送VVBegin
	 */
	private void playEventPEMsgChanged() {
		// Reads the controller's current state rather than any event payload, so the action
		// depends on where the state machine is when the message arrives.
		int state = mPlayerControl.getState();
		LG.d(TAG, "playEventPEMsgChanged, STATE: " + state);
		switch (state) {
		// 准备中
		case PlayEvent.PE_STATE_PREPARING:
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onPreparing();
			}
			// A new Track session starts only for a fresh feature prepare: not while an ad is
			// running and not after a user quality or language change. For example, after
			// changeDefinition the existing session simply continues.
			if (isAdPlayComplete && !isVideoQualityChangedByUser && !isVideoLanguageChangedByUser) {
				Track.init();
				Track.play();
			}
			break;
		// 准备完成
		case PlayEvent.PE_STATE_PREPARED:
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onPrepared();
			}
			// The heartbeat runs only for the feature, not for ads.
			if (mPlayerControl != null) {
				if (!mPlayerControl.isAdvertInPlayback()) {
					if (TrackYoukuStatis.canDataStatis()) {
						PlayHeartStatis.getInstance().setPlayerControl(mPlayerControl);
						PlayHeartStatis.getInstance().startPlayHeart();
					}
				}
			}
			String p2pVersion = AcceleraterManager.getInstance().getVersionName();
			if (!TextUtils.isEmpty(p2pVersion)) {
				Track.p2pVersion = p2pVersion;// 记录p2p version号
			}
			// Quality-change timing ends here. The flags are cleared only after
			// sendVVBeginOnPrepared, so that call still sees them and skips the begin.
			if (isVideoQualityChangedByUser) {
				Track.onChangVideoQualityEnd();
			}
			// For an ad, only the ad tracker's first-frame mark is recorded. realSendVVBeginData
			// skips the begin while an ad is playing.
			if (mPlayerControl.isAdvertInPlayback()) {
				Track4AD.onFirstFrameLoaded();
			}
			sendVVBeginOnPrepared();
			if (isVideoQualityChangedByUser) {
				isVideoQualityChangedByUser = false;
			}
			if (isVideoLanguageChangedByUser) {
				isVideoLanguageChangedByUser = false;
			}
			break;
		// 停止
		case PlayEvent.PE_STATE_STOPED:
			if (mPlayerControl != null) {
				// The play end is reported and the heartbeat stopped only when the stop is not
				// during an ad.
				if (!mPlayerControl.isAdvertInPlayback()) {
					if (TrackYoukuStatis.canDataStatis()) {
						TrackYoukuStatis.playEnd();
						PlayHeartStatis.getInstance().stopPlayHeart();
					}
				}
			}
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onStop();
			}
			if (mVideoStateListener != null) {
				if (mDataSource != null) {
					mVideoStateListener.onStop(mDataSource.getCurrentItem());
				}
			}
			break;
		// 播放中
		case PlayEvent.PE_STATE_PLAYING:
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onPlay();
			}
			if (mVideoStateListener != null) {
				if (mDataSource != null) {
					mVideoStateListener.onPlay(mDataSource.getCurrentItem());
				}
			}
			// For the feature, the Track timer resumes. The first playing state reports playStart,
			// with the start time formatted to two decimals in the default locale; for example,
			// 12.5 becomes "12.50", or "12,50" in a locale that uses a decimal comma.
			if (!mPlayerControl.isAdvertInPlayback()) {
				Track.play();
				PlayInfo playInfo = mPlayerControl.getCurrentPlayInfo();
				if (playInfo != null) {
					int quality = playInfo.getIntFromKey("quality");
					float startPos = playInfo.mStartPlayTime;
					LG.d(TAG, "PE_STATE_PLAYING isFirstPlayVideo " + isFirstPlayVideo);
					if (isFirstPlayVideo) {
						TrackYoukuStatis.playStart(String.valueOf(playInfo.playCode), String.valueOf(quality), String.format(Locale.getDefault(), "%.2f", startPos));
						isFirstPlayVideo = false;
					} else {
						TrackYoukuStatis.playContinue(String.valueOf(playInfo.playCode));
					}
				}
			}
			break;
		// 暂停
		case PlayEvent.PE_STATE_PAUSED:
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onPause();
			}
			if (mVideoStateListener != null) {
				if (mDataSource != null) {
					mVideoStateListener.onPause(mDataSource.getCurrentItem());
				}
			}
			if (!mPlayerControl.isAdvertInPlayback()) {
				Track.pause();
				TrackYoukuStatis.playPause();
			}
			break;
		}
	}
	
	/**
	 * 退出播放时，尚未发送VVBegin的情况下补发带错误码的VVBegin
	 **/
	private void realSendVVBeginBack() {
		// Used on stop when no VV begin went out and the user made no quality or language change.
		// "-995" is sent with the play-info vid if an ad is showing, and "-997" with the data
		// source's vid if the first buffering is still in progress. Both can be sent, and
		// mIsSendVV is left unchanged.
		if (mPlayerControl == null) {
			LG.e(TAG, "realSendVVBeginBack mPlayerControl is null.");
			return;
		}
		PlayInfo playInfo = mPlayerControl.getCurrentPlayInfo();
		if (playInfo == null) {
			LG.e(TAG, "realSendVVBeginBack playInfo is null.");
			return;
		}
		LG.d(TAG, "realSendVVBeginBack mIsSendVV : " + mIsSendVV 
			+ " ,isVideoQualityChangedByUser : " + isVideoQualityChangedByUser
			+ " ,isVideoLanguageChangedByUser : " + isVideoLanguageChangedByUser);
		if (!mIsSendVV && !isVideoQualityChangedByUser && !isVideoLanguageChangedByUser) {
			boolean advert = isAdvertInPlayback();
			LG.d(TAG, "realSendVVBeginBack isAdvertInPlayback : " + advert);
			if (advert) {
				Track.onVVBegin(mContext, playInfo.getStringFromKey("vid"), "-995");
			}
			boolean isFirstBuffering = ((PlayerManager) mPlayerControl).isFirstBuffering();
			LG.d(TAG, "realSendVVBeginBack isFirstBuffering : " + isFirstBuffering);
			if (isFirstBuffering && mDataSource != null && mDataSource.getCurrentItem() != null) {
				String vid = String.valueOf(mDataSource.getCurrentItem().getVid());
				Track.onVVBegin(mContext, vid, "-997");
			}
		}
	}
	
	private void realSendVVBeginData(String vvBeginError) {
		if (mPlayerControl == null) {
			LG.e(TAG, "realSendVVBeginData don't send vv, mPlayerControl is null.");
			return;
		}
		PlayInfo playInfo = mPlayerControl.getCurrentPlayInfo();
		if (playInfo == null) {
			LG.e(TAG, "realSendVVBeginData don't send vv, playInfo is null.");
			return;
		}
		// A caller-supplied code takes priority; a null or empty code falls back to the play code.
		// For example, the PREPARED path passes null and sends playInfo.playCode, while the error
		// path sends "-996".
		if(!StringUtil.isEmpty(vvBeginError)){
			LG.d(TAG, "defaultPlayCode : " + vvBeginError);
		}else{
			vvBeginError = String.valueOf(playInfo.playCode);
			LG.d(TAG, "playCode : " + vvBeginError);
		}
		LG.d(TAG, "realSendVVBeginData mIsSendVV: " + mIsSendVV 
			+ " isAdvertInPlayback: " + mPlayerControl.isAdvertInPlayback()
			+ " isVideoQualityChangedByUser : " + isVideoQualityChangedByUser
			+ " isVideoLanguageChangedByUser: " + isVideoLanguageChangedByUser);
		// Skipped while an ad plays or after a user quality or language change. vvFromNo is
		// incremented before Track.onVVBegin is called.
		if (!mIsSendVV && !mPlayerControl.isAdvertInPlayback() && !isVideoQualityChangedByUser && !isVideoLanguageChangedByUser) {
			vvFromNo++;
			Track.onVVBegin(mContext, playInfo.getStringFromKey("vid"), vvBeginError);
			mIsSendVV = true;
			if (mPlayStatCallback != null) {
				// The callback receives a new builder that carries only the vid.
				PlayItemBuilder builder = new PlayItemBuilder(playInfo.getStringFromKey("vid"));
				mPlayStatCallback.onVV(builder);
			}
			LG.d(TAG, "realSendVVBeginData finish");
		}
	}
	
	private void realSendVVEndData() {
		if (mPlayerControl == null) {
			LG.e(TAG, "realSendVVEndData don't send vv, mPlayerControl is null.");
			return;
		}
		PlayInfo playInfo = mPlayerControl.getCurrentPlayInfo();
		if (playInfo == null) {
			LG.e(TAG, "realSendVVEndData don't send vv, playInfo is null.");
			return;
		}
		LG.d(TAG, "realSendVVEndData mIsSendVV: " + mIsSendVV 
			+ " isAdvertInPlayback: " + mPlayerControl.isAdvertInPlayback()
			+ " isVideoQualityChangedByUser : " + isVideoQualityChangedByUser
			+ " isVideoLanguageChangedByUser: " + isVideoLanguageChangedByUser);
		// An end is sent only after a begin and not during an ad. On success both trackers are
		// reset for the next video; on failure mIsSendVV stays true, so a later stop or completion
		// tries again.
		if (mIsSendVV && !mPlayerControl.isAdvertInPlayback()) {
			boolean vvEnd = Track.onVVEnd(mContext, playInfo.getStringFromKey("vid"));
			if (vvEnd) {
				mIsSendVV = false;
				Track.init();
				Track4AD.init();
				LG.d(TAG, "realSendVVEndData finish");
			} else {
				LG.d(TAG, "realSendVVEndData failed");
			}
		}
	}
	
	private void sendOnVVEndOnComplete() {
		/**
		 * 权限：vvEndIsSend值的判断，是否发送VVEnd
		 */
		LG.d(TAG, "sendOnVVEndOnComplete , isSendVVEndByUser : " + isSendVVEndByUser
			+ " ,vvEndIsSend : " + vvEndIsSend
			+ " ,mIsSendVV :" + mIsSendVV);
		// If the caller switched VV end control on and denied it, the Track timer is paused
		// instead of ending the view. Without caller control the end is always attempted.
		if (isSendVVEndByUser) {
			if (vvEndIsSend) {
				realSendVVEndData();
			} else {
				LG.d(TAG, "don't send vvBegin, Timer pause.");
				Track.pause();
			}
		} else {
			realSendVVEndData();
		}
	}
	
	private void sendVVBeginOnLoadingFailed(String defaultPlayCode) {
		LG.d(TAG, "sendVVBeginOnLoadingFailed vvBeginIsSend : " + vvBeginIsSend + " ,isSendVVBeginByUser: " + isSendVVBeginByUser);
		// If the caller denied the begin, Track.play keeps the timer running without recording a
		// begin.
		if (isSendVVBeginByUser) {
			if (vvBeginIsSend) {
				realSendVVBeginData(defaultPlayCode);
			}else{
				LG.d(TAG, "onLoadingFailed don't send vvBegin");
				Track.play();
			}
		} else {
			realSendVVBeginData(defaultPlayCode);
		}
	}
	
	private void sendVVBeginOnPrepared() {
		LG.d(TAG, "vvSendBeginOnPrepared vvBeginIsSend : " + vvBeginIsSend + " ,isSendVVBeginByUser: " + isSendVVBeginByUser);
		// Same decision as on a loading failure, with no error code, so the play code from the
		// play info is used.
		if (isSendVVBeginByUser) {
			if (vvBeginIsSend) {
				realSendVVBeginData(null);
			}else{
				LG.d(TAG, "don't send vvBegin, Timer play.");
				Track.play();
			}
		} else {
			realSendVVBeginData(null);
		}
	}
	
	private void sendVVBeginWhenOnError() {
		LG.d(TAG, "sendVVBeginWhenOnError isSendVVBeginByUser : " + isSendVVBeginByUser + " , vvBeginIsSend: " + vvBeginIsSend);
		// The same caller-control rule applies, with the fixed code "-996" for player errors.
		if (isSendVVBeginByUser) {
			if (vvBeginIsSend) {
				realSendVVBeginData("-996");
			}else{
				LG.d(TAG, "onError don't send vvBegin");
				Track.play();
			}
		} else {
			realSendVVBeginData("-996");
		}
	}
	
	private void sendVVEndOnStop() {
		LG.d(TAG, "sendVVEndOnStop isSendVVBeginByUser : " + isSendVVBeginByUser + " , vvBeginIsSend: " + vvBeginIsSend);
		// The end is attempted first, then any missing begin is back-filled. Both are skipped, and
		// the timer paused, when the caller denied VV ends.
		if (isSendVVEndByUser) {
			if (vvEndIsSend) {
				realSendVVEndData();
				realSendVVBeginBack();
			}else{
				LG.d(TAG, "don't send vvEnd, Timer pause.");
				Track.pause();
			}
		} else {
			realSendVVEndData();
			realSendVVBeginBack();
		}
	}
	
	private void setIGetExtraParams4TrackVV() {
		// Registers the provider that Track reads when it fills VV fields. It is static, so the
		// most recently constructed instance wins until release clears it. Each getter reads live
		// controller state and returns "", 0 or -1 when nothing is available.
		Track.setIGetExtraParams(new Track.IGetExtraParams() {

			@Override
			public String getVid() {
				String vid = "";
				if (mPlayerControl == null) {
					LG.d(TAG, "getSidData_token mPlayerControl is null");
				} else {
					PlayInfo playInfo = mPlayerControl.getCurrentPlayInfo();
					if (playInfo == null) {
						LG.d(TAG, "getSidData_token playInfo is null");
					} else {
						vid = playInfo.getStringFromKey("vid");
					}
				}
				return vid;
			}

			@Override
			public int getVideoFormat() {
				int definition = -1;
				if (mPlayerControl != null) {
					definition = mPlayerControl.getCurrentDefinition();
					LG.d(TAG, "getVideoFormat definition : " + definition);
				} else {
					LG.d(TAG, "getVideoFormat default -1.");
				}
				return definition;
			}

			@Override
			public int getVideoDuration() {
				int duration = 0;
				if (mPlayerControl != null) {
					duration = mPlayerControl.getDuration();
					LG.d(TAG, "getVideoDuration duration : " + duration);
				} else {
					LG.d(TAG, "getFromNo default value.");
				}
				return duration;
			}

			@Override
			public int getCurPosition() {
				int position = 0;
				if (mPlayerControl != null) {
					position = mPlayerControl.getCurrentPosition();
					LG.d(TAG, "getCurPosition position : " + position);
				} else {
					LG.d(TAG, "getCurPosition default 0.");
				}
				return position;
			}

			@Override
			public String getSessionId() {
				String session_id = "";
				// A non-empty value from the client listener wins; otherwise the shared play
				// parameters supply the session id.
				if (YoukuVideoPlayer.this.mExtraParamsListener != null) {
					session_id = YoukuVideoPlayer.this.mExtraParamsListener.getSessionId();
					if (TextUtils.isEmpty(session_id)) {
						LG.d(TAG, "getSessionId default value.");
						session_id = AppContext.getInstance().playParams.sessionId;
					}
				} else {
					session_id = AppContext.getInstance().playParams.sessionId;
				}
				return session_id;
			}

			@Override
			public String getUserId() {
				String userId = "";
				if (YoukuVideoPlayer.this.mExtraParamsListener != null) {
					userId = YoukuVideoPlayer.this.mExtraParamsListener.getUserId();
					if (TextUtils.isEmpty(userId)) {
						LG.d(TAG, "getUserId default value.");
						userId = AppContext.getInstance().playParams.userId;
					}
				} else {
					userId = AppContext.getInstance().playParams.userId;
				}
				return userId;
			}

			@Override
			public String getSidData_oip() {
				String oip = "";
				if (mPlayerControl == null) {
					LG.d(TAG, "getSidData_oip mPlayerControl is null");
				} else {
					PlayInfo playInfo = mPlayerControl.getCurrentPlayInfo();
					if (playInfo == null) {
						LG.d(TAG, "getSidData_oip playInfo is null");
					} else if (playInfo.sidData == null) {
						LG.d(TAG, "getSidData_oip playInfo.sidData is null");
					} else {
						oip = playInfo.sidData.oip;
					}
				}
				return oip;
			}

			@Override
			public String getSidData_ev() {
				// Always reports "1".
				return "1";
			}

			@Override
			public String getSidData_ctype() {
				return AppContext.getInstance().playParams.cType;
			}

			@Override
			public String getSidData_sid() {
				String sid = "";
				if (mPlayerControl == null) {
					LG.d(TAG, "getSidData_sid mPlayerControl is null");
				} else {
					PlayInfo playInfo = mPlayerControl.getCurrentPlayInfo();
					if (playInfo == null) {
						LG.d(TAG, "getSidData_sid playInfo is null");
					} else if (playInfo.sidData == null) {
						LG.d(TAG, "getSidData_sid playInfo.sidData is null");
					} else {
						sid = playInfo.sidData.sid;
					}
				}
				return sid;
			}

			@Override
			public String getSidData_token() {
				String token = "";
				if (mPlayerControl == null) {
					LG.d(TAG, "getSidData_token mPlayerControl is null");
				} else {
					PlayInfo playInfo = mPlayerControl.getCurrentPlayInfo();
					if (playInfo == null) {
						LG.d(TAG, "getSidData_token playInfo is null");
					} else if (playInfo.sidData == null) {
						LG.d(TAG, "getSidData_token playInfo.sidData is null");
					} else {
						token = playInfo.sidData.token;
					}
				}
				return token;
			}

			@Override
			public String getFrom() {
				String from = "";
				// An empty value from the listener, or no listener at all, gives
				// "HOME_RECOMMEND_VV".
				if (YoukuVideoPlayer.this.mExtraParamsListener != null) {
					from = YoukuVideoPlayer.this.mExtraParamsListener.getFrom();
					if (TextUtils.isEmpty(from)) {
						LG.d(TAG, "getFrom default value.");
						from = "HOME_RECOMMEND_VV";
					} else {
						LG.d(TAG, "getFrom from : " + from);
					}
				} else {
					vvFrom = "HOME_RECOMMEND_VV";
					if (vvFrom != null) {
						from = vvFrom;
					}
				}
				return from;
			}

			@Override
			public int getFromNo() {
				int fromNo = 0;
				// Only a positive listener value is used. For example, if the listener returns 0
				// after two begins, the result is vvFromNo, which is 2.
				if (YoukuVideoPlayer.this.mExtraParamsListener != null) {
					fromNo = YoukuVideoPlayer.this.mExtraParamsListener.getFromNo();
					if (fromNo > 0) {
						LG.d(TAG, "getFromNo no : " + fromNo);
					} else {
						LG.d(TAG, "getFromNo default value.");
						fromNo = vvFromNo;
					}
				} else {
					fromNo = vvFromNo;
				}
				return fromNo;
			}

			@Override
			public String getVideoSourceType() {
				String sourceType = "";
				if (mPlayerControl == null) {
					LG.d(TAG, "getVideoSourceType mPlayerControl is null");
				} else {
					PlayInfo playInfo = mPlayerControl.getCurrentPlayInfo();
					if (playInfo == null) {
						LG.d(TAG, "getVideoSourceType playInfo is null");
					} else {
						sourceType = playInfo.getStringFromKey("video_source_type");
					}
				}
				return sourceType;
			}

			@Override
			public boolean isVideoPlaying() {
				boolean isVideoPlaying = false;
				if (mPlayerControl != null) {
					int state = mPlayerControl.getState();
					// 8912898: 播放中
					if (state == PlayEvent.PE_STATE_PLAYING) {
						isVideoPlaying = true;
					}
					LG.d(TAG, "isVideoPlaying isPlaying : " + isVideoPlaying);
				} else {
					LG.d(TAG, "isVideoPlaying default false.");
				}
				return isVideoPlaying;
			}
		});
	}

	/**
	 * 播放器音量调节
	 * @param volumeUp true放大音量， false减小音量
	 */
	public int adjustVolumn(boolean volumeUp) {
		// Passes the direction to the controller and returns whatever number the controller gives
		// back.
		return mPlayerControl.adjustVolumn(volumeUp);
	}
	
}
