/*
 * Acts as a single shared hub that forwards play and display callbacks to every registered
 * listener. Each PlayEvent method loops over mPELs and each DisplayEvent method loops over mDELs,
 * passing its arguments on unchanged. Both lists are CopyOnWriteArrayLists, so a listener can
 * register or unregister during dispatch without breaking the loop. Such a change takes effect
 * from the next event.
 */
package com.youku.player.manager;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.youku.player.player.BasePlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 全局的播放事件回调 
 *
 */
public class PlayerMessageCenter implements PlayEvent.OnEventListener, DisplayEvent.OnEventListener {
    /**
     * Play-event listeners, which receive buffering, decode-type, error and notify callbacks.
     */
    private List<PlayEvent.OnEventListener> mPELs;
    /**
     * Display-event listeners, which receive frame-render and video-size callbacks.
     */
    private List<DisplayEvent.OnEventListener> mDELs;
    private static PlayerMessageCenter mInstance;

    private PlayerMessageCenter() {
        mPELs = new CopyOnWriteArrayList<PlayEvent.OnEventListener>();
        mDELs = new CopyOnWriteArrayList<DisplayEvent.OnEventListener>();
    }

    /***
     * 获取当前实例
     */
    public static PlayerMessageCenter getInstance() {
        // Double-checked creation: the outer check skips locking once the instance exists, and the
        // inner check stops two racing threads from each creating one.
        if (mInstance == null) {
            synchronized (PlayerMessageCenter.class) {
                if (mInstance == null) {
                    mInstance = new PlayerMessageCenter();
                }
            }
        }
        return mInstance;
    }

    /**
     * 播放加载进度
     */
    @Override
    public void onBuffering(int type, boolean isSystemPlayer, int percent) {
        // Iterates a snapshot, so a listener removed during this loop still gets this event.
        for (PlayEvent.OnEventListener e : mPELs) {
            e.onBuffering(type, isSystemPlayer, percent);
        }
    }

    /**
     * 整个视频数据缓冲大小
     */
    @Override
    public void onBufferingSize(int percent) {
        for (PlayEvent.OnEventListener e : mPELs) {
            e.onBufferingSize(percent);
        }
    }

    @Override
    public void onDecodeTypeChanged(boolean isFullscreen, int decodeType, int definition) {
        for (PlayEvent.OnEventListener e : mPELs) {
            e.onDecodeTypeChanged(isFullscreen, decodeType, definition);
        }
    }

    /**
     * 播放器出错
     */
    @Override
    public void onError(int what, int extra) {
        for (PlayEvent.OnEventListener e : mPELs) {
            e.onError(what, extra);
        }
    }

    /**
     * 播放器通知
     */
    @Override
    public void onNotify(int what, int extra) {
        for (PlayEvent.OnEventListener e : mPELs) {
            e.onNotify(what, extra);
        }
    }

    @Override
    public void onRenderVideoFrame(Bitmap bitmap, Rect rect) {
        // Every display listener receives the same Bitmap and Rect references.
        for (DisplayEvent.OnEventListener e : mDELs) {
            e.onRenderVideoFrame(bitmap, rect);
        }
    }

    /**
     * 显示区域视频大小发生改变
     */
    @Override
    public void onVideoSizeChanged(BasePlayer who, int width, int height) {
        for (DisplayEvent.OnEventListener e : mDELs) {
            e.onVideoSizeChanged(who, width, height);
        }
    }


    /**
     * 注册一些事件
     */
    public void register(DisplayEvent.OnEventListener evl) {
        // Duplicates are skipped, so a listener is called once per event even if it registers
        // twice.
        if (!mDELs.contains(evl)) {
            mDELs.add(evl);
        }
    }

    /**
     * 注册一些事件
     */
    public void register(PlayEvent.OnEventListener evl) {
        if (!mPELs.contains(evl)) {
            mPELs.add(evl);
        }
    }

    /**
     * 注销该事件
     */
    public void unRegister(DisplayEvent.OnEventListener evl) {
        // Removing a listener that was never registered leaves the list unchanged.
        mDELs.remove(evl);
    }

    /**
     * 注销该事件
     */
    public void unRegister(PlayEvent.OnEventListener evl) {
        mPELs.remove(evl);
    }

    /**
     * 注销所有事件
     */
    public void unRegisterAll() {
        // Empties both lists but keeps the singleton, so later register calls work as before.
        mPELs.clear();
        mDELs.clear();
    }

}
