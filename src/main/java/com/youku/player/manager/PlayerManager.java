/*
 * Singleton that connects a data source, which resolves what to play, with one swappable
 * BasePlayer instance, and runs an optional pre-roll advert before the main video. User commands
 * such as next, previous, index, quality and language changes are posted to an internal Handler
 * that drops repeats within one second. Each accepted command tears the player down with _stop,
 * then either restarts it or asks the data source for new play info, which returns through
 * onPlayInfo and startPlay. startPlay tries the advert first through the inner AdPlayer, which
 * shares the single mPlayer field; when the advert ends or fails, a posted message stops and
 * restarts into the regular path (onRegularInited, then onRegularStart). needContinue,
 * mStartPosition and mCurrentDefinition carry resume state across each stop and restart.
 */
package com.youku.player.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.youku.jni.YoukuMediaPlayer;
import com.youku.jni.YoukuMediaPlayerConstants.YouKuDecoderType;
import com.youku.jni.YoukuPlayerSetting;
import com.youku.player.base.entity.HardwarePlayer;
import com.youku.player.base.logger.LG;
import com.youku.player.base.parser.SubtitleParser;
import com.youku.player.base.task.TaskStatusListener;
import com.youku.player.base.utils.QualityConvertUtil;
import com.youku.player.base.utils.StringUtil;
import com.youku.player.base.utils.TimerUtil;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.Attachment;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.datasource.DataSource;
import com.youku.player.manager.datasource.PlayAdInfoListener;
import com.youku.player.manager.datasource.PlayItem;
import com.youku.player.manager.strategy.PlayerDefinition;
import com.youku.player.manager.strategy.Result;
import com.youku.player.player.BasePlayer;
import com.youku.player.player.SystemPlayer;
import com.youku.player.player.YoukuPlayer;
import com.youku.player.setting.PlayerSettings;
import com.youku.player.statis.advert.AdvertManager;
import com.youku.player.statis.data.AccStatis;
import com.youku.player.statis.vv.Track;
import com.youku.player.utils.GetData;
import com.youku.player.widget.VideoView;
import com.youku.player.widget.YoukuScreenView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as the control API for the UI and as the DataSource callback that delivers resolved play
 * info. Callers reach the single instance through getInstance.
 */
public class PlayerManager implements PlayerControl, DataSource.CallBack {
	private static final String TAG = "PlayerManager";
	
	private Context context;
	/**
	 * Created lazily. getInstance checks it without a lock, and syncInit checks it again under the
	 * class lock so that only one instance is built.
	 */
	private static PlayerManager mInstance;
	private DataSource mDataSource = null;
	private BasePlayer mPlayer = null;
	private DisplayEvent.OnEventListener mDEListener;
	
	private PlayEvent.OnEventListener mPEListener;
	private PlayEvent.OnAdListener mOnAdListener;
	private PlayEvent.OnVideoViewBuildListener mOVVBListener;
	/**
	 * Starts from the preferred definition. onRegularInited replaces it with the definition of the
	 * result it actually picks, and the quality-change message replaces it with the user's choice.
	 */
	private int mCurrentDefinition = PlayerSettings.getPreferDefinition();
	/**
	 * A sorted list with no duplicates, built in onRegularInited. It stays null until the first
	 * regular initialisation.
	 */
	private List<Integer> mSupportDefinitions;
	/**
	 * Passed to setMode on both the advert player and the regular player. A non-resumable stop
	 * resets it to 0.
	 */
	private int mMode = 0;
	/**
	 * Held in seconds: onSaveState stores the position divided by 1000, and onRegularStart
	 * multiplies by 1000 before calling play.
	 */
	private int mStartPosition;
	/**
	 * Updated by onSegChanged and used as the key for the Track segment and loading entries.
	 */
	private int mCurSegIndex;
	
	/**
	 * Built by onUpdateSegmentInfo as "definition,info_segment,0". For example, definition 2, info
	 * "x" and segment 3 give "2,x_3,0".
	 */
	String segmetValue;
	
	/**
	 * Set through setplayState. While it is true, setPauseAdImageRes throws away a downloaded
	 * pause image. It is atomic because setAdImage reads it from a worker thread.
	 */
	public AtomicBoolean mIsPlayAction = new AtomicBoolean(true);
	
	/**
	 * Set by onRegularInited unless the user changed the quality. While it is true, the first
	 * buffering end closes the load-to-play metric instead of starting or pausing the player.
	 */
	boolean isFirstBuffering = false;
	
	/**
	 * Cleared by every non-resumable stop except one whose cause is AD_COMPLETE.
	 */
	private PlayInfo mPlayInfo;
	private PlayItem mPlayItem;
	
	private AdPlayer mAdPlayer = new AdPlayer();
	private int mVideoType;
	/**
	 * The last raw state the player reported. onStateChanged uses it to drop repeated reports, and
	 * onError resets it to stopped.
	 */
	private int mLastState = 0;
	/**
	 * Holds -1 until first set. isHardware treats 2 as hardware, setHardware writes 1 or 2, and
	 * onRegularStart copies the decode type of the chosen result.
	 */
	private int mDecodeType = -1;
	/**
	 * Updated only by TYPE_BUFFERING reports whose percent differs from the stored value.
	 */
	private int mBufferingProgress;
	private String mUri;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the singleton, so
	 * every posted command runs on that thread.
	 */
	private EventHandler mEventHandler = new EventHandler();
	
	/**
	 * True only while startPlay runs inside quality-change handling, so onRegularInited leaves
	 * isFirstBuffering untouched for that restart.
	 */
	private boolean isVideoQualityChangedByUser = false;
	private SubtitleParser mSubtitleParser=new SubtitleParser();
	
	/**
	 * Makes the message center the default receiver for both listener slots. A later register call
	 * replaces it, because each slot holds one listener.
	 */
	private PlayerManager() {
		registerPlayEventListener(PlayerMessageCenter.getInstance());
		registerDisplayEventListener(PlayerMessageCenter.getInstance());
	}
	
	public static PlayerManager getInstance() {
		if (mInstance == null) {
			syncInit();
		}
		return mInstance;
	}
	
	private static synchronized void syncInit() {
		if (mInstance == null) {
			mInstance = new PlayerManager();
		}
	}

