/*
 * Adapts the native YoukuMediaPlayer singleton to the BasePlayer interface. The constructor and
 * startPlay configure the native player through init. play records the source and, in mode 0,
 * builds a YoukuVideoView and runs startPlay, which resets, sets source and display, then prepares
 * synchronously or asynchronously. Most native callbacks are posted as messages to
 * mListenerHandler, so handleMessage updates the play state and notifies the BasePlayer listeners
 * on the handler's thread; a few callbacks call their listeners directly instead. The screen is
 * kept on only while both mScreenOnWhilePlaying and mStayAwake are true.
 */
package com.youku.player.player;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.youku.jni.YoukuMediaPlayer;
import com.youku.jni.YoukuMediaPlayerListener;
import com.youku.jni.YoukuPlayerSetting;
import com.youku.player.base.logger.LG;
import com.youku.player.base.solib.YoukuPlayerManager;
import com.youku.player.common.DeviceConstants;
import com.youku.player.manager.AppContext;
import com.youku.player.widget.YoukuVideoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements Handler.Callback so that mListenerHandler, which is built with this instance,
 * delivers the native player's events to handleMessage.
 */
public class YoukuPlayer extends BasePlayer implements Handler.Callback{
	private static final String TAG = YoukuPlayer.class.getSimpleName();
	private static final String LIB_YOUKU_PLAYER_JNI_NAME = "libyoukuplayer_jni.so";
	private YoukuMediaPlayer mYoukuMediaPlayer = null;
	private SurfaceHolder mSurfaceHolder;
	private YoukuVideoView mVideoView;
	private boolean mScreenOnWhilePlaying;
	private boolean mStayAwake;

	private String mUri;
	private int mStart;
	private int mVideoType;
	private int mDecodeType;
	private boolean isAsync;

	/**
	 * A Handler built without a Looper binds to the looper of the constructing thread, so the
	 * player must be created on a thread that has one, and handleMessage then runs on that thread.
	 */
	private Handler mListenerHandler = new Handler(this);
	/**
	 * Codes for events forwarded from the native listener to handleMessage; MSG_RENDER_VIDEO_FRAME
	 * reaches the switch but does nothing there.
	 */
	private static final int MSG_BUFFERING_UPDATE = 0x00FF0001;
	private static final int MSG_PREPARED = 0x00FF0002;
	private static final int MSG_ERROR_REPORT = 0x00FF0003;
	private static final int MSG_COMPLETE = 0x00FF0004;
	private static final int MSG_VIDEO_SIZE_CHANGED = 0x00FF0005;
	private static final int MSG_RENDER_VIDEO_FRAME = 0x00FF0006;
	private static final int MSG_CATON_ANALYSIS = 0x00FF0007;
	private static final int MSG_DECODE_TYPE_CHANGE = 0x00FF0008;
	private static final int MSG_BUFFERING_SIZE = 0x00FF0009;
	private static final int MSG_VIDEO_WILL_PLAY = 0x00FF0010;

	private boolean needStart = false;

	public YoukuPlayer() {
		super();
		this.setType(1);
		init();
	}

	/**
	 * Picks the directory passed to the native player in three steps: the parent of the library in
	 * the so load dir, then the data dir if its lib subfolder holds the library, otherwise
	 * "/system/". For a load dir of "/a/b" holding the library, the result is "/a/b".
	 */
	private String getPackageRoot() {
		String soLoadDir = YoukuPlayerManager.getSoLoadDir();
		String packageRoot = "";
		if (!TextUtils.isEmpty(soLoadDir)
				&& new File(soLoadDir + File.separator + LIB_YOUKU_PLAYER_JNI_NAME).exists()) {
			File soFile = new File(soLoadDir + File.separator + LIB_YOUKU_PLAYER_JNI_NAME);
			packageRoot = soFile.getParent();
			LG.d(TAG, "getPackageRoot:" + packageRoot);
			return packageRoot;
		} else {
			// The data dir is returned with a trailing separator, not its lib subfolder, because
			// the native side is given the package root.
			soLoadDir = AppContext.getInstance().getDataDir() + File.separator;
			if (new File(soLoadDir + "lib" + File.separator + LIB_YOUKU_PLAYER_JNI_NAME).exists()) {
				LG.d(TAG, "so file exist in dataDir's lib, so package root:" + soLoadDir);
			} else {
				soLoadDir = "/system/";
			}
		}
		return soLoadDir;
	}

