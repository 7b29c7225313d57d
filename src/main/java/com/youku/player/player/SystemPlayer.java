package com.youku.player.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.youku.m3u8.M3u8ProxyWebServer;
import com.youku.m3u8.ProxyConfig;
import com.youku.m3u8.ServerRunner;
import com.youku.m3u8.YoukuHTTPD;
import com.youku.player.base.logger.LG;
import com.youku.player.manager.AppContext;
import com.youku.player.widget.SystemVideoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SystemPlayer extends BasePlayer {
    private static final String TAG = "SystemPlayer";

    private MediaPlayer mMediaPlayer;
    /**
     * Start position saved by setDataSource; onPrepared applies it once when autoplaying and then
     * clears it to 0 so a later prepare does not seek again.
     */
    private int mStartPos = 0;
    /**
     * Set by seekTo and passed with each buffering event so the listener can tell seek-caused
     * buffering apart; cleared whenever a buffering end is sent.
     */
    private boolean isSeek = false;
    /**
     * Last duration computed while playing, paused or prepared; returned unchanged once the player
     * is stopped.
     */
    private int mSystemDuration = 0;
    /**
     * Stays -1 until the proxy reports a total duration; durationCheck rejects -1, so it is only
     * used after a report.
     */
    private int mM3U8ProxyDuration = -1;

    /**
     * isStartProxy is read first because stopServer and startProxyServer both branch on it; init
     * creates the MediaPlayer before any other method can use it.
     */
    public SystemPlayer() {
        isStartProxy = AppContext.getInstance().playParams.getProxyEnable();
        LG.d(TAG, "SystemPlayer isStartProxy : "+isStartProxy);
        setType(0);
        init();
        stopServer();
        startProxyServer();
    }

    /**
     * Ten hours in milliseconds: 10 * 3,600,000 = 36,000,000.
     */
    private static final int VIDEO_DEFAULT_MAX_TIME = 10 * 60 * 60 * 1000;

    /**
     * 时长是否在有效范围内
     */
    private boolean durationCheck(int duration) {
        // Both bounds are exclusive: -1, 0 and 36,000,000 all fail, while 1,800,000 (30 minutes)
        // passes.
        if (duration > 0 && duration < VIDEO_DEFAULT_MAX_TIME) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called from onPrepared. During preparation getCurrentPosition returns 0 on every tick, so
     * the poll has usually sent a buffering start already; this sends the matching end so the
     * listener always gets start and end in pairs.
     */
    private void firstBufferingEnd() {
        LG.d(TAG, "firstBufferingEnd buffered : "+buffered+" ,isSeek : "+isSeek);
        if (buffered) {
            mOnBufferedListener.onBuffered(this, OnBufferedListener.TYPE_BUFFER_END, 100, isSeek);
            buffered = false;
            isSeek = false;
        }
    }

    private static final int MSG_UPDATA_POSITION = 10001;
    private static final int POSITION_DELAY = 1000;

    // 暂停状态下seek完成后，丢弃第一次更新的播放位置
    private boolean mDropFirstPosition = false;
    /**
     * Position from the previous poll tick; a tick that reads the same value again counts as a
     * stall.
     */
    private int currentPosition = 0;
    /**
     * True between a buffering start event and its end event.
     */
    private boolean buffered = false;
    /**
     * 查询系统Player状态
     */
    Handler handler = new Handler() {
        // Last 1-based segment number reported, so the segment listeners are called only when it
        // changes.
        private int mSegIndex;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PREPARE_ASYNC_TIME_OUT: {
                    prepareAsyncTimeOutMonitor();
                    break;
                }

                case MSG_UPDATA_POSITION: {
                    // Rescheduled before anything else, so the poll keeps running through every
                    // branch, including the early break below, until prepare, prepareAsync, stop,
                    // reset or release removes the message.
                    handler.sendEmptyMessageDelayed(MSG_UPDATA_POSITION, POSITION_DELAY);
                    LG.d(TAG, "System Player state:"+"isPreparing : "+isPreparing()+" ,isPlaying : "+isPlaying()+" ,isPrepared() : "+isPrepared()
                        +" ,isPause : "+isPaused()+" ,isStopped : "+isStopped()+" ,isComplete : "+isComplete());
                    if (isPreparing() || isPlaying() || isPrepared()) {
                        // The flag set in onSeekComplete while paused skips one tick entirely: no
                        // comparison is made and currentPosition keeps its old value.
                        if (mDropFirstPosition) {
                            mDropFirstPosition = false;
                            break;
                        } else {
                            int position = getCurrentPosition();
                            LG.d(TAG, "currentPosition : "+currentPosition+" ,position : "+position+" ,buffered : "+buffered);
                            if(isStartProxy && mOnUpdateSegmentsInfoListener!=null){
                                    if(!buffered){
                                        // The proxy is asked which address and segment serve the
                                        // current second; for example 65,400 ms is looked up as
                                        // second 65. The result is expected as two parts joined by
                                        // an underscore.
                                        String ipaddr_segment = M3u8ProxyWebServer.getIpaddrAndSegment(position/1000);
                                        String[] ipAndSeg = ipaddr_segment.split("_");
                                        if(ipAndSeg.length == 2&&!TextUtils.isEmpty(ipAndSeg[0])){
                                            // Segment indices from the proxy are shifted by one,
                                            // so a reply ending in "_3" is reported as segment 4.
                                            int segIndex = Integer.parseInt(ipAndSeg[1])+1;
                                            if(mSegIndex!=segIndex){
                                                LG.d(TAG, "SegChanged ip" + ipaddr_segment + "  second:" + position/1000);
                                                mOnUpdateSegmentsInfoListener.onSegChanged(segIndex, 0);
                                                mOnUpdateSegmentsInfoListener.onUpdateSegmentInfo(1, ipAndSeg[0]);
                                                mSegIndex = segIndex;
                                            }
                                        }
                                    }
                            }
                            if (mOnBufferedListener != null) {
                                // Example: ticks reading 12,000 and then 12,000 again send a start
                                // event with 0 percent; a following tick reading 13,000 sends the
                                // end event with 100 percent and clears isSeek.
                                if (currentPosition == position && !buffered) {
                                    buffered = true;
                                    LG.d(TAG, "System Player onSeek start, isSeek:" + isSeek+" currentPosition :"+currentPosition);
                                    mOnBufferedListener.onBuffered(SystemPlayer.this, OnBufferedListener.TYPE_BUFFER_START, 0, isSeek);
                                }
                                if (buffered && currentPosition != position) {
                                    LG.d(TAG, "System Player onSeek end, isSeek:" + isSeek+" currentPosition : "+currentPosition);
                                    mOnBufferedListener.onBuffered(SystemPlayer.this, OnBufferedListener.TYPE_BUFFER_END, 100, isSeek);
                                    buffered = false;
                                    isSeek = false;
                                }
                            }
                            // Stored only after both comparisons, so the next tick compares
                            // against this reading.
                            currentPosition = position;
                            if (updataPositionListener != null) {
                                updataPositionListener.onUpdataPosition(position);
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Set after each MediaPlayer reset and cleared when a data source is set; while it is true,
     * getDuration returns 0 even in playing states.
     */
    boolean mIsReseted = false;

    /**
     * The buffering end is sent before the state changes and listeners are told. With autoplay,
     * the saved start position is sought before start(); without it, the state moves to 3 and
     * nothing starts.
     */
    final MediaPlayer.OnPreparedListener preparedListener = (new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            firstBufferingEnd();
            setPlayState(2);
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(SystemPlayer.this);
            }
            LG.d(TAG, "onPrepared, autoPlay:" + mAutoPlay);
            if (mAutoPlay) {
                if (mStartPos > 0) {
                    // seekTo ignores targets beyond getDuration, so a start position past the
                    // reported duration is dropped silently.
                    seekTo(mStartPos);
                    mStartPos = 0;
                }
                start();
            } else {
                setPlayState(3);
            }
        }
    });

    final MediaPlayer.OnCompletionListener completeListener = (new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            LG.d(TAG, "onCompletion");
            // The completion listener is told before the play state changes to 5.
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(SystemPlayer.this);
            }
            setPlayState(5);
        }
    });

    final MediaPlayer.OnBufferingUpdateListener bufferUpdateListener = (new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }
    });

    final MediaPlayer.OnSeekCompleteListener seekCompleteListener = (new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            LG.d(TAG, "onSeekComplete");
            if (isPaused()) {
                // A seek finishing while paused makes the next poll tick skip its position check.
                mDropFirstPosition = true;
            }
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete(SystemPlayer.this);
            }
        }
    });

    final MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = (new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            LG.d(TAG, "onVideoSizeChanged, width:" + width + ", height:" + height);
            if (videoRangeListener != null) {
                // The range listener gets null as its first argument; the video view and the size
                // listener then get this player.
                videoRangeListener.onRange(null, mVideoView, width, height);
            }
            if (mVideoView != null) {
                mVideoView.onVideoSizeChanged(SystemPlayer.this, width, height);
            }
            if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(SystemPlayer.this, width, height);
            }
        }
    });

    final MediaPlayer.OnErrorListener errorListener = (new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LG.d(TAG, "onError, what:" + what + ", extra:" + extra);
            // reset stops the proxy and clears pending messages before the error is passed on.
            // Returning true when no listener is set tells MediaPlayer the error is handled, so it
            // does not go on to call OnCompletion.
            reset();
            return mOnErrorListener == null ? true : mOnErrorListener.onError(SystemPlayer.this, what, extra);
        }
    });

    private void startPrepareAsyncTimeOutMonitor() {
        LG.d(TAG, "startPrepareAsyncTimeOutMonitor");
        // Removing any earlier timeout first keeps at most one pending, so each prepareAsync
        // restarts the two-minute window.
        removeTimeOutMessage();
        handler.sendEmptyMessageDelayed(MSG_PREPARE_ASYNC_TIME_OUT, PREPARE_ASYNC_TIME_OUT);
    }

    private void removeTimeOutMessage() {
        if (handler.hasMessages(MSG_PREPARE_ASYNC_TIME_OUT)) {
            LG.d(TAG, "remove MSG_PREPARE_ASYNC_TIME_OUT message");
            handler.removeMessages(MSG_PREPARE_ASYNC_TIME_OUT);
        }
    }

    private void prepareAsyncTimeOutMonitor() {
        LG.d(TAG, "prepareAsyncTimeOutMonitor :: isPreparing() : " + isPreparing());
        // If preparation is still running when the timer fires, the player is reset and the error
        // listener is told.
        if (isPreparing()) {
            LG.e(TAG, "prepareAsyncTimeOutMonitor, playerError! ");
            playerError();
        }
    }

    private void playerError() {
        // reset runs before the listener is told, so the listener sees a player already back in
        // its reset state; the codes 1 and -1004 are fixed.
        reset();
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(SystemPlayer.this, 1, -1004);
        }
    }

    /**
     * False while setDataSource runs and true only after it succeeds; the retry thread in
     * prepareAsync waits on it.
     */
    boolean mIsDataSeted = false;

    @Override
    public void setDataSource(String path, int startPos, int videoType, int decodeType) throws IllegalArgumentException,
            IllegalStateException, IOException {
        LG.d(TAG, "path:" + path + ",startPos:" + startPos + ",videoType:" + videoType + ",decodeType:" + decodeType);
        try {
            mIsDataSeted = false;
            // Any path containing "m3u8" anywhere, including in a query string, takes this branch.
            // With the proxy on, the path and segment list are turned into a local proxy URL
            // before being handed to MediaPlayer.
            if (path.indexOf("m3u8") != -1) {
                if (isStartProxy) {
	                if(mSegList!=null){
	                    LG.d(TAG, "local path mSegList:" + mSegList.toString());
	                }
	                String localPath = M3u8ProxyWebServer.getLocalURL(path, (ArrayList) mSegList);
	                LG.d(TAG, "local path:" + localPath);
	                mMediaPlayer.setDataSource(localPath);
                }else{
                    LG.d(TAG, "don't proxy, local path:" + path);
                    mMediaPlayer.setDataSource(path);
                }
            } else {
                mMediaPlayer.setDataSource(path);
            }
            mIsReseted = false;
            mIsDataSeted = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            LG.d("news_test", e.getMessage());
            throw e;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LG.d("news_test", e.getMessage());
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            LG.d("news_test", e.getMessage());
            throw e;
        }
        mStartPos = startPos;
    }

    @Override
    public void play(String path, int position, int videoType, boolean isAsync, int decodeType, ArrayList<?> segs)
            throws IllegalArgumentException, IllegalStateException, IOException {
        // Every argument is stored because startPlay may run later from surfaceCreated. needStart
        // is set so that callback starts playback. When mMode is 0, a new SystemVideoView is
        // handed to the build listener, and playback begins once its surface exists.
        mUri = path;
        mStart = position;
        mVideoType = videoType;
        mDecodeType = decodeType;
        mIsAsync = isAsync;
        mSegList = segs;
        needStart = true;
        if (mMode == 0) {
            SystemVideoView videoView = new SystemVideoView(AppContext.getContext());
            videoView.getHolder().addCallback(mSHCallback);
            mVideoView = videoView;
            if (mOnVideoViewBuildListener != null) {
                mOnVideoViewBuildListener.onBuild(videoView);
            }
        } else {
            startPlay();
        }
    }

    private boolean needStart = false;
    /**
     * surfaceDestroyed saves the current position into mStart so a later surfaceCreated restarts
     * from there, and clears needStart, which also makes the next start() call only re-arm the
     * flag.
     */
    private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LG.d(TAG, "surfaceChanged, width:" + width + ", height:" + height);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LG.d(TAG, "surfaceCreated");
            if (needStart) {
                startPlay();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LG.d(TAG, "surfaceDestroyed");
            mStart = getCurrentPosition();
            needStart = false;
        }
    };

    /**
     * init releases any earlier MediaPlayer, so each call starts from a fresh one. The data source
     * is set before the display and before prepare, as MediaPlayer requires. Any of the three
     * exceptions leads to reset and onError(0, 0). In async mode prepareAsync catches its own
     * exceptions, so only the earlier steps can fail here.
     */
    void startPlay() {
        boolean error = true;
        init();
        try {
            setDataSource(mUri, mStart, mVideoType, mDecodeType);
            if (mMode == 0) {
                setDisplay(mVideoView.getHolder());
            }
            setAudioStreamType(AudioManager.STREAM_MUSIC);
            setScreenOnWhilePlaying(true);
            if (mIsAsync) {
                prepareAsync(mStart);
            } else {
                prepare(mStart);
            }

            error = false;
        } catch (IllegalArgumentException e) {
            error = true;
            e.printStackTrace();
        } catch (IllegalStateException e) {
            error = true;
            e.printStackTrace();
        } catch (IOException e) {
            error = true;
            e.printStackTrace();
        }

        if (error) {
            reset();
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(this, 0, 0);
            }
        }
    }

    @Override
    public void prepare(int sec) throws IOException, IllegalStateException {
        LG.d(TAG, "prepare, sec:" + sec);
        // The state is set and the poll is started before the blocking prepare, so onPrepared,
        // which may run inside this call, sees the preparing state already set.
        setPlayState(1);
        handler.removeMessages(MSG_UPDATA_POSITION);
        handler.sendEmptyMessageDelayed(MSG_UPDATA_POSITION, 0);
        mMediaPlayer.prepare();
    }

    @Override
    public void prepareAsync(int sec) throws IllegalStateException {
        LG.d(TAG, "prepareAsync, sec:" + sec);
        setPlayState(1);
        // The timeout is armed before prepareAsync so that a preparation that never finishes is
        // still caught.
        startPrepareAsyncTimeOutMonitor();
        try {
            handler.removeMessages(MSG_UPDATA_POSITION);
            handler.sendEmptyMessageDelayed(MSG_UPDATA_POSITION, 0);
            mMediaPlayer.prepareAsync();
        } catch(IllegalStateException e){
            LG.e(TAG,"prepareAsync IllegalStateException : "+e.getMessage());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!mIsDataSeted) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            LG.d(TAG, "sleep Interrupted " + e.getMessage());
                        }
                    }
                    try {
                        mMediaPlayer.prepareAsync();
                    } catch (Throwable t) {
                        t.printStackTrace();
                        LG.e(TAG,"prepareAsync Throwable : "+t.getMessage());
                    }
                }
            }).start();
        }catch(Exception e){
        	LG.e(TAG,"prepareAsync exception : "+e.getMessage());
        }
    }

    @Override
    public void start() throws IllegalStateException {
        LG.d(TAG, "start");
        // Calling start while already playing is a no-op.
        if (isPlaying()) {
            LG.d(TAG, "start isPlaying");
            return;
        }
        // If needStart was cleared, for example by surfaceDestroyed, this call only sets it again
        // and returns; a second call is needed to actually start.
        if (!needStart) {
            needStart = true;
            return;
        }
        mMediaPlayer.start();
        setPlayState(4);
    }

    @Override
    public void pause() throws IllegalStateException {
        LG.d(TAG, "pause");
        if (!isPlaying()) {
            LG.d(TAG, "pause not isPlaying");
            return;
        }
        // pause is skipped unless playing, so calling it in any other state does not touch
        // MediaPlayer.
        mMediaPlayer.pause();
        setPlayState(3);
    }

    @Override
    public void stop() {
        LG.d(TAG, "stop");
        try {
            // The proxy is stopped first. If MediaPlayer throws IllegalStateException, the
            // remaining steps, including removing the poll message, are skipped and the exception
            // is only logged.
            stopServer();
            mMediaPlayer.stop();
            setPlayState(0);
            mMediaPlayer.reset();
            mIsReseted = true;
            handler.removeMessages(MSG_UPDATA_POSITION);
        } catch (IllegalStateException e) {
            LG.e(TAG, e.toString());
        }
    }

    /**
     * 状态切换 - idle
     */
    @Override
    public void reset() {
        stopServer();
        // An exception from MediaPlayer.reset is swallowed, so autoplay is still re-enabled and
        // both pending messages are still removed.
        try {
            mMediaPlayer.reset();
            mIsReseted = true;
        } catch (Exception e) {
            LG.d(TAG, e.getMessage());
        }
        setAutoPlay(true);
        setPlayState(0, false);

        handler.removeMessages(MSG_UPDATA_POSITION);
        removeTimeOutMessage();
    }

    @Override
    public void release() {
        stopServer();
        // The poll and timeout messages are removed after the release, so no later tick reaches
        // the released MediaPlayer.
        mMediaPlayer.release();
        unRegisterListeners();
        setPlayState(0, false);

        handler.removeMessages(MSG_UPDATA_POSITION);
        removeTimeOutMessage();
    }

    @Override
    public void seekTo(int sec) throws IllegalStateException {
        LG.d(TAG, "seekTo, msec:" + sec);
        // Targets beyond getDuration are ignored. Example: with a duration of 600,000,
        // seekTo(700,000) returns early. When getDuration returns 0, any positive target is
        // ignored.
        if (sec > getDuration()) {
            LG.d(TAG, "seekTo msc > duration.");
            return;
        }
        // isSeek is set only when a seek is actually issued, so later buffering events are tagged
        // as caused by the seek.
        isSeek = true;
        mMediaPlayer.seekTo(sec);
    }

    @Override
    public int getDuration() {
        LG.d(TAG, "getDuration state : "+getPlayState()+" ,mIsReseted : "+mIsReseted);
        // Example: if MediaPlayer reports -1 and the proxy reported 1800.5 seconds, 1,800,500 is
        // used. The value is cached in mSystemDuration even while mIsReseted forces 0 as the
        // return value.
        if (isPlaying() || isPaused() || isPrepared()) {
            int mDuration = mMediaPlayer.getDuration();
            LG.d(TAG, "SystemPlayer Duration : "+mDuration);
            if (!durationCheck(mDuration) && durationCheck(mM3U8ProxyDuration)) {
                mDuration = mM3U8ProxyDuration;
                LG.d(TAG, "m3u8 proxy amend SystemPlayer Duration : "+mDuration);
            }
            mSystemDuration = mDuration;
            return mIsReseted ? 0 : mDuration;
        } else if (isStopped()) {
            LG.d(TAG, "SystemPlayer mSystemDuration : "+mSystemDuration);
            return mSystemDuration;
        } else if (isPreparing() && durationCheck(mM3U8ProxyDuration)) {
            LG.d(TAG, "m3u8 proxy amend SystemPlayer mM3U8ProxyDuration : "+mM3U8ProxyDuration);
            return mM3U8ProxyDuration;
        } else {
            LG.d(TAG, "SystemPlayer Duration default : 0");
            return 0;
        }
    }

    @Override
    public int getCurrentPosition() {
        // The preparing state is not included, so position reads 0 during preparation; this is why
        // the poll sees a stall before onPrepared.
        if (isPlaying() || isPaused() || isPrepared()) {
            return mMediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }

    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        mMediaPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void setAudioStreamType(int type) {
        mMediaPlayer.setAudioStreamType(type);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setVolume(Float leftVolume, Float rightVolume) {
        mMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    @Override
    public int getVolume() {
        // Always 0; the volume is not read from MediaPlayer.
        return 0;
    }

    /**
     * Called by the constructor and by every startPlay, so each playback gets a new MediaPlayer
     * with all six listeners attached again; the old one is released first so its resources are
     * freed.
     */
    private void init() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnBufferingUpdateListener(bufferUpdateListener);
        mMediaPlayer.setOnCompletionListener(completeListener);
        mMediaPlayer.setOnErrorListener(errorListener);
        mMediaPlayer.setOnPreparedListener(preparedListener);
        mMediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        mMediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
    }
    
    private static final int MSG_PREPARE_ASYNC_TIME_OUT = 20001;
    /**
     * Two minutes: 2 * 60 * 1000 = 120,000 ms.
     */
    private static final int PREPARE_ASYNC_TIME_OUT = 2 * 60 * 1000;
    private ArrayList<?>mSegList;
    private int mStart;
    private String mUri;
    private int mVideoType;
    private int mDecodeType;
    private boolean mIsAsync;
    private SystemVideoView mVideoView;
    private YoukuHTTPD server;
    private boolean isStartProxy = false;
    
    private YoukuHTTPD.NetWorkListener mYoukuHTTPDNetWorkListener = new YoukuHTTPD.NetWorkListener() {
                    @Override
                    public void updateTotalDuration(double seconds) {
                        LG.d(TAG, "updateTotalDuration duration : "+seconds);
                        // Seconds from the proxy are turned into milliseconds and truncated:
                        // 95.7504 becomes 95,750.
                        mM3U8ProxyDuration = (int)(seconds*1000);
                    }
                    
                    @Override
                    public void netSpeedStatus(int segIndex, int currentSpeed, int averageSpeed, int receivedBytes,int totalBytes, int millis) {
                        if(mOnBufferedListener != null){
                            LG.d(TAG, "netSpeedStatus currentSpeed : "+currentSpeed);
                            // The reported speed is divided by 8 before it is passed on; for
                            // example, 800 becomes 100.
                            mOnBufferedListener.onBufferingSize(SystemPlayer.this, currentSpeed/8);
                        }
                    }
                    
                    @Override
                    public void netException(Exception e, int arg1, String arg2, int arg3,int arg4,int arg5,int arg6,int arg7,int arg8,int arg9,String arg10,String arg11,String title) {
                        
                    }
                    @Override
                    public void notifyM3U8Unusual(String m3u8Url){
                    }
                    @Override
                    public void notifyNotValidateM3u8(String m3u8Url,String segmentUrl,String segmentFutureUrl,int statusCode){
                    }
                };
    
    public void startProxyServer(){
        if(isStartProxy){
            Context context = AppContext.getContext();
            LG.d("player.SystemPlayer", "startProxyServer**....");
            YoukuHTTPD.tmpDir = context.getCacheDir().getAbsoluteFile() + "/tmp";
            if (!new File(YoukuHTTPD.tmpDir).exists()) {
                // The temp directory is created under the app cache if it is missing, before the
                // server that uses it starts.
                new File(YoukuHTTPD.tmpDir).mkdirs();
            }
            File rootDir = context.getCacheDir().getAbsoluteFile();
            YoukuHTTPD.rootDir = rootDir.getAbsolutePath();
            server = new M3u8ProxyWebServer("127.0.0.1", ProxyConfig.localPort, rootDir, false);
            server.setNetWorkListener(mYoukuHTTPDNetWorkListener);
            ServerRunner.executeInstance(server);
        }else{
            LG.d(TAG, "player.SystemPlayer, don't start proxyServer.");
        }
    }
    
    /**
     * Exceptions from stopping the server are printed and ignored, and the reference is cleared,
     * so later calls only log.
     */
    private void stopServer() {
        if(isStartProxy){
            LG.d("player.SystemPlayer", "stopServer**....");
            if (server != null) {
                try {
                    server.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                server = null;
            }
        }else{
            LG.d(TAG, "player.SystemPlayer, don't startProxy, stopServer**....");
        }
    }
}