	@Override
	public int adjustVolumn(boolean isIncreased) {
		return 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public void changeDefinition(int definition) {
		if (needIgnoreWhileAdPlaying()) {
			return;
		}
		Message msg = mEventHandler.obtainMessage();
		msg.what = PlayEvent.PE_MSG_CHANGE_QUALITY;
		msg.arg1 = definition;
		msg.sendToTarget();
	}

	@Override
	public void changeLanguage(VideoInfo.LanguageBean language) {
		if (needIgnoreWhileAdPlaying()) {
			return;
		}
		
		Message msg = mEventHandler.obtainMessage();
		msg.what = PlayEvent.PE_MSG_CHANGE_LANGUAGE;
		msg.obj = language;
		msg.sendToTarget();
	}

	@Override
	public boolean fastBackward(int timeSegment) {
		if (mPlayer != null) {
			int target = mPlayer.getCurrentPosition() - timeSegment * 1000;
			if (target > 0) {
				return seekTo(target);
			}
		}
		return false;
	}

	@Override
	public boolean fastForward(int timeSegment) {
		if (!needIgnoreWhileAdPlaying()) {
			if (mPlayer != null) {
				int current = mPlayer.getCurrentPosition();
				int total = mPlayer.getDuration();
				int target = current + timeSegment * 1000;
				if (target > 0 && target < total) {
					return seekTo(target);
				}
			}
		}
		
		return false;
	}

	@Override
	public int getBufferPercentage() {
		return mBufferingProgress;
	}

	@Override
	public int getCurrentDefinition() {
		return mCurrentDefinition;
	}
	
	@Override
	public PlayInfo getCurrentPlayInfo(){
		return mPlayInfo;
	}

	@Override
	public int getCurrentPosition() {
		return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
	}

	@Override
	public int getDecodeType() {
		return mDecodeType;
	}

	@Override
	public int getDuration() {
		return mPlayer == null ? 0 : mPlayer.getDuration();
	}

	@Override
	public synchronized int getState() {
		return getAdaptedState(mPlayer);
	}
	
	@Override
	public ArrayList<Attachment> getSubtitleLang(){
        if (!SubtitleParser.subtitleFuncIsEnable()) {
            LG.d(TAG,"getSubtitleLang is close.");
            return null;
        }
        
		if(mPlayInfo==null){
		    LG.e(TAG,"getSubtitleLang mPlayInfo is null.");
		    return null;
		} else if(mPlayInfo.attachment == null || mPlayInfo.attachment.size() <=0 ){
            LG.e(TAG,"getSubtitleLang mPlayInfo.attachment is null.");
            return null;
        }  
		LG.d(TAG,"getSubtitleLang.");
		return mPlayInfo.attachment;
	}
	
    /**
     * Chooses the attachment that matches the stored language code and downloads it only if its
     * type is "subtitle" and it has a URL. It returns early when there is no stored code.
     */
    private void initSubtitle() {
        if (!SubtitleParser.subtitleFuncIsEnable()) {
            LG.d(TAG, "initSubtitle is close.");
            return;
        }
        
        if (mPlayInfo == null) {
            LG.e(TAG, "initSubtitle mPlayInfo is null.");
            return;
        } else if( mPlayInfo.attachment == null || mPlayInfo.attachment.size() <= 0 ){
            LG.e(TAG, "initSubtitle mPlayInfo.attachment is null.");
            return;
        }
        
        String langCode = PlayerSettings.getSubtitleLangcode(context);
        if(StringUtil.isEmpty(langCode)) {
            LG.e(TAG,"initSubtitle mPlayInfo is null.");
            return;
        }
        Attachment lang = null;
        int lang_index = 0;
        
        // 未找到匹配语言时使用第一个附件
        for(int index = 0; index < mPlayInfo.attachment.size(); index++) {
            // The first matching entry wins. When nothing matches, lang_index keeps its initial 0.
            if(langCode.equals(mPlayInfo.attachment.get(index).lang)) {
                lang_index = index;
                break;
            }
        }
        lang = mPlayInfo.attachment.get(lang_index);
        
        if (lang == null) {
            LG.e(TAG, "initSubtitle attachment is null.");
            return;
        }
        
        if (!"subtitle".equals(lang.type)) {
            LG.e(TAG, "initSubtitle type : " + lang.type);
            return;
        }
        
        if (StringUtil.isEmpty(lang.attrachmenturl)) {
            LG.e(TAG, "initSubtitle attrachmenturl is null.");
            return;
        }
        
        String url = lang.attrachmenturl;
        // The download runs asynchronously. Its listener reads the directory and save name from
        // the DownloadManager singleton when it fires.
        DownloadManager.getInstance().onStart(url, new TaskStatusListener() {
            
            @Override
            public void onTaskStatus(int status) {
                LG.d(TAG,"onTaskStatus status : " + status);
                
                // Status 0 is treated as a finished download. The hasInit guard parses the file
                // once, until setSubtitleLang clears the flag.
                if ( status == 0 && !mSubtitleParser.hasInit()) {
                    mSubtitleParser.initSubtitleFile(DownloadManager.getInstance().getDownloadDir(),DownloadManager.getInstance().getSaveName());
                    mSubtitleParser.setInit(true);
                }
            }
        });
    }
	
	@Override
	public List<Integer> getSupportDefinitions() {
		return mSupportDefinitions;
	}

	@Override
	public boolean isAdvertInPlayback() {
		return mAdPlayer.isPlayingAd();
	}

	@Override
	public void next(boolean isAutoPlay) {
		if (needIgnoreWhileAdPlaying()) {
			return;
		}
		LG.d(TAG, "next, auto:" + isAutoPlay);
		Message msg = mEventHandler.obtainMessage();
		msg.what = PlayEvent.PE_MSG_NEXT;
		msg.arg1 = isAutoPlay ? 0 : 1;
		msg.sendToTarget();
	}

	@Override
	public void onPadAdvert() {
		LG.d(TAG, "onPadAdvert");
		
		if (mOnAdListener != null && mPlayer != null) {
			if (mPlayer.isPaused() && !mAdPlayer.isPlayingAd()) {
				mOnAdListener.onPausedAdvertShow();
			}
		}
	}

	@Override
	public void onPlayInfo(PlayInfo result) {
		LG.d(TAG, "onPlayInfo , playInfo = " + result);
		if (result == null) {
			throw new NullPointerException("Invalid PlayInfo, null");
		}
		mPlayInfo = result;
		if(mPlayInfo.mOadAdvertUrl != null)
		    LG.d(TAG, "onPlayInfo mOadAdvertUrl " + mPlayInfo.mOadAdvertUrl);
		
		startPlay();
	}

	@Override
	public void onStart(PlayItem playItem, int tryCount) {
		mPlayItem = playItem;
	}

	@Override
	public void pause() {
		LG.d(TAG, "pause");
		
		if (needIgnoreWhileAdPlaying()) {
			return;
		}
		
		if (mPlayer == null) {
			LG.d(TAG, "player is null");
		} else if (mPlayer.isPlaying()) {
			LG.d(TAG, "player isPlaying");
			mPlayer.pause();
		} else if (mPlayer.isPreparing()) {
			LG.d(TAG, "player isPreparing");
			mPlayer.setAutoPlay(false);
		} else {
			LG.w(TAG, "player do nothing with pause");
		}
	}

	@Override
	public void play() {
	    LG.d(TAG, "func: play()");
		
		if (!ready2Play()) {
			return;
		}
		
		if (mPlayer == null) {
			startPlay();
		} else if (mPlayer.isPaused()) {
			mPlayer.start();
		} else if (mPlayer.isPreparing()) {
			// Starting is not possible while preparing, so the auto-play flag tells onBuffered to
			// start once buffering ends.
			mPlayer.setAutoPlay(true);
		} else if (mPlayer.isStopped()) {
			startPlay();
		}
	}

	@Override
	public void playIndex(int index) {
		if (needIgnoreWhileAdPlaying()) {
			return;
		}
		Message msg = mEventHandler.obtainMessage();
		msg.what = PlayEvent.PE_MSG_INDEX;
		msg.arg1 = index;
		msg.sendToTarget();
	}

	@Override
	public void playOrPause() {
	    LG.d(TAG, "func: playOrPause()");
	    
		if (needIgnoreWhileAdPlaying()) {
			return;
		}
		
		if (!ready2Play()) {
			return;
		}

		if (mPlayer == null) {
			startPlay();
		} else if (!mPlayer.isPreparing()) {
			if (mPlayer.isPaused()) {
				mPlayer.start();
			} else if (mPlayer.isPlaying()) {
				mPlayer.pause();
			} else {
				startPlay();
			}
		}
	}

	@Override
	public void previous() {
		if (needIgnoreWhileAdPlaying()) {
			return;
		}
		
		LG.d(TAG, "previous:");
		
		Message msg = mEventHandler.obtainMessage();
		msg.what = PlayEvent.PE_MSG_PREV;
		msg.sendToTarget();
	}

	@Override
	public void registerDisplayEventListener(DisplayEvent.OnEventListener listener) {
		mDEListener = listener;
	}

	@Override
	public void registerPlayEventListener(PlayEvent.OnEventListener listener) {
		mPEListener = listener;
	}

	@Override
	public boolean seekTo(int milliseconds) {
		if (needIgnoreWhileAdPlaying()) {
			return false;
		}
		LG.d(TAG, "seekTo:" + milliseconds);
		if (mPlayer != null) {
			mPlayer.seekTo(milliseconds);
			return true;
		}
		
		return false;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}
	
	@Override
	public void setDataSource(DataSource source) {
		mDataSource = source;
		if (mDataSource != null) {
			LG.d(TAG, "setDataSource:" + source);
			mDataSource.setPlayerCallback(this);
		}
	}

	@Override
	public void setDecodeType(int type) {
		if (setHardware(type == 2, 2)) {
			switchDecoder();
		}
	}

	@Override
	public void setMode(int mode) {
		mMode = mode;
	}
	
	@Override
	public void setOnVideoViewBuildListener(
			PlayEvent.OnVideoViewBuildListener listener) {
		mOVVBListener = listener;
	}

	@Override
	public void setSubtitleLang(String langCode) {
		if (!SubtitleParser.subtitleFuncIsEnable()) {
            LG.d(TAG, "setSubtitleLang is close.");
            return;
        }
		
		if(StringUtil.isEmpty(langCode)){
		    LG.d(TAG, "langCode is null.");
		    return ;
		}
		
		LG.d(TAG, "setSubtitleLang langCode : " + langCode);
		PlayerSettings.setSubtitleLangcode(context, langCode);
		mSubtitleParser.setInit(false);
		initSubtitle();
	}

	@Override
	public void setVolume(Float left, Float right) {
		if (mPlayer != null) {
			mPlayer.setVolume(left, right);
		}
	}
	
	public void setplayState(boolean isPlay){
	    mIsPlayAction.set(isPlay);
	}

	@Override
	public void stop(boolean needResume,boolean noNetwork) {
		LG.d(TAG, "stop, resumable:" + needResume + " ,disconnected : " + noNetwork);
		_stop(needResume,true,!noNetwork?6:0);
	}
	
	/**
	 * Pending handler messages are removed first, so queued commands or advert-completion messages
	 * cannot run against a released player. needContinue is set before onSaveState reads it, and
	 * state is saved before the player is released, because the position is read from it.
	 */
	private void _stop(boolean resumable, boolean fromUser, int extra) {
		LG.d(TAG, "_stop, resumable:" + resumable + ", fromUser:" + fromUser+ ", extra:" + extra);
		
		if(mEventHandler != null) {
		    mEventHandler.removeCallbacksAndMessages(null);
		}
		
		needContinue = resumable;
		onSaveState(extra);
		
		if (mPlayer != null) {
			// stop runs only if the player is not already stopped, but release always runs.
			// Nulling the field makes later calls see that there is no player.
			if (!mPlayer.isStopped()) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}

		if(mOVVBListener != null) {
			mOVVBListener.waterMarkEnable(false);
		}
		// An AD_COMPLETE stop keeps the play info, because startPlay follows at once and needs it
		// for the main video. Every other non-resumable stop clears it and deletes the downloaded
		// file.
		if (!resumable && extra != PlayerManager.CauseStop.AD_COMPLETE) {
			mPlayInfo = null;
			mPlayItem = null;
			DownloadManager.getInstance().deleteFile();
		}

		LG.d(TAG, "_stop end");
	}
	
	/**
	 * The checks run in order and the first match wins: preparing, then prepared, playing and
	 * paused. Any state not matched counts as stopped.
	 */
	private int getAdaptedState(BasePlayer player) {
		if (player == null || player.isStopped()) {
			return PlayEvent.PE_STATE_STOPED;
		} else if (player.isPreparing()) {
			return PlayEvent.PE_STATE_PREPARING;
		} else if (player.isPrepared()) {
			return PlayEvent.PE_STATE_PREPARED;
		} else if (player.isPlaying()) {
			return PlayEvent.PE_STATE_PLAYING;
		} else if (player.isPaused()) {
			return PlayEvent.PE_STATE_PAUSED;
		} else {
			return PlayEvent.PE_STATE_STOPED;
		}
	}
	
	/**
	 * Gate for user commands. While a pre-roll is playing, each guarded call returns early without
	 * acting.
	 */
	private boolean needIgnoreWhileAdPlaying() {
		boolean playingAd = mAdPlayer.isPlayingAd();
		if (playingAd) {
			LG.d(TAG, "While playing advert, cannot respond to any operation for user");
		}
		return playingAd;
	}
	
	private boolean ready2Play() {
		LG.d(TAG, "mPlayer:" + mPlayer + ", needContinue:" + needContinue);
		
		// Missing info triggers a request of type 0 and returns false. The playback itself then
		// starts from onPlayInfo.
		if (mPlayInfo == null || mPlayInfo.mResultList == null) {
			request(0, this, null);
			return false;
		} 
		
		if (mAdPlayer.needPlay()) {
		}
		
		return true;
	}

	/**
	 * Forwards the type and extra bundle to the data source. With no data source nothing is
	 * requested, so no playback follows.
	 */
	private void request(int type, DataSource.CallBack callBack, Bundle extra) {
		LG.d(TAG, "request, type:" + type);
		if (mDataSource != null) {
			LG.d(TAG, "mDataSource:" + mDataSource+",playmanager:"+this);
			mDataSource.request(type, extra);
		}
	}
	
	/**
	 * Skip times are in seconds and include a one-second margin. With a 90 s header, this fires
	 * while the position is below 89000 ms.
	 */
	private boolean skipHeaderIfNeed() {
		if (!mAdPlayer.isPlayingAd() && PlayerSettings.getNeedSkipHeader(context) && mPlayInfo != null	
				&& mPlayInfo.mSkipHeaderTime > 0 && mPlayer.getCurrentPosition() < mPlayInfo.mSkipHeaderTime * 1000 - 1000) {
			sendNotifyEvent(PlayEvent.PE_MSG_SKIP_HEADER, 0);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Fires once the position reaches the tail time. With a 1200 s tail, this happens at 1200000
	 * ms. It is checked on every position update.
	 */
	private boolean skipTailIfNeed() {
		if (!mAdPlayer.isPlayingAd() && PlayerSettings.getNeedSkipTail(context) && mPlayInfo != null
				&& mPlayInfo.mSkipTailTime > 0 && mPlayer.getCurrentPosition() >= mPlayInfo.mSkipTailTime * 1000) {
			sendNotifyEvent(PlayEvent.PE_MSG_SKIP_TAIL, 0);
			return true;
		}
		
		return false;
	}
	
	/**
	 * When the auto-next setting is on and a next item exists, it reports OVER and posts a
	 * debounced next request. Otherwise it reports COMPLETE and does a non-resumable stop, which
	 * clears the play info.
	 */
	private void autoNextIfNeed(int when) {
		boolean canAutoNext = PlayerSettings.getNeedAutoNext(context);
		LG.d(TAG, "autoNextIfNeed :: canAutoNext : " + canAutoNext);
		Track.isCompleted = true;
		if (canAutoNext && hasNext()) {
			LG.d(TAG, "autoNextIfNeed next");
			sendNotifyEvent(PlayEvent.PE_MSG_OVER, when);
			next(true);
		} else {
			LG.d(TAG, "autoNextIfNeed PE_MSG_COMPLETE");
			sendNotifyEvent(PlayEvent.PE_MSG_COMPLETE, when);
			_stop(false, false, CauseStop.SWITCH);
		}
	}
	
	private boolean hasNext() {
		return mDataSource != null && mDataSource.isNextExist();
	}
	
	private void sendNotifyEvent(int what, int extra) {
		if (mPEListener != null) {
			mPEListener.onNotify(what, extra);
		}
	}
	
	private void sendErrorEvent(int what, int extra) {
		if (mPEListener != null) {
			mPEListener.onError(what, extra);
		}
	}
	
	/**
	 * Values passed to _stop as extra. Of these, only AD_COMPLETE changes behaviour, both in _stop
	 * and in onAdSaveState; the others are only logged.
	 */
	private static final class CauseStop {
		public static final int DUMP = 0;
		public static final int ERROR_NETWORK = 1; //特殊情况
		public static final int ERROR_PLAYER = 2;
		public static final int SWITCH = 3; 
		public static final int CHANGE_DEFINITION = 4;
		public static final int AD_COMPLETE = 5;
		public static final int UNDISCONNECT = 6;
		public static final int AD_ERROR = 7;
	}
	
	/**
	 * Sent as the extra value of the OVER and COMPLETE notifications, telling listeners whether
	 * the end came from the video finishing or from the tail skip.
	 */
	private static final class AutoNextWhen {
		public static final int COMPLETE = 0;
		public static final int SKIP_TAIL = 1;
	}
	
	/**
	 * On playing, it tells the view and dismisses any pause advert. On paused, it fetches the
	 * pause advert image. Every state, these included, is also forwarded as PE_MSG_STATE_CHANGED.
	 */
	private void notifyPlayStateChange(int newState) {
		LG.d(TAG, "notifyPlayStateChange state : " +newState);
		switch (newState) {
		case PlayEvent.PE_STATE_PLAYING:
			if (mOVVBListener != null) {
				mOVVBListener.onPlay();
			}
			sendNotifyEvent(PlayEvent.PE_MSG_PAUSE_AD_DISMISS, 0);
			break;
			
		case PlayEvent.PE_STATE_PAUSED:
			getAdImage();
			break;
		}
		
		sendNotifyEvent(PlayEvent.PE_MSG_STATE_CHANGED, newState);
	}

	/**
	 * A resumable stop keeps the position and play info for the restart. isHardware is read after
	 * startPlay, so the saved user setting reflects the decode type the restart left in
	 * mDecodeType.
	 */
	private void switchDecoder() {
		_stop(true, true, CauseStop.ERROR_PLAYER);
		startPlay();
		
		HardwarePlayer.HardwarePlayerUtil.getInstance().changeUserSetting(AppContext.getContext(), QualityConvertUtil.definition2Quality(mCurrentDefinition), isHardware());
	}
	
	/**
	 * Converts the current definition to a quality and looks up the decode type configured for it
	 * among the app's player types.
	 */
	private int getDecodeTypeByDefinition() {
		MediaResource.Quality quality = QualityConvertUtil.definition2Quality(mCurrentDefinition);
		int decodeType = PlayerDefinition.getPlayerDecodeByDefinition(quality,AppContext.getInstance().playParams.mPlayerTypes);
		LG.d(TAG, "getDecodeTypeByDefinition decodeType: " + decodeType + " ,quality : " + quality);
		return decodeType;
	}
	
	private void resetDecodeType() {
		mDecodeType = 0;
	}
	
	/**
	 * True for prepared, playing and paused players. False when there is no player or it is
	 * preparing or stopped.
	 */
	private boolean isPlayingbackState() {
		if(mPlayer != null) {
			if(mPlayer.isPreparing() || mPlayer.isStopped()) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
	private boolean isHardware() {
		return mDecodeType == 2;
	}
	
	/**
	 * 设置当前播放内核是硬解或者软解
	 * @param h 是否硬解，true：硬解；false：软解
	 * @param invokeType 切换是由谁触发，1：系统，2：用户
	 * @return 是否需要reset整个播放流程,true:需要，false：不需要
	 */
	private boolean setHardware(boolean h, int invokeType) {
		// switchReason stays 0 when the type does not change. It becomes 4 outside playback, 3
		// when hardware is unsupported (the listener is then told software), 2 when the setting is
		// not remembered, and 1 otherwise. For example, a switch from software to hardware during
		// playback with setting -2 gives reason 2 and a reset.
		boolean resetNeed = false;
		boolean hardware = h;
		int switchReason = 0;
		if (isHardware() != h) {
			if(!isPlayingbackState()) {									// 是否处于准备或者停止转态
				switchReason = 4;	
			} else if (h) {												// 软解切硬解
				HardwarePlayer.HardwarePlayerUtil helper = HardwarePlayer.HardwarePlayerUtil.getInstance();
				int reason = helper.getUserSettingValue();				// 获取用户硬解设置状态：1 一直硬解，-1不支持硬解， -2 不记住当前选项
				if (reason == -1) {
					switchReason = 3;
					hardware = false;
				} else {
					switchReason = reason == -2 ? 2 : 1;
					resetNeed = true;
				}
			} else {													// 硬解切软解
				switchReason = 1;
				resetNeed = true;
			}
		}
		
		// Written even when the type does not change, so a repeated request still notifies the
		// listener, with reason 0.
		mDecodeType = h ? 2 : 1;
		if (mPEListener != null) {
			mPEListener.onDecodeTypeChanged(hardware, invokeType, switchReason);
		}
		
		return resetNeed;
	}
	
	/**
	 * Definitions 1 to 3 pass through unchanged, 4 becomes 7 and 5 becomes 8. Any other value,
	 * including the starting -1-free default cases outside 1 to 5, becomes 0.
	 */
	private int parseVideoType() {
		int ret;
		switch (mCurrentDefinition) {
		case 1:
			ret = 1;
			break;
		case 2:
			ret = 2;
			break;
		case 3:
			ret = 3;
			break;
		case 4:
			ret = 7;
			break;
		case 5:
			ret = 8;
			break;
		default:
			ret = 0;
			break;
		}
		return ret;
	}
	
	/**
	 * Several qualities can map to the same definition, so duplicates are skipped before sorting
	 * in ascending order. Qualities mapping to 3, 1 and 3 give [1, 3]. An empty input gives an
	 * empty list.
	 */
	private List<Integer> getSupportDefinitions(List<MediaResource.Quality> list) {
		List<Integer> supportList = new ArrayList<Integer>();
		for (MediaResource.Quality quality : list) {
			int defiition = QualityConvertUtil.quality2Definition(quality);
			if (!supportList.contains(defiition)) {
				supportList.add(defiition);
			}
		}
		
		Collections.sort(supportList);
		
		return supportList;
	}
	
	/**
	 * A resumable stop keeps the position in whole seconds, so 125400 ms becomes 125. A
	 * non-resumable stop resets the position, video type, URI and mode. Either way, the advert
	 * state is updated afterwards.
	 */
	private void onSaveState(int extra) {
		if (needContinue) {
			if(mPlayer != null) {
			    mStartPosition = mPlayer.getCurrentPosition() / 1000;
			}
		} else {
			mStartPosition = 0;
			mVideoType = 3;
			mUri = null;
			mMode = 0;
		}
		
		onAdSaveState(extra);
	}
	
	/**
	 * If an advert is playing, a resumable stop pauses it so it can resume at its saved position,
	 * and any other stop discards it. With no advert playing, an AD_COMPLETE cause keeps needPlay
	 * false, so the restart after an advert goes straight to the video.
	 */
	private void onAdSaveState(int extra) {
		LG.d(TAG,"onAdSaveState ...... isPlayingAd() : " + mAdPlayer.isPlayingAd() + " , needContinue : " + needContinue + " , extra : " + extra);
	    if (mAdPlayer.isPlayingAd()) {
			if (needContinue) {
				mAdPlayer.pauseAd();
			} else {
				mAdPlayer.release();
			}
		} else {
			mAdPlayer.release();
			
			if (!needContinue && CauseStop.AD_COMPLETE != extra) {				// 切换集数或清晰度后，需要播放片头广告
				mAdPlayer.setNeedPlay(true);
			} else {
				mAdPlayer.setNeedPlay(false);
			}
		}
	}
	
	/**
	 * Tracks the current segment and rebuilds segmetValue on every update, then records it in
	 * Track under the segment index.
	 */
	BasePlayer.OnSegmentsChangeInfoListener onSegmentsInfoListener = new BasePlayer.OnSegmentsChangeInfoListener() {
		
		private static final int TYPE_CDN = 0;
		private static final int TYPE_P2P = 1;
		// Set by type 2. A later type 1 report records one "not used" statistic and clears it, so
		// the report is not repeated.
		boolean isP2p = false;
		
		@Override
		public void onSegChanged(int hasWatchTimes, int totalTimes) {
			mCurSegIndex = hasWatchTimes;
			LG.d(TAG,"onSegChanged , curSegIndex = " + hasWatchTimes);
		}
		
		@Override
		public void onUpdateSegmentInfo(int type, String p2pinfo) {
				int definitionIndex = getCurrentDefinition();
				segmetValue = definitionIndex + "," + p2pinfo + "_" + mCurSegIndex + ",0";
				
				LG.d(TAG, "onUpdateSegmentInfo , segmetValue = " + segmetValue + ",segType = " + type);
				switch (type) {
				case 1:
					Track.isp2p = 0;
					if(isP2p){
						isP2p = false;
						AccStatis.noUsedP2P("重试次数超过限定",PlayDataParams.accVersion);
					}
					break;
				case 2:
					isP2p = true;
					Track.isp2p = 1;
					break;
				default:
					break;
				}
				Track.setMapResult(String.valueOf(mCurSegIndex), segmetValue);
		}
	};
	
	/**
	 * Drops repeated positions. Then it sends progress and checks the tail skip, counts an advert
	 * down to completion, and updates subtitle text during regular playback.
	 */
	BasePlayer.OnUpdataPositionListener mOnUpdataPositionListener = new BasePlayer.OnUpdataPositionListener() {
		int mPosition = 0;
		@Override
		public void onUpdataPosition(int position) {			
			if(mPosition != position){
				mPosition = position;
				
				if(mPlayer != null){
					sendNotifyEvent(PlayEvent.PE_MSG_UPDATE_PROGRESS, mPosition);
					if (skipTailIfNeed()) {
						autoNextIfNeed(AutoNextWhen.SKIP_TAIL);
					}
				}
				
				if(mAdPlayer != null && mAdPlayer.isPlayingAd()){					
					int adDuration = mPlayer.getDuration();
					int adCurrent = mPlayer.getCurrentPosition();	
					LG.d(TAG,"onUpdataPosition adDuration : " + adDuration  + " ,adCurrent : " + adCurrent);
					
					// When the advert player reports no duration, the advert length in seconds is
					// used. A 15 s advert gives 15000, and at 4000 ms the countdown sends 11000.
					if(adDuration == 0){
						adDuration = AdvertManager.getInstance().getAdvertLength() * 1000;
						LG.d(TAG,"onUpdataPosition modify adTotalLength adDuration : " + adDuration);
					}
					
					if(adCurrent < adDuration){				        
				        sendNotifyEvent(PlayEvent.PE_MSG_AD_COUNT_DOWN,adDuration - adCurrent);
					}else if(mAdPlayer.isPlayingAd()){
		                // Once the position reaches the duration, the advert player is released
		                // and the advert completes. The return skips the subtitle step for this
		                // update.
		                releaseAdPlayer();
		                mAdPlayer.completeAd();
					    return;
					}
				}
				
                if (mAdPlayer != null && !mAdPlayer.isPlayingAd()
                        && SubtitleParser.subtitleFuncIsEnable()
                        && mSubtitleParser.hasInit()
                        && getAdaptedState(mPlayer) == PlayEvent.PE_STATE_PLAYING) {

                    // Subtitles are looked up by whole second, so 61500 ms reads the entry for
                    // second 61.
                    String text = mSubtitleParser.getSubtitleString(position / 1000);
                    if (mOVVBListener != null && mOVVBListener instanceof YoukuScreenView) {
                        ((YoukuScreenView) mOVVBListener).updateSubtitle(text);
                    }
                }
			}
		}
	};
	
	BasePlayer.OnCatonAnalysisListener mOnCatonAnalysisListener = new BasePlayer.OnCatonAnalysisListener() {
		@Override
		public void onReportCatonInfo(String catoninfo) {
			LG.d(TAG, "onReportCantonInfo, info:" + catoninfo);
			// Empty reports are ignored.
			if(!TextUtils.isEmpty(catoninfo)) {
				onCatonInfoReported(catoninfo);
			}
		}
	};
	
    private void onCatonInfoReported(String info) {
    	if(!mAdPlayer.isPlayingAd() && mPlayer != null) {
    		StringUtil.toString(mPlayer.getCurrentPosition() / 1000);
    	}
    }
    
    BasePlayer.OnRenderVideoFrameLisener mOnRenderVideoFrameLisener = new BasePlayer.OnRenderVideoFrameLisener() {	
		@Override
		public void onRenderVideoFrame(Bitmap bitmap, Rect rect) {
			if(mDEListener != null){
				mDEListener.onRenderVideoFrame(bitmap, rect);
			}
		}
	};
	
	BasePlayer.OnBufferedListener mOnBufferingUpdateListener = new BasePlayer.OnBufferedListener() {
		@Override
		public void onBufferingSize(BasePlayer mp, int size) {
			if (mPEListener != null) {
				mPEListener.onBufferingSize(size);
			}
		}
		
		@Override
		public void onBuffered(BasePlayer mp, int type, int percent, boolean isSeek) {
			LG.d(TAG, "OnBufferingUpdate, percent:" + percent+", isFirstBuffering = "+isFirstBuffering + " , type = " + type);
			// A buffering start that is not caused by a seek, during playback, opens a loading
			// interval in Track keyed by the current segment.
			if(type == TYPE_BUFFER_START && !isSeek) {
				if (getState() == PlayEvent.PE_STATE_PLAYING) {
					Track.onPlayLoadingStart(getCurrentPosition());
					if(segmetValue != null && !"".equals(segmetValue)){
						Track.setLoadingEvent(String.valueOf(mCurSegIndex), segmetValue);
					}else{
						LG.d(TAG,"onBuffered segmetValue is null");
					}
				} else {
					LG.d(TAG, "State is not playing = " + getState());
				}
			}
			if (type == TYPE_BUFFER_END) {
				// The first buffering end only closes the load-to-play metric. Later ends start or
				// pause the player according to its auto-play flag, which is how a pause requested
				// during preparation takes effect.
				if (isFirstBuffering) {
					Track.onLoadingToPlayEnd();
					Track.setTrackPlayLoading(true);
				}
				if (getState() == PlayEvent.PE_STATE_PLAYING && !isSeek) {
					Track.onPlayLoadingEnd();
				}
				
				if (!isFirstBuffering) {
					if (mp.isAutoPlay()) {
						mp.start();
					} else {
						mp.pause();
					}
				}
				isFirstBuffering = false;
			}
			
			// The second argument is true when the decoder is the system type. TYPE_BUFFERING is
			// forwarded only when the percent changes, so reports of 40, 40 and 55 produce two
			// callbacks.
			if (type == TYPE_BUFFER_START) {
				if (mPEListener != null) {
					mPEListener.onBuffering(type,(getDecodeType() == YouKuDecoderType.DECODER_TYPE_SYSTEM), percent);
				}
			} else if (type == TYPE_BUFFERING) {
				if (mBufferingProgress != percent) {
					mBufferingProgress = percent;
					if (mPEListener != null) {
						mPEListener.onBuffering(type,(getDecodeType() == YouKuDecoderType.DECODER_TYPE_SYSTEM), percent);
					}
				}
			} else if (type == TYPE_BUFFER_END) {
				if (mPEListener != null) {
					mPEListener.onBuffering(type,(getDecodeType() == YouKuDecoderType.DECODER_TYPE_SYSTEM), percent);
				}
			}
		}
	};
	
	public boolean isFirstBuffering(){
		return isFirstBuffering;
	}
	
	BasePlayer.OnCompletionListener mOnCompletionListener = new BasePlayer.OnCompletionListener() {
		@Override
		public void onCompletion(BasePlayer mp) {
			LG.d(TAG, "onCompletion");
			// An advert ending is routed through completeAd, which restarts into the main video.
			// The end of a regular video leads to auto-next or completion.
			if(mAdPlayer.isPlayingAd()){
                releaseAdPlayer();
                mAdPlayer.completeAd();
			} else if (!mIgnoreComplete) {
				autoNextIfNeed(AutoNextWhen.COMPLETE);
			}
		}
	};
	
	private boolean mIgnoreComplete = false;
	
	/**
	 * Returns false for every input, so onError always takes the stop-and-report branch for
	 * regular playback.
	 */
	private boolean needRetry(BasePlayer mp, int what, int extra) {
		return false;
	}
	
	/**
	 * A fresh start takes the start time and preferred definition from the play info, while a
	 * resume keeps the earlier values. It returns false when no result matches, and then startPlay
	 * skips onRegularStart and mPlayer stays null.
	 */
	private boolean onRegularInited() {
		boolean isSuccessed = true;
		if(!isVideoQualityChangedByUser) {
			isFirstBuffering = true;
		}
		
		if(mPlayInfo != null && mPlayInfo.mResultList != null) {
			if (needContinue) {
				// 记住之前的清晰度
			} else {
				mStartPosition = mPlayInfo.mStartPlayTime;
				mCurrentDefinition = PlayerSettings.getPreferDefinition();
				LG.d(TAG, "onRegularInited mCurrentDefinition : " + mCurrentDefinition);
				
			}
			
			LG.d(TAG, "onRegularInited, before curDefinition:" + mCurrentDefinition + " ,needContinue : "
					+needContinue + " ,mStartPosition : "+ mStartPosition);
			int decodeType = getDecodeTypeByDefinition();
			
			MediaResource.Quality firstSetting = QualityConvertUtil.definition2Quality(mCurrentDefinition);
			// The result is chosen by quality and decode type, and its own quality then overwrites
			// mCurrentDefinition, because the requested definition might not be available.
			Result result = mPlayInfo.mResultList.getResultByDefinitionAndType(firstSetting, decodeType);
			mSupportDefinitions = getSupportDefinitions(mPlayInfo.mResultList.getSupportDefinitions(decodeType));
			if (result != null) {
				mCurrentDefinition = QualityConvertUtil.quality2Definition(result.mMediaResource.mQuality);
				mUri = result.mMediaResource.mUri;
				// The result supplies the player instance. The range listener reads the video size
				// from mPlayer when it fires, not when it is registered.
				mPlayer = result.getPlayer();
				mPlayer.setOnVideoRangeListener(new BasePlayer.OnVideoRangeListener(){
					@Override
					public void onRange(YoukuMediaPlayer player,
							VideoView holder, int width, int height) {
						if (mOVVBListener != null) {
							mOVVBListener.onScreenRange(player, holder, mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
						}
					}
				});
				mVideoType = parseVideoType();
			}
			if(mPlayer instanceof YoukuPlayer){
				LG.d(TAG, "onRegularInited, YoukuPlayer.");
			}else if(mPlayer instanceof SystemPlayer){
				LG.d(TAG, "onRegularInited, SystemPlayer.");
			}
			// Extra value 0 means a matching result was found and 1 means none was.
			sendNotifyEvent(PlayEvent.PE_MSG_QUALITY_INFO, result == null ? 1 : 0);
			LG.d(TAG, "onRegularInited, after curDefinition:" + mCurrentDefinition);
			isSuccessed = result != null;
		} else {
			LG.d(TAG, "onRegularInited, PlayInfo or ResultList is null");
			isSuccessed = false;
		}
		
		return isSuccessed;
	}
	
	/**
	 * The start position is in seconds until the play call multiplies it by 1000. Every exception
	 * in the block ends up as one player error event.
	 */
	private void onRegularStart() {
		boolean ret = false;
		try {
			int start = mStartPosition;// 开始播放时间
			int videoType = mVideoType;
			Result curReslut = mPlayInfo.mResultList.getCurResult();
			mUri = curReslut.mMediaResource.mUri;
			String path = mUri;
			
			int mode = mMode;
			// A header skip moves the start forward only if it is later than the start. A start of
			// 10 s with a 90 s header begins at 90.
			if (PlayerSettings.getNeedSkipHeader(context) && mPlayInfo.mSkipHeaderTime > start) {
				start = mPlayInfo.mSkipHeaderTime;
				sendNotifyEvent(PlayEvent.PE_MSG_SKIP_HEADER, 0);
			}
			// Listeners are installed before play so that callbacks raised during and right after
			// play reach this manager.
			setListeners();
			
			mPlayer.setMode(mode);
			mDecodeType = curReslut.getDecodeType();
			LG.d(TAG, "path:" + path + ", start:" + start + ", videoType:" + videoType+" , mDecodeType : " + mDecodeType);
			
			// 直播从头开始播放
			if(mPlayInfo != null && mPlayInfo.mResultList != null && mPlayInfo.mResultList.getCurResult() != null
					&& mPlayInfo.mResultList.getCurResult().mMediaResource != null
					&& mPlayInfo.mResultList.getCurResult().mMediaResource.mFileType == MediaResource.FileType.LIVE){
				// Live sources ignore any saved or header position and start from 0.
				start = 0;
			}
			
			if(mOVVBListener != null){
				// The watermark is shown unless the play info's waterMark equals 1.
				mOVVBListener.waterMarkEnable(mPlayInfo.waterMark != 1);
			}
			
			AppContext.getInstance().playParams.playerCurrentDecodeType = mDecodeType;
			
			mPlayer.play(path, start * 1000, videoType, true, mDecodeType, curReslut.mMediaResource.mSegUrlList);
			
			ret = true;
		} catch (IllegalArgumentException e) {
			LG.e(TAG, e.toString());
		} catch (IllegalStateException e) {
			LG.e(TAG, e.toString());
		} catch (IOException e) {
			LG.e(TAG, e.toString());
		}catch (Exception  e) {
			e.printStackTrace();
		}
		if (!ret) {
			sendErrorEvent(PlayEvent.ERROR_TYPE_PLAYER, PlayEvent.ERROR_PARAM_UNKNOWN);
		}
		// Records why acceleration was not used, checking in this order: system decoder,
		// accelerator killed, accelerator unavailable or without a port.
		if(mDecodeType==YouKuDecoderType.DECODER_TYPE_SYSTEM){
			AccStatis.noUsedP2P("使用系统播放",PlayDataParams.accVersion);
		}else if (PlayDataParams.isAccKilled ) {
			AccStatis.noUsedP2P("启动后被杀掉",PlayDataParams.accVersion);
		} else if (!PlayDataParams.accAvailable || TextUtils.isEmpty(PlayDataParams.accPort)) {
			AccStatis.noUsedP2P("未启动",PlayDataParams.accVersion);
		}
	}
	
	/**
	 * Releases any existing player, whether it played an advert or video, so only one player
	 * exists at a time. Subtitles load only on the regular path; after an advert, the next
	 * startPlay reaches initSubtitle.
	 */
	private void startPlay() {
		mIgnoreComplete = false;
		
		if(mIsNewPlay){
			mHadFecthRedirectUrl =false;
		}
		else{
			mHadFecthRedirectUrl = true;
			mIsNewPlay = true;
		}
		
		LG.d(TAG, "func: startPlay");
		
		if (mPlayer != null) {
			if(!mPlayer.isStopped()){
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
			
		}
		
		// onAdStart returns true once advert playback has been attempted. The video then waits for
		// the advert completion message.
		if (!onAdStart()) {
			if (onRegularInited()) {
				onRegularStart();
			}
			
			initSubtitle();
		}
	}
    /**
     * Fetches the pause advert asynchronously through the data source, and the result goes to
     * setPauseAdImageRes. It is triggered when the state becomes paused.
     */
    public void getAdImage() {
        if (mDataSource == null) {
            LG.d(TAG, "getAdImage mDataSource is null.");
            return;
        }
        
        mDataSource.getPlayAdImage(new PlayAdInfoListener(){
            @Override
            public void onComplete(AdInfo info) {
                LG.d(TAG, "getAdImage onComplete.");
                
                if(info == null){
                    LG.d(TAG, "getAdImage onComplete info is null.");
                    return;
                }
                
                setPauseAdImageRes(info);
            }
        });
    }
    
    /**
     * Runs on a new thread because setPauseAdImageRes downloads and decodes the image
     * synchronously.
     */
    public void setAdImage(final AdInfo adInfo){
    	LG.d(TAG, "setAdImage");
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				setPauseAdImageRes(adInfo);
			}
		}).start();
    }
    
    /**
     * Uses only the first VAL item. After the download it checks mIsPlayAction and the paused
     * state again, because playback may have resumed while the image loaded.
     */
    private void setPauseAdImageRes(AdInfo info) {
    	if (mOVVBListener == null) {
    		LG.e(TAG, "setPauseAdImageRes mOVVBListener is null.");
    		return;
    	}
    	if(mPlayer == null) {
    		LG.e(TAG, "setPauseAdImageRes mPlayer is null.");
	    	return;
    	}
    	if(info == null) {
    		LG.e(TAG, "setPauseAdImageRes info is null.");
    		return;
    	}
    	
    	if(info.VAL == null || info.VAL.size() <= 0 ) {
    		LG.e(TAG, "setPauseAdImageRes info.VAL is null.");
    		return;
    	}
    	
    	AdInfo.VAL_Item item = info.VAL.get(0);
    	if(item == null) {
    		LG.e(TAG, "setPauseAdImageRes item is null.");
    		return;
    	}
    	   	
    	String url = item.RS;
    	LG.d(TAG, "setPauseAdImageRes url : " + url);
    	if(TextUtils.isEmpty(url)) {
    		LG.e(TAG, "setPauseAdImageRes mOVVBListener is null.");
    		return;
    	}
    	
    	GetData getData = new GetData(context);
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getData.executeImageGet(url));
			LG.d(TAG, "setPauseAdImageRes get bitmap finish.");
		} catch (Exception e) {
			e.printStackTrace();
			LG.e(TAG, "setPauseAdImageRes exception : " + e.getMessage());
		} catch (Throwable e) {
			e.printStackTrace();
			LG.e(TAG, "setPauseAdImageRes Throwable : " + e.getMessage());
		}
		
		if(bitmap == null) {
			LG.e(TAG, "setPauseAdImageRes bitmap is null.");
			return;
		}else {
			if(mIsPlayAction.get()){
				LG.d(TAG, "setPauseAdImageRes play action is true");
				return;
			}else if(!mPlayer.isPaused()){
				LG.d(TAG, "setPauseAdImageRes player is not paused");
				return;
			} else {
				mOVVBListener.onPause(info,bitmap);
				sendNotifyEvent(PlayEvent.PE_MSG_PAUSE_AD_SHOW, 0);
		    }
		}
    }
	
	/**
	 * A paused or initialised advert resumes at its saved position. Otherwise it starts from the
	 * play info's advert URL. Without a screen view attached to a ViewGroup parent, the advert
	 * state is discarded and false lets the video play.
	 */
	private boolean onAdStart() {
		LG.d(TAG, "onAdStart :: mAdPlayer : " + mAdPlayer + " , mAdPlayer.needPlay() : " + mAdPlayer.needPlay());
		if (mAdPlayer != null && mAdPlayer.needPlay()) {
			if (mAdPlayer.needContinuePlay()) {
				mAdPlayer.loadAd(mAdPlayer.currentPlayUrl, mAdPlayer.postion);
			} else {
				mAdPlayer.onInit(mPlayInfo.mOadAdvertUrl);
			}
			if (mOVVBListener != null && (mOVVBListener instanceof YoukuScreenView) && ((YoukuScreenView) mOVVBListener).getParent() instanceof ViewGroup) {
				mAdPlayer.playAd();
				
				// 广告播放失败时播放器已被释放
				sendNotifyEvent(PlayEvent.PE_MSG_AD_START, getDuration() - getCurrentPosition());
			    return true;
			}			
			releaseAdPlayer();
			mAdPlayer.release();
		}

		return false;
	}
	
	private boolean mIsNewPlay = true;
	private boolean mHadFecthRedirectUrl = false;
	
	/**
	 * mLastState is reset, so the next state report is not dropped as a duplicate. An advert error
	 * hands over to the main video instead of reporting an error.
	 */
	BasePlayer.OnErrorListener mOnErrorListener = new BasePlayer.OnErrorListener() {
		@Override
		public boolean onError(BasePlayer mp, int what, int extra) {
			LG.d(TAG, "onError, what:" + what + ", extra:" + extra);
			boolean handled = true;
			mLastState = PlayEvent.PE_STATE_STOPED;
			if (mAdPlayer != null && mAdPlayer.isPlayingAd()) {					// 广告播放出错
				LG.d(TAG, "onError, what:" + what + ", extra:" + extra);
				mAdPlayer.playVideo(PlayEvent.PE_MSG_AD_ERROR);
				if(mPlayer!=null){
					sendNotifyEvent(PlayEvent.PE_MSG_AD_COMPLETE,mPlayer.getDuration() - mPlayer.getCurrentPosition());
				}
				else{
					LG.e(TAG, "PlayerManager >> onError > PE_MSG_AD_COMPLETE mPlayer is null");
				}
			}  else {															// 非广告播放，电视播放出错
				if(!needRetry(mp, what, extra)) {
					// A network failure maps to the network type, and an open failure or
					// unsupported format maps to the player type. A type-0 player reporting what 1
					// with extra -1004 is also a network error. Anything else stays unknown.
					int errorWhat = PlayEvent.ERROR_TYPE_UNKNOWN;
					if (what == YoukuPlayerSetting.Error.CODE_NETWORK_FAILED) {
						errorWhat = PlayEvent.ERROR_TYPE_NETWORK;
					} else if (what == YoukuPlayerSetting.Error.CODE_OPEN_MEDIA_FAILED || what == YoukuPlayerSetting.Error.CODE_UNSUPPORTED_FORMAT) {
						errorWhat = PlayEvent.ERROR_TYPE_PLAYER;
					} else if (mp.getType() == 0 && what == 1 && extra == -1004) {
						errorWhat = PlayEvent.ERROR_TYPE_NETWORK;
					}
					// The stop is non-resumable, so the play info is cleared before listeners hear
					// about the error.
					_stop(false, true, errorWhat == PlayEvent.ERROR_TYPE_NETWORK ? CauseStop.ERROR_NETWORK : CauseStop.ERROR_PLAYER);
					sendErrorEvent(errorWhat, PlayEvent.ERROR_PARAM_UNKNOWN);
				} else {
					handled = false;
				}
			}
			return handled;
		}
	};
	
	BasePlayer.OnPreparedListener mOnPreparedListener = new BasePlayer.OnPreparedListener() {
		@Override
		public void onPrepared(BasePlayer mp) {
			LG.d(TAG, "onPrepared");
			sendNotifyEvent(PlayEvent.PE_MSG_PREPARED, 0);
		}
	};
	
	BasePlayer.OnSeekCompleteListener mOnSeekCompleteListener = new BasePlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(BasePlayer mp) {
			LG.d(TAG, "onSeekComplete");
			sendNotifyEvent(PlayEvent.PE_MSG_SEEK_COMPLETED, 0);
			// A system player is started explicitly after a seek completes.
			if (mp instanceof SystemPlayer) {
				mp.start();
			}
		}
	};
	
    BasePlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new BasePlayer.OnVideoSizeChangedListener() {
    	public void onVideoSizeChanged(BasePlayer mp, int width, int height) {
    		LG.d(TAG, "onVideoSizeChangedListener, width:" + width + ", height:" + height);
		    if(mDEListener != null) {
		    	mDEListener.onVideoSizeChanged(mp, width, height);
		    }
    	}
    };
    
	/**
	 * Drops repeated states, and drops stopped reports while the last state is 5 or 0. Any
	 * non-stopped state sets needContinue to true, and the next _stop overwrites it with its own
	 * flag.
	 */
	BasePlayer.OnStateChangedListener mOnStateChangedListener = new BasePlayer.OnStateChangedListener() {
		@Override
		public void onStateChanged(BasePlayer mp, int state) {
			LG.d(TAG, "onStateChanged, state:" + state);
			if (mLastState == state) {
				return;
			}
			if(mp.isStopped() && mLastState == 5) {
				return;
			}
			if(mp.isStopped() && mLastState == 0) {
				return;
			}
			
			mLastState = state;
			if(!mp.isStopped()) {
				needContinue = true;
			}
			if(mAdPlayer.isPlayingAd() && getAdaptedState(mp) == PlayEvent.PE_STATE_STOPED) {  //广告player停止时不通知状态变化
				LG.d(TAG, "Ad isPlaying and player is stopped");
			}else {
				notifyPlayStateChange(getAdaptedState(mp));
			}
		}
	};
	
	/**
	 * A decode change reported by the player counts as system-invoked (1). It is acted on only
	 * when it differs from the current type.
	 */
	BasePlayer.OnDecodeTypeChangeListener mOnDecodeTypeChangeListener = new BasePlayer.OnDecodeTypeChangeListener() {
		@Override
		public void onDecodeTypeChange(int type) {
			if(mDecodeType != type) {
				if(setHardware(type == 2, 1)) {
					switchDecoder();
				}
			}
		}
	};
	
	BasePlayer.OnVideoViewBuildListener mOnVideoViewBuildListener = new BasePlayer.OnVideoViewBuildListener() {
		public void onBuild(VideoView holder) {
			LG.d(TAG, "onBuild");
			if(mOVVBListener != null){
				mOVVBListener.onBuild(holder);
			}
		}
	};

	/**
	 * Replaces whatever player exists with an advert player that matches the decode type stored by
	 * onInit. It shares every listener with the main video, so callbacks use isPlayingAd to tell
	 * the two apart.
	 */
	private void initAdPlayer() {
		if (mPlayer != null) {
			releaseAdPlayer();
		}

	    LG.d(AdPlayer.TAG, "initAdPlayer");
		mPlayer = PlayerDefinition.getAdPlayerByVersion(AppContext.getInstance().playParams.playerCurrentDecodeType);
		mPlayer.setMode(mMode);
		setListeners();
	}
	
	/**
	 * Releases whatever mPlayer holds, whether advert or video, and leaves the field null.
	 */
	private void releaseAdPlayer() {
	    LG.d(AdPlayer.TAG, "releaseAdPlayer");
		
		if (mPlayer != null) {
			if (!mPlayer.isStopped())
				mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}
	
	/**
	 * Requires a non-null mPlayer. It is called from onRegularStart and initAdPlayer right after a
	 * player is created.
	 */
	private void setListeners() {
		mPlayer.setOnBufferedListener(mOnBufferingUpdateListener);
		mPlayer.setOnCatonAnalysisListener(mOnCatonAnalysisListener);
		mPlayer.setOnCompletionListener(mOnCompletionListener);
		mPlayer.setOnErrorListener(mOnErrorListener);
		mPlayer.setOnPreparedListener(mOnPreparedListener);
		mPlayer.setOnRenderVideoFrameLisener(mOnRenderVideoFrameLisener);
		mPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
		mPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
		mPlayer.setOnStateChangedListener(mOnStateChangedListener);
		mPlayer.setOnVideoViewBuildListener(mOnVideoViewBuildListener);
		mPlayer.setOnDecodeTypeChangeListener(mOnDecodeTypeChangeListener);
		mPlayer.setOnUpdataPositionListener(mOnUpdataPositionListener);
		mPlayer.setOnSegmentsChangeInfoListener(onSegmentsInfoListener);
	}
	
	/**
	 * True when the next restart should keep position and definition. _stop sets it, and
	 * onStateChanged raises it during playback.
	 */
	private boolean needContinue = false;
	
	/**
	 * Pre-roll state machine that drives the outer mPlayer. Its states move from ready to playing,
	 * from playing to paused on a resumable stop, and back to ready on release.
	 */
	private class AdPlayer {
        private static final String TAG = "AdPlayer";
        
		private static final int ADVERT_PLAY_STATE_READY = 0;
		private static final int ADVERT_PLAY_STATE_PLAYING = 1;
		private static final int ADVERT_PLAY_STATE_PAUSE = 2;
		private String currentPlayUrl;
		/**
		 * postion is the advert position in seconds saved by pauseAd. startPosition is the offset
		 * in seconds that playAd passes on.
		 */
		private int postion;
		private int startPosition;
		private int mAdvertPlayState = ADVERT_PLAY_STATE_READY;
		private boolean needPlayAd = true;
		private boolean hasInited;
		
		/**
		 * Ads never use the stagefright decoder; it is replaced with software. The result is
		 * stored globally so initAdPlayer builds a matching player.
		 */
		public void onInit(String url) {
			LG.d(TAG, "onInit ..... ");
			mAdvertPlayState = ADVERT_PLAY_STATE_READY;
			hasInited = true;
			
			mDecodeType = getDecodeTypeByDefinition();
			LG.d(TAG, "ad onInit change before mDecodeType : " + mDecodeType);
			if(mDecodeType == YouKuDecoderType.DECODER_TYPE_STATEFRIGHT){
				mDecodeType = YouKuDecoderType.DECODER_TYPE_SOFTWARE;
				LG.d(TAG, "ad onInit mDecodeType change DECODER_TYPE_STATEFRIGHT -> DECODER_TYPE_SOFTWARE: " + mDecodeType);
			}
			AppContext.getInstance().playParams.playerCurrentDecodeType = mDecodeType;
			
			int start_time = 0;
			if(mPlayInfo != null){
				start_time = mPlayInfo.mAdStartPlayTime;
				LG.d(TAG, "get ad Start time.");
			}
			
			LG.d(TAG, "ad onInit change after mDecodeType : "  +mDecodeType + " ,adStartTime : " + start_time);
			
			loadAd(url,start_time);
		}
		
		/**
		 * True after a pause or once onInit has run, so onAdStart resumes with loadAd instead of
		 * starting again.
		 */
		public boolean needContinuePlay() {
			return mAdvertPlayState == ADVERT_PLAY_STATE_PAUSE || hasInited;
		}
		
		/**
		 * Requires a non-empty advert URL and the global advert setting to be on, and then returns
		 * needPlayAd. The other branches only log why it returns false.
		 */
		public boolean needPlay() {
			if (mPlayInfo != null && mPlayInfo.mOadAdvertUrl != null && !"".equals(mPlayInfo.mOadAdvertUrl)) {
				if (!PlayerSettings.getNeedPlayAdvert()) {
					LG.d(TAG, "getNeedPlayAdvert false");
					return false;
				}
				
				LG.d(TAG, "needPlayAd:"+needPlayAd);
				return needPlayAd;
			} else if (mPlayInfo == null) {
				LG.d(TAG, "mPlayInfo is null");
				return false;
			} else if (mPlayInfo.mOadAdvertUrl == null) {
				LG.d(TAG, "mPlayInfo mOadAdvertUrl is null");
				return false;
			} else if ("".equals(mPlayInfo.mOadAdvertUrl)) {
				LG.d(TAG, "mPlayInfo mOadAdvertUrl is empty");
				return false;
			} else {
				LG.d(TAG, "isRemoteMode");
				return false;
			}
		}
		
		public void loadAd(String url) {
			loadAd(url, 0);
		}
		
		/**
		 * Only records the URL and offset and creates the player. Playback begins in playAd.
		 */
		public void loadAd(String url, int pos) {
			LG.d(TAG, " loadAd : " + url + " , pos : " + pos);
			currentPlayUrl = url;
			startPosition = pos;
			initAdPlayer();
		}

		public boolean isPlayingAd() {
			// Because && binds tighter than ||, this is true when the state is playing, or when
			// the advert was initialised and mPlayer is playing.
			return mAdvertPlayState == ADVERT_PLAY_STATE_PLAYING || hasInited &&  mPlayer != null && mPlayer.isPlaying();
		}
		
		/**
		 * A missing URL or player, or an exception from play, hands over to the main video through
		 * playVideo. The state becomes playing only after play returns normally.
		 */
		public void playAd() {
			if (StringUtil.isEmpty(currentPlayUrl) || StringUtil.isNull(currentPlayUrl)) {
				playVideo(PlayEvent.PE_MSG_AD_ERROR);
			} else {
				if (mPlayer == null) {
					playVideo(PlayEvent.PE_MSG_AD_ERROR);
					LG.e(TAG, " playAd : mPlayer is null");
					return;
				}
				try{
					mPlayer.play(currentPlayUrl, startPosition*1000, mVideoType, true, mDecodeType, null);
					mAdvertPlayState = ADVERT_PLAY_STATE_PLAYING;
				} catch (Exception e) {
					e.printStackTrace();
					LG.e(TAG, "playAd : " + e.getMessage());
					playVideo(PlayEvent.PE_MSG_AD_ERROR);
				}
			}
		}
		
		public boolean playing() {
			return mPlayer != null && mPlayer.isPlaying() && mAdvertPlayState == ADVERT_PLAY_STATE_PLAYING;
		}
		
		public void pauseAd() {
			LG.d(TAG, new StringBuilder().append(" pauseAd : mPlayer : ").append(mPlayer).append(" , isPlaying : ").append(mAdvertPlayState==ADVERT_PLAY_STATE_PLAYING).toString());
			if (mPlayer != null && mAdvertPlayState == ADVERT_PLAY_STATE_PLAYING) {
				// The position is saved in whole seconds before the player is released, and
				// needPlayAd stays set, so the restart resumes the advert at that point.
				postion = (mPlayer.getCurrentPosition() / 1000) ;
				releaseAdPlayer();//暂停时需要release广告
				needPlayAd = true;
				mAdvertPlayState = ADVERT_PLAY_STATE_PAUSE;
			}
		}
		
		public void resumeAd() {
			LG.d(TAG, " resumeAd : ");
			if (mPlayer != null && mPlayer.isPaused()) {
				mPlayer.start();
				mAdvertPlayState = ADVERT_PLAY_STATE_PLAYING;
			}
		}
		
		public void stopAd() {
			LG.d(TAG, " stopAd : ");
			if (mPlayer != null) {
				mPlayer.stop();
				mAdvertPlayState = ADVERT_PLAY_STATE_PAUSE;
			}
		}
		
		/**
		 * Resets every field to its defaults, including needPlayAd to true and hasInited to false.
		 */
		public void release() {
			LG.d(AdPlayer.TAG, "release");
			currentPlayUrl = null;
			startPosition = 0;
			postion = 0;
			mAdvertPlayState = ADVERT_PLAY_STATE_READY;
			needPlayAd = true;
			hasInited = false;
		}

		/**
		 * Releases and resets first, so isPlayingAd is false by the time the posted message is
		 * handled. The handler then stops with AD_COMPLETE and restarts into the video.
		 */
		private void playVideo(int msg) {
			LG.d(TAG, "AdPlayer onComplete, releaseAdPlayer and playVideo ");
			releaseAdPlayer();
			release();
			mEventHandler.obtainMessage(msg).sendToTarget();
			sendNotifyEvent(PlayEvent.PE_MSG_AD_COMPLETE, 0);
		}
		
		public void setNeedPlay(boolean isNeeded) {
			needPlayAd = isNeeded;
		}

		public void completeAd() {
			LG.d(AdPlayer.TAG, " completeAd : ");
		    playVideo(PlayEvent.PE_MSG_AD_COMPLETE);
		}
	}
	
	/**
	 * Runs playback commands one at a time on the singleton's thread. Advert completion and error
	 * messages bypass the debounce.
	 */
	private class EventHandler extends Handler {
		private static final int CHANGE_MEDIA_TIME_SPAN = 1000;
		private long mLastChangedMediaTime = -1;
		public EventHandler() {
		}

		/**
		 * The first request always passes. Later ones pass only if more than 1000 ms have passed
		 * since the last accepted one. With an accept at 5000, a request at 5600 is ignored and
		 * one at 6100 is accepted; only accepted requests move the timestamp.
		 */
		private boolean needIgnore() {
			if(mLastChangedMediaTime < 0 || TimerUtil.getCurrentTime() - mLastChangedMediaTime > CHANGE_MEDIA_TIME_SPAN) {
				mLastChangedMediaTime = TimerUtil.getCurrentTime();
				return false;
			} else {
				return true;
			}
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LG.d(TAG, "handleMessage what : " + msg.what);
			switch (msg.what) {
			case PlayEvent.PE_MSG_CHANGE_QUALITY:
				if (!needIgnore()) {
					// The new definition is stored before the resumable stop, so onRegularInited
					// requests it while keeping the position.
					mCurrentDefinition = msg.arg1;
					_stop(true, true, CauseStop.SWITCH);
					isVideoQualityChangedByUser = true;
					startPlay();
					if(isVideoQualityChangedByUser) {
						isVideoQualityChangedByUser = false;
					}
					LG.d(TAG, "PE_MSG_CHANGE_QUALITY  mCurrentDefinition : " +mCurrentDefinition);
				}
				break;
			case PlayEvent.PE_MSG_NEXT:
				if (!needIgnore()) {
					boolean auto = msg.arg1 == 0;
					// An automatic advance is passed to _stop as not coming from the user.
					_stop(false, !auto, CauseStop.SWITCH);
					Bundle extra = new Bundle();
					extra.putBoolean("is_auto", auto);
					// Request type 1 carries the is_auto flag. The new info comes back through
					// onPlayInfo.
					request(1, PlayerManager.this, extra);
				}
				break;
			case PlayEvent.PE_MSG_PREV:
				if (!needIgnore()) {
					_stop(false, true, CauseStop.SWITCH);
					Bundle extra = new Bundle();
					extra.putBoolean("is_auto", false);
					// Request type 2 carries is_auto false.
					request(2, PlayerManager.this, extra);
				}
				break;
			case PlayEvent.PE_MSG_INDEX:
				if (!needIgnore()) {
					_stop(false, true, CauseStop.SWITCH);
					Bundle extraMulti = new Bundle();
					extraMulti.putInt("index", msg.arg1);
					extraMulti.putBoolean("is_auto", false);
					// Request type 3 carries the chosen index and is_auto false.
					request(3, PlayerManager.this, extraMulti);
				}
				break;
			case PlayEvent.PE_MSG_CHANGE_LANGUAGE:
				if (!needIgnore()) {
					if (mDataSource != null) {
						// The language is set on the data source before the stop and re-request,
						// and the resumable stop keeps the position for the new stream.
						mDataSource.setLanguage((VideoInfo.LanguageBean) msg.obj);
					}
					
					_stop(true, true, CauseStop.SWITCH);
					request(0, PlayerManager.this, null);
				}
				break;
			case PlayEvent.PE_MSG_AD_COMPLETE:
			case PlayEvent.PE_MSG_AD_ERROR:
				// The AD_COMPLETE cause keeps the play info and clears needPlay, so startPlay goes
				// straight to the main video.
				_stop(false, false, CauseStop.AD_COMPLETE);
				startPlay();
				break;
			case PlayEvent.PE_TYPE_DLNA_ERROR:
				// Notifies listeners, does a resumable stop, shows a toast and restarts playback.
				mStartPosition = mPlayer.getCurrentPosition();//记录当前播放时间
				sendNotifyEvent(PlayEvent.PE_TYPE_DLNA_ERROR, 0);
				_stop(true, false, CauseStop.ERROR_NETWORK);
				Toast.makeText(AppContext.getContext(), "DLNA设备已断开 ", Toast.LENGTH_SHORT).show();
				startPlay();
				break;
			default:
				break;
			}
		}
	}

}
