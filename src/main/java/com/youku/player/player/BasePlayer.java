package com.youku.player.player;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.youku.jni.YoukuMediaPlayer;
import com.youku.player.base.logger.LG;
import com.youku.player.widget.VideoView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Base for concrete players. It holds the listeners, mode, auto-play flag and a lock-guarded play
 * state.
 */
public abstract class BasePlayer {

    private static final String TAG = "BasePlayer";

    /** 系统播放器 **/
    public final static int TYPE_SYSTEM = 0;
    /** 优酷播放器 **/
    public final static int TYPE_YOUKU = 1;
    /** DLNA **/
    public final static int TYPE_DLNA = 2;
    /**
     * The STATE_* values are what mPlayState holds and what OnStateChangedListener receives.
     */
    public final static String SCENE_CURRENT_POSITION = "current_position";
    public final static int STATE_STOPPED = 0;
    public final static int STATE_PREPARING = 1;
    public final static int STATE_PREPARED = 2;
    public final static int STATE_PAUSED = 3;
    public final static int STATE_PLAYING = 4;
    public final static int STATE_COMPLETED = 5;

    public final static int MODE_VIDEO = 0;
    public final static int MODE_AUDIO = 1;

    /**
     * Set only by subclasses through setType, using the TYPE_* values.
     */
    private int mType;
    protected int mMode = MODE_VIDEO;

    /** 内部播放器监听：错误监听回调 **/
    protected OnErrorListener mOnErrorListener;
    /** 内部播放器监听：视频尺寸改变监听回调 **/
    protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    /** 内部播放器监听：媒体文件准备完毕监听回调 **/
    protected OnPreparedListener mOnPreparedListener;
    /** 内部播放器监听：媒体文件播放完毕监听回调 **/
    protected OnCompletionListener mOnCompletionListener;
    /** 内部播放器监听：视频缓冲状态改变监听回调 **/
    protected OnBufferedListener mOnBufferedListener;
    /** 内部播放器监听：视频Seek完毕监听回调 **/
    protected OnSeekCompleteListener mOnSeekCompleteListener;
    /** 内部播放器监听：当前需要更新渲染的的帧监听回调 **/
    protected OnRenderVideoFrameLisener mOnRenderVideoFrameLisener;
    /** 内部播放器监听：解码方式监听回调 **/
    protected OnDecodeTypeChangeListener mDecodeTypeChangeListener;
    /** 内部播放器监听：上报播放过程中发生的卡顿监听回调 **/
    protected OnCatonAnalysisListener mOnCatonAnalysisListener;
    /** 内部播放器监听：播放器状态监听回调 **/
    protected OnStateChangedListener mOnStateChangedListener;
    /** 内部播放器监听：播放器范围改变监听回调 **/
    protected OnVideoRangeListener videoRangeListener;

    public OnSegmentsChangeInfoListener mOnUpdateSegmentsInfoListener;
    public OnUpdataPositionListener updataPositionListener;
    /** 设置VideoView监听 **/
    protected OnVideoViewBuildListener mOnVideoViewBuildListener;

    /**
     * Guards reads and writes of mPlayState. State listeners are called outside it.
     */
    private final Object mPlayStateLock = new Object();

    private int mPlayState = STATE_STOPPED;
    protected boolean mAutoPlay = true;

    protected void setType(int videoType) {
        this.mType = videoType;
    }

    public int getType() {
        return mType;
    }

    /** 设置播放视频的设置：是播放video还是video的音轨 @see MODE_VIDEO or MODE_AUDIO **/
    public void setMode(int mode) {
        this.mMode = mode;
    }

    public abstract void play(String url, int defaultDefinition, int mode, boolean streamRequest, int point, ArrayList<?> user) throws IllegalArgumentException, IllegalStateException, IOException;

    public abstract void stop() throws IllegalStateException;

    public abstract void setDataSource(String url, int defaultDefinition, int mode, int point) throws IOException, IllegalArgumentException, IllegalStateException;

    /** 预加载 **/
    public abstract void prepareAsync(int mode) throws IllegalStateException;

