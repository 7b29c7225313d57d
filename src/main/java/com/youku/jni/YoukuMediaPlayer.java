package com.youku.jni;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.StringUtil;
import com.youku.player.setting.ReleaseConfig;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that bridges the native player core to a Java listener. The int State follows
 * YoukuMediaPlayerConstants.PlayerState, and most methods act only inside a range of states,
 * returning false otherwise.
 */
public class YoukuMediaPlayer implements Handler.Callback {
	/**
	 * Runs once, when the class is first used. Every native method below needs these libraries, so
	 * a failed load throws and leaves the class unusable.
	 */
	static 
	{
		System.loadLibrary("math_codecs");
		System.loadLibrary("smartlangdet");
		System.loadLibrary("stream_ghost");
	}
	/**
	 * Static so the static RecvMessage can reach it. It is null until the first instance exists,
	 * and native messages are dropped until then.
	 */
	private static Handler myHandler;	//used to transfer player message to YoukuMediaPlayer
	private static final String TAG = YoukuMediaPlayer.class.getSimpleName();
	private static YoukuMediaPlayer mInstance;
	private int mDuration;
	private int mStartPos;
	private int mCurrentPos;
	private int State;
	private String mUrl;
	
	private int mCurrentPlayerType;
	
	private static Timer mSeekTimer;
	private MyTimerTask mTimerTask;
	/**
	 * Static and overwritten on each seekTo, so a timer task always seeks to the newest target,
	 * not to the one it was scheduled with.
	 */
	private static int mLastSec;
	private YoukuMediaPlayerListener mListener;
	private SurfaceView mPlayView;
	
	private int mVideoWidth;
	private int mVideoHeight;
	
	private boolean mPlayViewHasBeenCreated = false;
	private boolean mPlayViewHasBeenDefered = false;
	

	private static class PlayerType
	{
		private static final int UNKNOWN_PLAYER = 0;
		private static final int HARDWARE_PLAYER = 1;
		private static final int SYSTEM_PLAYER = 2;
		private static final int SOFTWARE_PLAYER = 0x00000004;
	};
	
	private static class TEA_PLAYER_MSG
	{
		private static final int TEA_MSG_OPEN_SUCCESS			= 0x00000001;
		private static final int TEA_MSG_OPEN_ERR				= 0x00000002;
		private static final int TEA_MSG_BUFFRING_START			= 0x00000004;
		private static final int TEA_MSG_BUF_PERCENT			= 0x00000005;
		private static final int TEA_MSG_WILL_PLAY				= 0x00000006;
		private static final int TEA_MSG_PLAY_END				= 0x00000008;
		private static final int TEA_MSG_CURRENT_POS			= 0x00000009;
		private static final int TEA_MSG_NETWORK_NOTIFICATION	= 0x0000000B;
		private static final int TEA_MSG_SURFACE_CHANGE			= 0x0000000F;
		private static final int TEA_MSG_CURRENT_PLAYER_TYPE	= 0x00000010;
		private static final int TEA_MSG_QOS_ANALYSIS			= 0x00000011;
		private static final int TEA_MSG_DOWNLOAD_SPEED			= 0x00000012;
		private static final int TEA_MSG_SUMMARY_INFO_SLICE     = 0x00000013;
		private static final int TEA_MSG_SUMMARY_INFO_NETWORK   = 0x00000014;
		private static final int TEA_MSG_BUFFRING_END			= 0x00000015;	
	};

	private YoukuMediaPlayer()
	{
		YoukuMediaPlayer.myHandler = new Handler(this);
	}
	
	/**
	 * The first call builds a Handler on the calling thread, so it must be a thread with a Looper.
	 * Listener callbacks then run on that thread.
	 */
	public static YoukuMediaPlayer getInstance()
	{
		if(mInstance == null)
			syncInit();
		return mInstance;
	}
	
	private static synchronized void syncInit()
	{
		if(mInstance == null)
			mInstance = new YoukuMediaPlayer();
	}
	
	/**
	 * player path; only logged
	 * @param path stored in SdCard 
	 */
	public void setTempPath(String path)
	{
	    LG.v(TAG, "call setTempPath() = " + path);
	}
	