	/**
	 * Runs from the constructor and again from startPlay, so each new playback reconfigures the
	 * shared native instance and reattaches this player's listener.
	 */
	private void init() {
		mYoukuMediaPlayer = YoukuMediaPlayer.getInstance();
		String str = AppContext.getInstance().getDataDir() + File.separator;
		LG.d(TAG, "data dir:" + str);
		mYoukuMediaPlayer.setTempPath(str);
		mYoukuMediaPlayer.setPlayListener(mYoukuMediaPlayerListener);
		mYoukuMediaPlayer.setPacketRoot(getPackageRoot(), Build.VERSION.SDK_INT, YoukuPlayerSetting.getRenderType());
		mYoukuMediaPlayer.init(DeviceConstants.getInstance().mScreenWidth, DeviceConstants.getInstance().mScreenHeight);
	}

	public static boolean isSupported() {
		return true;
	}

	private void stayAwake(boolean awake) {
		LG.d(TAG, "stayAwake, awake:" + awake);
		mStayAwake = awake;
		updateSurfaceScreenOn();
	}

	private void updateSurfaceScreenOn() {
		LG.d(TAG, "updateSurfaceScreenOn");
		if (mSurfaceHolder != null) {
			mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
		}
	}

	@Override
	public int getCurrentPosition() {
		// The native position can be negative; it is clamped so that callers never see a value
		// below 0. getDuration applies the same clamp.
		int position = mYoukuMediaPlayer == null ? 0 : mYoukuMediaPlayer.getPlayPostion();
		return position >= 0 ? position : 0;
	}

	@Override
	public int getDuration() {
		int duration = mYoukuMediaPlayer == null ? 0 : mYoukuMediaPlayer.getDuration();
		return duration >= 0 ? duration : 0;
	}

	@Override
	public int getVideoHeight() {
		int videoHeight = mYoukuMediaPlayer == null? 0:mYoukuMediaPlayer.getVideoHeight();
		LG.d(TAG, "getVideoHeight:" + videoHeight);
		return videoHeight;
	}

	@Override
	public int getVideoWidth() {
		int videoWidth = mYoukuMediaPlayer == null? 0:mYoukuMediaPlayer.getVideoWidth();
		LG.d(TAG, "getVideoWidth:" + videoWidth);
		return videoWidth;
	}

	@Override
	public int getVolume() {
		return 0;
	}