    public abstract void setScreenOnWhilePlaying(boolean screenOn);

    public abstract void setDisplay(final SurfaceHolder sh);

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void setVolume(Float left, Float rigth);

    public abstract int getDuration();

    public abstract int getCurrentPosition();

    public abstract int getVolume();

    public abstract void start() throws IllegalStateException;

    public abstract void pause() throws IllegalStateException;

    public abstract void release();

    public abstract void reset();

    public abstract void seekTo(int msec) throws IllegalStateException;

    public abstract void prepare(int mode) throws IOException, IllegalStateException;

    public abstract void setAudioStreamType(int seamStreamMusic);

    /**
     * Clears only these eight listeners. The state, decode type, segment, position, range and
     * view-build listeners stay registered.
     */
    protected void unRegisterListeners() {
        mOnBufferedListener = null;
        mOnCompletionListener = null;
        mOnSeekCompleteListener = null;
        mOnErrorListener = null;
        mOnVideoSizeChangedListener = null;
        mOnPreparedListener = null;
        mOnRenderVideoFrameLisener = null;
        mOnCatonAnalysisListener = null;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.mOnErrorListener = onErrorListener;
    }

    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.mOnStateChangedListener = onStateChangedListener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.mOnVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.mOnPreparedListener = onPreparedListener;
    }

    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.mOnCompletionListener = onCompletionListener;
    }

    public void setOnBufferedListener(OnBufferedListener onBufferedListener) {
        this.mOnBufferedListener = onBufferedListener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        this.mOnSeekCompleteListener = onSeekCompleteListener;
    }

    public void setOnRenderVideoFrameLisener(OnRenderVideoFrameLisener l) {
        mOnRenderVideoFrameLisener = l;
    }

    public void setOnDecodeTypeChangeListener(OnDecodeTypeChangeListener l) {
        mDecodeTypeChangeListener = l;
    }

    public void setOnSegmentsChangeInfoListener(OnSegmentsChangeInfoListener listener) {
        mOnUpdateSegmentsInfoListener = listener;
    }

    public void setOnCatonAnalysisListener(OnCatonAnalysisListener l) {
        mOnCatonAnalysisListener = l;
    }

    public void setOnUpdataPositionListener(OnUpdataPositionListener UpdataPositionListener) {
        this.updataPositionListener = UpdataPositionListener;
    }

    public void setOnVideoRangeListener(OnVideoRangeListener listener) {
        this.videoRangeListener = listener;
    }

    public void setOnVideoViewBuildListener(OnVideoViewBuildListener onVideoViewBuildListener) {
        this.mOnVideoViewBuildListener = onVideoViewBuildListener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.mAutoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return mAutoPlay;
    }

    /**
     * Reads under the same lock as setPlayState, so a state written on another thread is seen
     * here.
     */
    public int getPlayState() {
        synchronized (mPlayStateLock) {
            return mPlayState;
        }
    }

    /**
     * Always notifies, but only when the state actually changes.
     */
    public void setPlayState(int playState) {
        setPlayState(playState, true);
    }

    /**
     * The swap happens under the lock. The listener then runs on the calling thread, and only if
     * needNotify is true and the new state differs from the old one, so setting the same state
     * twice notifies once.
     */
    public void setPlayState(int playState, boolean needNotify) {
        int old;
        synchronized (mPlayStateLock) {
            old = mPlayState;
            this.mPlayState = playState;
        }
        LG.d(TAG, "mPlayState : " + mPlayState);
        if (needNotify) {
            if (old != playState && mOnStateChangedListener != null) {
                mOnStateChangedListener.onStateChanged(this, mPlayState);
            }
        }
    }

    /**
     * A completed player counts as stopped as well as complete.
     */
    public boolean isStopped() {
        return getPlayState() == STATE_STOPPED || getPlayState() == STATE_COMPLETED;
    }

    public boolean isPreparing() {
        return getPlayState() == STATE_PREPARING;
    }

    public boolean isPrepared() {
        return getPlayState() == STATE_PREPARED;
    }

    public boolean isPaused() {
        return getPlayState() == STATE_PAUSED;
    }

    public boolean isPlaying() {
        return getPlayState() == STATE_PLAYING;
    }

    public boolean isComplete() {
        return getPlayState() == STATE_COMPLETED;
    }

    public static interface OnErrorListener {
        /**
         * Called to indicate an error.
         *
         * @param mp    the player the error pertains to
         * @param what  the type of error that has occurred
         * @param extra an extra code, specific to the error. Typically
         *              implementation dependant.
         * @return True if the method handled the error, false if it didn't.
         */
        boolean onError(BasePlayer mp, int what, int extra);
    }

    ;

    public static interface OnStateChangedListener {
        /**
         * Called when the play state of the player changes.
         *
         * @param mp    the player whose state changed
         * @param state the new play state
         */
        void onStateChanged(BasePlayer mp, int state);
    }

    ;

    public static interface OnVideoSizeChangedListener {
        /**
         * Called to indicate the video size The video size (width and height) could be 0 if there was no video, no display surface was set, or the value was not determined yet.
         *
         * @param mp     the MediaPlayer associated with this callback
         * @param width  the width of the video
         * @param height the height of the video
         */
        void onVideoSizeChanged(BasePlayer mp, int width, int height);
    }

    ;

    public static interface OnPreparedListener {
        /**
         * Called when the media file is ready for playback.
         *
         * @param mp the MediaPlayer that is ready for playback
         */
        void onPrepared(BasePlayer mp);
    }

    ;

    public static interface OnCompletionListener {
        /**
         * Called when the end of a media source has been reached
         * during playback.
         *
         * @param mp the MediaPlayer that reached the end of the file
         */
        void onCompletion(BasePlayer mp);
    }

    ;

    public static interface OnBufferedListener {

        /**
         * These are values for the type argument of onBuffered: buffering started, in progress and
         * ended.
         */
        public static final int TYPE_BUFFER_START = 0;
        public static final int TYPE_BUFFERING = 1;
        public static final int TYPE_BUFFER_END = 2;

        /** Called to indicate the buffer status of the media source during buffering. */
        void onBuffered(BasePlayer mp, int type, int percent, boolean isSeek);

        void onBufferingSize(BasePlayer mp, int size);
    }

    ;

    public static interface OnSeekCompleteListener {
        /**
         * Called to indicate the completion of a seek operation.
         *
         * @param mp the MediaPlayer that issued the seek operation
         */
        void onSeekComplete(BasePlayer mp);
    }

    ;

    public static interface OnRenderVideoFrameLisener {
        /**
         * 当前需要更新渲染的的帧
         *
         * @param bmp    帧图片
         * @param region 有效展示区域，例如图片是1920*1080，但是有效区域是960*540，其余部分只是用来保持尺寸的
         */
        void onRenderVideoFrame(Bitmap bmp, Rect region);
    }

    ;

    public static interface OnDecodeTypeChangeListener {
        /**
         * 当前正在播放的码流解码方式
         *
         * @param currentDecodeType 当前解码方式
         */
        void onDecodeTypeChange(int currentDecodeType);
    }

    ;

    public static interface OnCatonAnalysisListener {
        void onReportCatonInfo(String dumpData);
    }

    ;

    public static interface OnSegmentsChangeInfoListener {
        /**
         * 当前视频播放的段进行切换时，回调切换后段的下标，从0，开始
         * updateInfo格式如下：com.youku.player.player.YoukuPlayer.updateSegmentInfo
         */
        void onSegChanged(int futureSegIndex, int currentSegIndex);

        void onUpdateSegmentInfo(int currentSegIndex, String updateInfo);
    }

    /**
     * 更新播放进度
     */
    public static interface OnUpdataPositionListener {
        void onUpdataPosition(int msec);
    }

    /**
     * VideoView建立时回调
     */
    public static interface OnVideoViewBuildListener {
        void onBuild(VideoView vv);
    }

    /**
     * 上掠下掠监听回调
     */
    public static interface OnVideoRangeListener {
        public void onRange(YoukuMediaPlayer youkuPlayer, VideoView vv, int min, int max);
    }

}