	/**
	 * Path for storing Player Core log; only logged
	 * @param path stored in SdCard
	 */
	public void setPacketRoot(String path, int threadPoll, int downloadQueueSize)
	{
		LG.v(TAG, "call setPacketRoot() = " + path);
	}
	
	
	/**
	 * whether to use YouKuPlayer(YouKu Soft Decoder); only logged
	 * @param supported     true:use YouKuPlayer         false:don't use YouKuPlayer
	 */
	public void setSupportYoukuPlayer(boolean supported)
	{
		LG.v(TAG, "call setSupportYoukuPlayer() value = " + supported);
	}
	
	public void setDebugInfo(boolean supported)
	{
		LG.v(TAG, "call setDebugInfo()");
	}
	
	/**
	 * YoukuPlayer Version
	 * @return	the version of player
	 */
	public int getDLLVersion()
	{
		LG.v(TAG, "call getDLLVersion()");
		return 0x1;
	}
	
	/**
	 * YoukuPlayer Version
	 * @return	the version of player
	 */
	public int getPlayerVersionCode()
	{	
		LG.v(TAG, "call getYoukuPlayerVersionCode()");
		return 0x01;
	}
	
	/**
	 * get lengh of video
	 * @return length of video
	 */
	public int getDuration()
	{
		LG.v(TAG, "call getDuration() = " + mDuration);
		return mDuration;
	}
	
	/**
	 * Get Current Play Postion
	 * @return current position
	 */
	public int getPlayPostion()
	{
		LG.v(TAG, "call getPlayPostion() = " + mCurrentPos);
		return mCurrentPos;
	}
	
	
	/**
	 * the PlayView of the player
	 * @return the playView set before
	 */
	public SurfaceView getDisplayView()
	{
		LG.v(TAG, "call getDisplayView()");
		return mPlayView;
	}

	public int getVideoWidth()
	{
		LG.v(TAG, "call getVideoWidth() = " + mVideoWidth);
		return mVideoWidth;
	}
	
	public int getVideoHeight()
	{
		LG.v(TAG, "call getVideoHeight() = " + mVideoHeight);
		return mVideoHeight;
	}

	public void setPlayListener(YoukuMediaPlayerListener listener)
	{
		mListener = listener;
	}

	/**
	 * init the Player
	 * @param v_width           maximum width of player
	 * @param v_height          maximum height of player
	 * @return                  success or fail
	 */
	public boolean init(int v_width, int v_height){
		LG.v(TAG, "call init()");
		boolean ret = false;
		if (State != 0){
			return false;
		}
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		LG.v(TAG, "Set SDK version " + sdkVersion);
		LG.v(TAG, "Set width, height is " + v_width + "," + v_height);
		
		if(v_width <= v_height)	//We assume that Width>Height
		{
			int tmp = v_height;
			v_height = v_width;
			v_width = tmp;
		}

		ret = MoviePlayerCreate(sdkVersion, v_height, v_width);
		if (ret)
			State = 1;
		return ret;
	}

	/**
	 * set which surface the youku player will display video
	 * @param surfaceView the surface view to display on
	 * @return                  always true
	 */
	public boolean setDisplay(SurfaceView surfaceView)
	{
		mPlayView = surfaceView;
		mPlayView.getHolder().addCallback(mSurfaceCallback);
		LG.v("SDK", "surfaceView got");
		return true;
	}

	/**
	 * Only the path and start position are kept. videoType and playerType have no effect here.
	 */
	public void setDataSource(String path, int startPos, int videoType, int playerType)
	{
		LG.v(TAG, "call setDataSource(), path:" + path + ", startPos:" + startPos + ", videoType:" + videoType);
		mUrl = path;
		mStartPos =startPos;
	}
	
	/**
	 * Open needed media resource
	 * @param startPos          the start position in source file
	 * @param player_type       the decode-type the player is going to open as
	 * @return                  success or fail
	 */
	public boolean prepare(int startPos, int player_type)
	{
	    LG.v(TAG, "call prepare() fromsec = " + startPos);
		mStartPos = startPos;
		return open(mUrl, player_type);
	}

	/**
	 * Open needed media resource(Async) 
	 * @param startPos          the start position in source file
	 * @param player_type       the decode-type the player is going to open as
	 * @return                  always true
	 */
	public boolean prepareAsync(int startPos, final int player_type)
	{
	    LG.v(TAG, "call prepareAsync() fromsec = " + startPos);
	    mStartPos = startPos;
	    new Thread()
	    {
			@Override
			public void run() {
				open(mUrl, player_type);
			}
	    	
	    }.start();
	    return true;
	}	
	