	@Override
	public boolean handleMessage(Message msg) {
		LG.d(TAG, "mListenerHandler,msg:" + msg.what);
		switch (msg.what) {
		// Buffering events share one code, with arg1 as the percent and arg2 as the phase: start
		// sends 0/0, progress sends percent/1, end sends 100/2.
		case MSG_BUFFERING_UPDATE:
			if (mOnBufferedListener != null) {
				LG.v(TAG, "buffering_tag type:" + msg.arg2 + " persent:" + msg.arg1);
				boolean seek = false;
				if (msg.obj != null) {
					// A message with no obj is treated as a buffering that is not caused by a
					// seek.
					seek = (Boolean) msg.obj;
				}
				mOnBufferedListener.onBuffered(this, msg.arg2, msg.arg1,seek);
			}
			break;
		case MSG_BUFFERING_SIZE:
			if (mOnBufferedListener != null) {
				mOnBufferedListener.onBufferingSize(this, msg.arg1);
			}
			break;
		case MSG_PREPARED:
			// The state changes before the listener runs, so onPrepared already sees the prepared
			// state.
			setPlayState(2);
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(this);
			}
			LG.d(TAG, "MSG_PREPARED, mAutoPlay:" + mAutoPlay);
			break;
		case MSG_ERROR_REPORT:
			// The native player is stopped before the error listener runs, so the listener never
			// deals with a player that is still running.
			if (mYoukuMediaPlayer != null) {
				mYoukuMediaPlayer.stop();
			}
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(this, msg.arg1, msg.arg2);
			}
			break;
		case MSG_VIDEO_SIZE_CHANGED:
			if (mVideoView != null) {
				mVideoView.onVideoSizeChanged(this, msg.arg1,msg.arg2);
			}
			if (mOnVideoSizeChangedListener != null) {
				mOnVideoSizeChangedListener.onVideoSizeChanged(this, msg.arg1, msg.arg2);
			}
			break;
		case MSG_COMPLETE:
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(this);
			}
			// The completion listener runs before the state changes, so inside onCompletion the
			// previous state is still visible.
			setPlayState(5);
			break;
		case MSG_VIDEO_WILL_PLAY:
			// The native "will play" event is reported to listeners as a seek completion, and then
			// playback starts only when auto play is set.
			if (mOnSeekCompleteListener != null) {
				mOnSeekCompleteListener.onSeekComplete(this);
			}
			if (mAutoPlay) {
				stayAwake(true);
				if (mYoukuMediaPlayer != null) {
					// The playing state is set only when the native play call reports success.
					if (mYoukuMediaPlayer.play()) {
						setPlayState(4);
					}
				}
			}else {
				setPlayState(3);
			}
			break;
		case MSG_RENDER_VIDEO_FRAME:
			break;
		case MSG_DECODE_TYPE_CHANGE:
			if (mDecodeTypeChangeListener != null) {
				mDecodeTypeChangeListener.onDecodeTypeChange(msg.arg1);
			}
			break;
		case MSG_CATON_ANALYSIS:
			if (mOnCatonAnalysisListener != null) {
				mOnCatonAnalysisListener.onReportCatonInfo((String) msg.obj);
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this one.
		return false;
	}

	@Override
	public void pause() {
		LG.d(TAG, "pause()");
		// Pausing when not playing does nothing, which also leaves the keep-screen-on flag as it
		// is.
		if (isPlaying()) {
			stayAwake(false);
			if (mYoukuMediaPlayer!= null) {
				if (mYoukuMediaPlayer.pause()) {
					setPlayState(3);
				}
			}
		}
	}

	private YoukuMediaPlayerListener mYoukuMediaPlayerListener= new YoukuMediaPlayerListener() {
		
		// Keeps the seek flag from the last buffering start, because progress callbacks carry no
		// seek flag of their own.
		boolean isSeek;

		@Override
		public void onBufferingEnd(boolean seek) {
			LG.d(TAG, "onBufferingEnd");
			Message msg =  mListenerHandler.obtainMessage(MSG_BUFFERING_UPDATE,100,2);
			msg.obj = seek;
			mListenerHandler.sendMessage(msg);
		}

		@Override
		public void onBufferingSize(int size){
			LG.d(TAG, "onBufferingUpdate, size:" + size);
			mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_BUFFERING_SIZE, size,1));
		}

		@Override
		public void onBufferingStart(boolean seek) {
			LG.d(TAG, "onBufferingStart");
			Message msg =  mListenerHandler.obtainMessage(MSG_BUFFERING_UPDATE,0,0);
			msg.obj = seek;
			isSeek = seek;
			mListenerHandler.sendMessage(msg);
		}

		@Override
		public void onBufferingUpdate(int percent) {
			LG.d(TAG, "onBufferingUpdate, percent:" + percent);
			Message msg =  mListenerHandler.obtainMessage(MSG_BUFFERING_UPDATE,percent,1);
			msg.obj = isSeek;
			mListenerHandler.sendMessage(msg);
		}

		@Override
		public void onCatonAnalysis(String info) {
			LG.d(TAG, "onCatonAnalysis, info:" + info);
			mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_CATON_ANALYSIS, info));
		}

		@Override
		public void onComplete() {
			LG.d(TAG, "onComplete()");
			mListenerHandler.sendEmptyMessage(MSG_COMPLETE);
		}

		@Override
		public void onDecodeTypeChange(int type) {
			LG.d(TAG, "onDecodeTypeChange, type:" + type);
			mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_DECODE_TYPE_CHANGE, type, 0));
		}

		@Override
		public void onErrorReport(int errorCode, int extra) {
			LG.d(TAG, "onErrorReport, code:" + errorCode + ", extra:" + extra);
			mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_ERROR_REPORT, errorCode, extra));
		}

		@Override
		public void onOpenSucess() {
			LG.v(TAG, "onOpenSucess ");
			if (videoRangeListener != null) {
				videoRangeListener.onRange(mYoukuMediaPlayer,mVideoView,getVideoWidth(),getVideoHeight());
			}
		}

		@Override
		public void onPrepared() {
			LG.d(TAG, "onPrepared()");
			mListenerHandler.sendEmptyMessage(MSG_PREPARED);
		}

		// Called directly, not through the handler. The arguments are cast, so they must be a
		// Bitmap and a Rect, or a ClassCastException is thrown.
		public void onRenderVideoFrame(Object bitmap, Object rect) {
			if (mVideoView != null) {
				mVideoView.onRenderVideoFrame((Bitmap)bitmap,(Rect)rect);
			}
			if (mOnRenderVideoFrameLisener != null) {
				mOnRenderVideoFrameLisener.onRenderVideoFrame((Bitmap)bitmap,(Rect)rect);
			}
		}

		@Override
		public void onUpdateDuration(int duration) {
			LG.v(TAG, "onUpdateDuration:" + duration);
		}

		@Override
		public void onUpdatePlayPosition(int pos) {
			LG.v(TAG, "onUpdatePlayPosition:" + pos);
			if (updataPositionListener != null) {
				updataPositionListener.onUpdataPosition(pos);
			}
		}

		@Override
		public void onUpdateSegmentInfo(int index, String info) {
			if (mOnUpdateSegmentsInfoListener != null) {
				mOnUpdateSegmentsInfoListener.onUpdateSegmentInfo(index,info);
			}
		}

		@Override
		public void onUpdateSegments(int total, int lastIndex) {
			if (mOnUpdateSegmentsInfoListener != null) {
				mOnUpdateSegmentsInfoListener.onSegChanged(total,lastIndex);
			}
		}

		@Override
		public void onVideoSizeChanged(int width, int height) {
			LG.d(TAG, "onVideoSizeChanged, width:" + width + ", height:" + height);
			mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_VIDEO_SIZE_CHANGED, width,height));
		}

		@Override
		public void onWillPlay() {
			mListenerHandler.sendEmptyMessage(MSG_VIDEO_WILL_PLAY);
		}
	};

	@Override
	public void play(String url, int defTime, int videoType, boolean isAsync,int decodeType, ArrayList<?> list)
			throws IllegalArgumentException, IllegalStateException, IOException {
		// After release the native reference is null, so play then has no effect.
		if (mYoukuMediaPlayer != null) {
			LG.d(TAG, "play start.");
			mUri = url;
			mStart = defTime;
			mVideoType = videoType;
			mDecodeType = decodeType;
			this.isAsync = isAsync;
			needStart = true;
			// In other modes the parameters are only stored and startPlay is not called here.
			if (mMode == 0) {
				mVideoView = new YoukuVideoView(AppContext.getContext());
				if (mOnVideoViewBuildListener != null) {
					mOnVideoViewBuildListener.onBuild(mVideoView);
				}
				startPlay();
			}
		}
	}

	@Override
	public void prepare(int start) {
		LG.d(TAG, "prepare, sec:" + start);
		if (mYoukuMediaPlayer != null) {
			// The loading state is set before the native prepare call; the MSG_PREPARED event
			// later moves the state on.
			setPlayState(1);
			mYoukuMediaPlayer.prepare(start, mDecodeType);
		}
	}

	@Override
	public void prepareAsync(int start) {
		LG.d(TAG, "prepareAsync, sec" + start);
		if (mYoukuMediaPlayer != null) {
			setPlayState(1);
			mYoukuMediaPlayer.prepareAsync(start, mDecodeType);
		}
	}

	@Override
	public void release() {
		LG.d(TAG, "release");
		// Clears mStayAwake first so that keep-screen-on is turned off before the holder reference
		// is dropped.
		stayAwake(false);
		updateSurfaceScreenOn();
		unRegisterListeners();
		if (mYoukuMediaPlayer != null) {
			mYoukuMediaPlayer.release();
			mYoukuMediaPlayer = null;
		}
		mSurfaceHolder = null;
		setPlayState(0, false);
	}

	@Override
	public void reset() {
		LG.d(TAG, "reset()");
		setAutoPlay(true);
		// Dropping queued messages discards callbacks from the previous source, so they cannot
		// change state or reach listeners after a new source is set.
		mListenerHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void seekTo(int msec) {
		LG.d(TAG, "seekTo, msec:" + msec);
		if (mYoukuMediaPlayer != null) {
			mYoukuMediaPlayer.seekTo(msec);
		}
	}

	@Override
	public void setAudioStreamType(int type) {
	}

	@Override
	public void setDataSource(String uri, int startPos, int videoType, int decodeType){
		LG.d(TAG, "setDataSource, path:" + uri + ", startPos:" + startPos + ", videoType:" + videoType);

		// the native player is always given video type 3, whatever videoType says
		if (mYoukuMediaPlayer != null) {
			mYoukuMediaPlayer.setDataSource(uri, startPos, 3, decodeType);
		}
	}

	public void setDebugInfo(boolean display_info) {
		if (mYoukuMediaPlayer != null) {
			mYoukuMediaPlayer.setDebugInfo(display_info);
		}
		LG.d(TAG, "setDebugInfo:" + display_info);
	}
	@Override
	public void setDisplay(SurfaceHolder sh) {
		LG.d(TAG, "setDisplay");
		// The holder is stored only to control keep-screen-on; the native player is given
		// mVideoView, so this must follow play's creation of the view.
		mSurfaceHolder = sh;
		if (sh != null) {
			mSurfaceHolder.getSurface();
		}
		if (mYoukuMediaPlayer != null) {
			mYoukuMediaPlayer.setDisplay(mVideoView);
		}
		updateSurfaceScreenOn();
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		LG.d(TAG, "setScreenOnWhilePlaying, screenOn:" + screenOn);
		// Acts only on a change, so repeated calls with the same value skip the surface update.
		if (mScreenOnWhilePlaying != screenOn) {
			if (screenOn && mSurfaceHolder == null) {
				LG.w("setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
			}
			mScreenOnWhilePlaying = screenOn;
			updateSurfaceScreenOn();
		}
	}

	@Override
	public void setVolume(Float leftVolume, Float rightVolume) {
	}

	@Override
	public void start() {
		LG.d(TAG, "start()");
		// The call is skipped when already playing; otherwise the playing state is set only if the
		// native play call succeeds.
		if (!isPlaying()) {
			stayAwake(true);
			if (mYoukuMediaPlayer!= null) {
				if (mYoukuMediaPlayer.play()) {
					setPlayState(4);
				}
			}
		}
	}

	void startPlay(){
		// init must come first so that reset and setDataSource act on a configured native player.
		// Prepare comes last, once the source, display and screen-on flag are set.
		init();
		reset();
		try {
			setDataSource(mUri, mStart, mVideoType,mDecodeType);
			if (mMode == 0) {
				setDisplay(mVideoView.getHolder());
			}
			setAudioStreamType(AudioManager.STREAM_MUSIC);
			setScreenOnWhilePlaying(true);
			LG.d(TAG,"************isAsync:"+isAsync);

			if (isAsync) {
				prepareAsync(mStart);
			}else {
				prepare(mStart);
			}
			LG.d(TAG,"************after prepare:"+isAsync);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stop() {
		LG.d(TAG, "stop()");
		// Keep-screen-on is cleared even when the native stop fails; only a successful stop resets
		// the play state.
		stayAwake(false);
		if (mYoukuMediaPlayer != null) {
			if (mYoukuMediaPlayer.stop()) {
				setPlayState(0);
			}
		}
	}
}
