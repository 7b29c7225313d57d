/*
 * Collects the integer codes and listener interfaces through which the player reports messages,
 * errors, buffering, states and quality levels. Codes are grouped by numeric range: playback
 * messages in 0x8000xx and 0x8001xx, error categories in 0x8100xx and player states in 0x88000x.
 * Buffering phases, quality levels and quality-info results are small integers starting at 0.
 * Because those small codes overlap each other, a receiver must know from the callback or message
 * which group a value belongs to. The three nested interfaces declare callbacks only and keep no
 * state.
 */
package com.youku.player.manager;

import android.graphics.Bitmap;

import com.youku.jni.YoukuMediaPlayer;
import com.youku.player.entity.AdInfo;
import com.youku.player.widget.VideoView;

public class PlayEvent {
    /**
     * Every message code below is distinct, so they can all be cases of one switch.
     */
    public static final int PE_MSG_CHANGE_QUALITY = 0x800010;
    public static final int PE_MSG_CHANGE_LANGUAGE = 0x800011;
    public static final int PE_MSG_AD_NEXT = 0x800012;
    public static final int PE_MSG_AD_COMPLETE = 0x800013;
    public static final int PE_MSG_OVER = 0x800015;
    /**
     * Declared after PE_MSG_OVER but numerically one lower (0x800014 vs 0x800015); declaration
     * order does not follow value order.
     */
    public static final int PE_MSG_COMPLETE = 0x800014;
    public static final int PE_MSG_AD_ERROR = 0x800016;
    public static final int PE_MSG_SEEK_COMPLETED = 0x800017;
    public static final int PE_MSG_PAUSE_AD_SHOW = 0x800018;
    public static final int PE_MSG_PAUSE_AD_DISMISS = 0x800019;
    public static final int PE_MSG_NEXT = 0x800007;
    public static final int PE_MSG_PREV = 0x800008;
    public static final int PE_MSG_INDEX = 0x800009;
    public static final int PE_MSG_SKIP_HEADER = 0x800103;
    public static final int PE_MSG_SKIP_TAIL = 0x800104;
    public static final int PE_MSG_PREPARED = 0x800102;
    public static final int PE_MSG_STATE_CHANGED = 0x800101;
    public static final int PE_MSG_UPDATE_PROGRESS = 0x800105;
    public static final int PE_MSG_QUALITY_INFO = 0x800107;
    public static final int PE_MSG_AD_COUNT_DOWN = 0x800108;
    public static final int PE_MSG_AD_START = 0x800109;
    /**
     * 0x800110 differs from PE_MSG_CHANGE_QUALITY (0x800010) only in one hex digit, so mixing the
     * two still compiles but matches a different case.
     */
    public static final int PE_MSG_UPDATE_VOLUME_PROGRESS = 0x800110;

    /**
     * 0x810100 lies above every error type code (0x810000 to 0x810004), so it never equals one of
     * them.
     */
    public static final int ERROR_PARAM_UNKNOWN = 0x810100;
    /**
     * 播放异常中未知的错误(错误类别未知)
     */
    public static final int ERROR_TYPE_UNKNOWN = 0X810000;
    /**
     * 播放异常中播放器相关的错误
     */
    public static final int ERROR_TYPE_PLAYER = 0X810001;
    /**
     * 播放异常中网络相关的错误
     */
    public static final int ERROR_TYPE_NETWORK = 0X810002;
    /**
     * 播放异常中文件系统相关的错误
     */
    public static final int ERROR_TYPE_FILESYSTEM = 0X810003;

    /**
     * Continues the error type sequence at 0x810004, right after ERROR_TYPE_FILESYSTEM (0x810003).
     */
    public static final int PE_TYPE_DLNA_ERROR = 0x810004;

    /**
     * 缓冲开始
     */
    public static final int PE_BUFFER_START = 0;

    /**
     * 缓冲中
     */
    public static final int PE_BUFFERING = 1;

    /**
     * 缓冲结束
     */
    public static final int PE_BUFFER_END = 2;

    /**
     * 播放器状态
     */
    public static final int PE_STATE_PREPARING = 0x880000;
    /**
     * States are consecutive from PREPARING (0x880000) to STOPED (0x880004), so subtracting
     * 0x880000 gives the step 0 to 4, e.g. PAUSED gives 3.
     */
    public static final int PE_STATE_PREPARED = 0x880001;
    public static final int PE_STATE_PLAYING = 0x880002;
    public static final int PE_STATE_PAUSED = 0x880003;
    public static final int PE_STATE_STOPED = 0x880004;

    /**
     * Levels rise from 0 to 5 in declaration order, so plain integer comparison ranks them, e.g.
     * PE_QUALITY_HD2 (3) > PE_QUALITY_HIGH (2).
     */
    public static final int PE_QUALITY_UNDEFINED = 0;
    public static final int PE_QUALITY_FLUENCY = 1;
    public static final int PE_QUALITY_HIGH = 2;
    public static final int PE_QUALITY_HD2 = 3;
    public static final int PE_QUALITY_1080P = 4;
    public static final int PE_QUALITY_4K = 5;

    /**
     * Success is 0 and failure is 1, the same numbers as PE_QUALITY_UNDEFINED and
     * PE_QUALITY_FLUENCY, so context must tell a result from a level.
     */
    public static final int PE_RET_QUALITY_INFO_SUCCESS = 0;
    public static final int PE_RET_QUALITY_INFO_FAIL = 1;

    /**
     * 播放事件监听接口
     */
    public interface OnEventListener {
        /**
         * 监听播放异常
         * @param playErrorType
         * @param playErrorInfo
         */
        void onError(int playErrorType, int playErrorInfo);

        /**
         * 监听缓冲
         * @param type
         * @param isSystemPlayer
         * @param percent
         */
        void onBuffering(int type, boolean isSystemPlayer, int percent);

        /**
         * 视频播放状态改变监听
         * @param eventType
         * @param param
         */
        void onNotify(int eventType, int param);

        /**
         * <p/>解码方式改变时回调
         * @param type
         * @param oldType
         * @param newType
         */
        void onDecodeTypeChanged(boolean type, int oldType, int newType);


        /**
         * Takes a single int with no stated unit, unlike onBuffering, which also carries a type
         * and a system-player flag.
         */
        void onBufferingSize(int i);
    }

    /**
     * 暂停广告监听接口
     */
    public interface OnAdListener {
        /**
         * 暂停广告出现
         */
        void onPausedAdvertShow();
    }

    /**
     * {@link VideoView} 创建监听接口
     */
    public interface OnVideoViewBuildListener {
        /**
         * <p/>在播放器创建时被调用
         * @param videoView
         */
        void onBuild(VideoView videoView);

        /**
         * 暂停广告显示时被调用
         * @param pauseInfo
         * @param pauseBitmap
         */
        void onPause(AdInfo pauseInfo, Bitmap pauseBitmap);

        void onPlay();

        /**
         * A single boolean means implementations only switch the watermark on or off.
         */
        void waterMarkEnable(boolean enable);

        /**
         * Hands over the native YoukuMediaPlayer and the ad VideoView together with a width and
         * height in one call.
         */
        void onScreenRange(YoukuMediaPlayer youkuMediaPlayer, VideoView adVideoView, int
                width, int height);
    }
}