	/**
	 * open the url by Player, explained by the Decode-Type be set
	 * @param url               the web url of media
	 * @param player_type       the decode-type the player is going to open as
	 * @return                  success or fail
	 */
	public boolean open(String url, int player_type)
	{
		LG.v(TAG, "call open(), url = " + url);
		boolean ret = false;
		if (State == 1 || State == 10)
		{
			ret = OpenMovie(url, player_type);
			
			// The flag is inverted: 0 turns native logging on.
			SetDebugLogOFF((ReleaseConfig.PLAYER_SDK_CORE_LOG_OPEN) ? 0 : 1);
			
			State = 2;
		}
		return ret;
	}
	
	/**
	 * start play when the when other actions are done 
	 * NOTE: call this interface after open is done (onOpenSucess() callback)
	 * @return success or fail
	 */
	public boolean play()
	{
		LG.v(TAG, "call play()");
		boolean ret = false;
		if (State == 6 || State == 7)
		{
			PlayMovie();
			State = YoukuMediaPlayerConstants.PlayerState.STATE_PLAYING;
			ret = true;
		} else if (State == YoukuMediaPlayerConstants.PlayerState.STATE_PLAYING) {
		    ret = true;
		}
		return ret;
	}
	
	/**
	 * seek to the designated position after the player is open
	 * NOTE: 	call this interface after open is done (onOpenSucess() callback); the seek runs delayed on a timer
	 * @param msec              position of the playback
	 */
	public boolean seekTo(int msec)
	{
		LG.v(TAG, "call seekTo(), msec = " + msec);
		
		mLastSec = msec;
		State = 4;

		synchronized (YoukuMediaPlayer.class) {
		if(null == mSeekTimer)
			mSeekTimer = new Timer();
		if(null != mTimerTask)
			mTimerTask.cancel();
		mCurrentPos = msec;
		mTimerTask = new MyTimerTask();
		if(null != mSeekTimer)
			mSeekTimer.schedule(mTimerTask, 200);
		}
		return true;
	}
	
	/**
	 * Runs on the Timer thread, not the handler thread. It cancels the shared timer only if no
	 * newer task has replaced it, so a follow-up seek is not killed. The next seekTo then creates
	 * a fresh Timer.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			doSeek(mLastSec);
			synchronized (YoukuMediaPlayer.class) {
				if (mTimerTask == this && null != mSeekTimer) {
					mSeekTimer.cancel();
					mSeekTimer = null;
				}
			}
		}		
	}
	
	/**
	 * stop Movie
	 * NOTE: when this is callded, the movie decoding is stopped, you can only start from beginning(open) again
	 * @return success or fail
	 */
	public boolean stop()
	{
		LG.v(TAG, "call stop()");
		return close();
	}

	/**
	 * pause Movie
	 * NOTE: 	when this is called, the movie is just stopped with the current decode for display
	 * @return success or fail
	 */
	public boolean pause()
	{
		LG.v(TAG, "call pause()");
		boolean ret = false;
		if (State == 8)
		{
			PauseMovie();
			State = 6;
			ret = true;
		}
		return ret;
	}

	/**
	 * release the Player's internal resource
	 * NOTE: 	this is called after stop(), by which the Player releases it's memory and resource
	 * @return                  success or fail
	 */
	public boolean release()
	{
		LG.v(TAG, "call release()");
		if(0 == State)
		{
			LG.w("SDK", "No Need to call uninit()");
			return true;
		}
		else if(3 <= State && 10 > State)
		{
			LG.e("SDK", "Need to call close() first");
			return false;
		}

		MoviePlayerRelease();
		State = 0;

		if (myHandler != null)
        {
            myHandler.removeCallbacksAndMessages(null);
        }
		
		return true;

	}
	
	/**
	 * Allowed in states 2..9. The player type goes back to unknown (0), so the next surface
	 * creation is deferred until the core reports a type again. State 10 lets open() be called
	 * again.
	 */
	public boolean close()
	{
		LG.v(TAG, "call close()");
		boolean ret = false;
		if (State >= 2 && State < 10)
		{
			StopMovie();
			ReleaseMovie();
			setDisplayViewVisible(false);
			mCurrentPlayerType = 0;
			State = 10;
			mCurrentPos = 0;
			ret = true;
		}
		return ret;
	}
	
	private boolean doSeek(int msec)
	{
		boolean ret = false;
		// Skipped if close() or release() ran during the 200 ms delay. State 5 keeps ignoring
		// position updates until TEA_MSG_WILL_PLAY moves to 7.
		if (State >= 4 && State < 10)
		{
			LG.v(TAG, "in doSeek()");
			State = 5;
			SeekMovie(msec);
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Requires setDisplay to have been called. INVISIBLE keeps the view's layout space.
	 */
	private void setDisplayViewVisible(boolean visible)
	{
		if (visible)
			mPlayView.setVisibility(View.VISIBLE);
		else
			mPlayView.setVisibility(View.INVISIBLE);
	}
	
	
	//#################### callBack of SurfaceView ############//
	private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback()
	{
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			LG.v(TAG, "surfaceChanged");
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
		    LG.v(TAG, "surfaceCreated");
		    mPlayViewHasBeenCreated = true;
		    OnSurfaceViewReady();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
		    // Clearing the deferral stops a later player-type message from reporting a destroyed
		    // surface as ready.
		    LG.v(TAG, "surfaceDestroyed");
		    mPlayViewHasBeenCreated = false;
		    mPlayViewHasBeenDefered = false;
		}		
	};
	
	//############ native call back ######################### //
	/**
	 * call from Player to notice Develop the information state
	 * @param type      combined by TEA_PLAYER_MSG, use to note what happen
	 * @param arg1		information if needed
	 * @param arg2		information if needed
	 */
	public static void RecvMessage(int type, int arg1, int arg2)
	{
		LG.v(TAG, "RecvMessage type :" +type + " ,arg1 : "+arg1 +" ,arg2 : " + arg2);
		Message msg = Message.obtain();
		msg.what = type;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		if (myHandler != null) myHandler.sendMessage(msg);
	}


	@Override
	public boolean handleMessage(Message msg) {
		if (mListener == null) {
			LG.e(TAG,"mListener is null.");
			return false;
		}
		LG.v(TAG,"myhandler:"+msg.what+" ,arg1 : "+msg.arg1 +" ,arg2 : " + msg.arg2);
		switch (msg.what)
		{
		// The type is stored before the deferred OnSurfaceViewReady call, so that call now takes
		// the non-deferred branch.
		case TEA_PLAYER_MSG.TEA_MSG_CURRENT_PLAYER_TYPE:
			LG.v(TAG, "TEA_MSG_CURRENT_PLAYER_TYPE, new type is : " + msg.arg1);
			OnSetSurfaceType(msg.arg1);
			setDisplayViewVisible(true);
			mCurrentPlayerType = msg.arg1;
			mListener.onDecodeTypeChange(mCurrentPlayerType);
			
			if (mCurrentPlayerType == PlayerType.SYSTEM_PLAYER)
			{
				SystemPlayer.Uim_Set_Player_Surface(mPlayView);
			}
			if (mPlayViewHasBeenDefered)
			{
			    LG.v(TAG, " defered surface ready call");
			    OnSurfaceViewReady();
			}
			break;
		
		case TEA_PLAYER_MSG.TEA_MSG_SURFACE_CHANGE:
			LG.v(TAG, "TEA_MSG_SURFACE_CHANGE, new type is" + msg.arg1);
			setDisplayViewVisible(false);
			LG.v(TAG, "before SurfaceChangeEnd");
			SurfaceChangeEnd();
			LG.v(TAG, "after SurfaceChangeEnd");
			break;
		
		case TEA_PLAYER_MSG.TEA_MSG_NETWORK_NOTIFICATION:
			LG.v(TAG, "TEA_MSG_NETWORK_NOTIFICATION, type is" + msg.arg1);
			if (msg.arg1 == 0)	//Tcp Error
			{
				LG.v(TAG, "TEA_MSG_NETWORK_NOTIFICATION, Tcp Error, Error id:" + msg.arg2);
			}
			else if (msg.arg1 == 1)	//HTTP Error
			{
				LG.v(TAG, "TEA_MSG_NETWORK_NOTIFICATION, HTTP Error, Error id:" + msg.arg2);
				mListener.onErrorReport(YoukuMediaPlayerConstants.Error.NETWORK_ERR, 0);
			}
			else if (msg.arg1 == 4)	//Demuxer Error
			{
				LG.v(TAG, "TEA_MSG_NETWORK_NOTIFICATION, PlayerCore Demuxer Error, Error id:" + msg.arg2);
			}
			break;
		case TEA_PLAYER_MSG.TEA_MSG_WILL_PLAY:
			// The system player reports open success here rather than in TEA_MSG_OPEN_SUCCESS.
			// onPrepared fires only when arg1 is 1.
			if (mCurrentPlayerType == PlayerType.SYSTEM_PLAYER)
			{	
				GetMovieInfo();
				mPlayView.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
				mListener.onOpenSucess();
			}
			State = 7;
			if (msg.arg1 == 1)
			{
				mListener.onPrepared();
			}
			mListener.onWillPlay();

			break;
		case TEA_PLAYER_MSG.TEA_MSG_BUF_PERCENT:
			mListener.onBufferingUpdate(msg.arg1);
			break;
		case TEA_PLAYER_MSG.TEA_MSG_BUFFRING_START:
			LG.v(TAG, "buffering_tag_lj start " + msg.arg1 + " " + msg.arg2);
			State = 5;
			// arg2 == 2 is passed on as isLocalPlay = true.
			mListener.onBufferingStart(msg.arg2 == 2 ? true : false);
			break;
		case TEA_PLAYER_MSG.TEA_MSG_BUFFRING_END:
			LG.v(TAG, "buffering_tag_lj end " + msg.arg1 + " " + msg.arg2);
			mListener.onBufferingEnd(msg.arg2 == 2 ? true : false);
			break;
		case TEA_PLAYER_MSG.TEA_MSG_PLAY_END:
			// State 9 is set first so close(), which needs 2..9, actually runs and leaves state
			// 10.
			State = 9;
			close();
			mListener.onComplete();
			break;

		case TEA_PLAYER_MSG.TEA_MSG_OPEN_ERR:
			LG.v(TAG, "TEA_MSG_OPEN_ERR arg1: "+msg.arg1 +"  arg2:" + msg.arg2);
			// State 3 makes close() accept the call and release() refuse until it does.
			State = 3;
			mListener.onErrorReport(YoukuMediaPlayerConstants.Error.NETWORK_ERR, 0);
			break;
		case TEA_PLAYER_MSG.TEA_MSG_OPEN_SUCCESS:
			// Only the hardware and software types start here. A start position of 0 or below
			// skips the seek.
			if((mCurrentPlayerType == PlayerType.HARDWARE_PLAYER) || (mCurrentPlayerType == PlayerType.SOFTWARE_PLAYER))
			{
				GetMovieInfo();
				mPlayView.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
				State = 3;
				mListener.onOpenSucess();
				mListener.onUpdateDuration(mDuration);
				StartMovie();
				if (mStartPos > 0)
					SeekMovie(mStartPos);
			}
			break;
		
		case TEA_PLAYER_MSG.TEA_MSG_CURRENT_POS:
			LG.v(TAG, "state = " + State);
			// Reports are ignored while seeking or buffering, so the UI does not jump back to the
			// old position. Duration is fetched lazily while it is still 0.
			if (State != 5 && State != 4){
				LG.v(TAG, "update pos =" + msg.arg1);
				mCurrentPos = msg.arg1;
				mListener.onUpdatePlayPosition(msg.arg1);
				if(0 == mDuration)
				{
					mDuration = GetMovieDuration();
					if(0 != mDuration)
						mListener.onUpdateDuration(mDuration);
				}
			}
			break;
		case TEA_PLAYER_MSG.TEA_MSG_DOWNLOAD_SPEED:
			LG.v(TAG, "TEA_MSG_DOWNLOAD_SPEED, current download speed msg.obj:" + msg.arg1);
		    mListener.onBufferingSize(msg.arg1);
			break;
		case TEA_PLAYER_MSG.TEA_MSG_SUMMARY_INFO_SLICE:
			LG.v(TAG, "TEA_MSG_SUMMARY_INFO_SLICE, slice_index:"+msg.arg1+" total_slice:"+msg.arg2);
			mListener.onUpdateSegments(msg.arg1, msg.arg2);
			break;
		case TEA_PLAYER_MSG.TEA_MSG_SUMMARY_INFO_NETWORK:
			// arg2 carries the address as an int, which StringUtil.getIp turns into text.
			String ip = StringUtil.getIp(msg.arg2);
			LG.v(TAG, "TEA_MSG_SUMMARY_INFO_NETWORK, url_type:"+msg.arg1 +" ip:"+ip+" int value:"+msg.arg2);
			mListener.onUpdateSegmentInfo(msg.arg1, ip);
			break;
		}

		return false;
	}

	//############## import native Function ################ //
	/*
	 * Create an instance of the CMoviePlayer, for the Player should be a singleton
	 */
	private static native boolean MoviePlayerCreate(int sdkVersion, int maxWidth, int maxHeight);

	/*
	 * Destroy the instance of the CMoviePlayer
	 */
	private static native boolean MoviePlayerRelease();
	
	/**
	 * open the media of chosed decode-type
	 * @param url               the web url of the media
	 * @param player_type        the decode-type the media should be open as, can be HARDWARE_PLAYER|SYSTEM_PLAYER|SOFTWARE_PLAYER
	 * @return                  success or fail
	 */
	private static native boolean OpenMovie(final String url, int player_type);
	
	/*
	 * Release the movie
	 */
	private static native boolean ReleaseMovie();

	/*
	 * Pause the movie
	 */
	private static native boolean PauseMovie();

	/*
	 * Start the Movie
	 */
	private static native boolean PlayMovie();

	/*
	 * Stop the Movie
	 */
	private static native boolean StopMovie();

	private static native boolean StartMovie();
	
	/*
	 * Start playing movie from msec
	 */
	private static native int SeekMovie(int msec);
	
	private static native void SetDebugLogOFF(int value);
	
	/*
	 * Set surface view
	 */
	private static native void SetSurfaceView(Object _surface);
	
	/*
	 * SurfaceView Ready for call
	 */
	private static native void SurfaceViewReady();
	
	/*
	 * Notify the end of a surface change
	 */
	private static native void SurfaceChangeEnd();
	
	/*
	 * Set the video display rect
	 */
	public static native void SetVideoView(int x, int y, int w, int h);
	
	private static native void SelectPlayerType(int value);
	
	/*
	 * GetDuration
	 */
	private static native int GetMovieDuration();
	
	/*
	 * Get Movie Width Height
	 */
	private static native int GetMovieWidth();
	
	private static native int GetMovieHeight();
	
	private void GetMovieInfo(){
		mDuration = GetMovieDuration();
		mVideoWidth= GetMovieWidth();
		mVideoHeight = GetMovieHeight();
	}
	
	/**
	 * Unknown values leave the holder type unchanged.
	 */
	private void OnSetSurfaceType(int value)
	{
		LG.v(TAG, "OnSetSurfaceType is " + value);
		switch (value)
		{
		case PlayerType.HARDWARE_PLAYER:
			mPlayView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			break;
		case PlayerType.SYSTEM_PLAYER:
			mPlayView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			break;
		case PlayerType.SOFTWARE_PLAYER:
			mPlayView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
			break;
		}
	}
	
	/**
	 * The surface is always handed to native code, and to MediaCodecPlayer on API 16 and above.
	 * The ready signal waits until the player type is known.
	 */
	private void OnSurfaceViewReady()
	{
		LG.v(TAG, "OnSurfaceViewReady, current player type" + mCurrentPlayerType);
		SetSurfaceView(mPlayView.getHolder().getSurface());
		if (Build.VERSION.SDK_INT >= 16)
			MediaCodecPlayer.setSurface(mPlayView.getHolder().getSurface());
		
		switch (mCurrentPlayerType)
		{
		case PlayerType.HARDWARE_PLAYER:
		case PlayerType.SYSTEM_PLAYER:
        case PlayerType.SOFTWARE_PLAYER:
            mPlayViewHasBeenDefered = false;
            LG.v(TAG, "Not defered surface ready call");
            SurfaceViewReady();
            break;
            
        default:
            // player type not known yet; SurfaceViewReady is called once it arrives
            mPlayViewHasBeenDefered = true;
		}
	}
}
