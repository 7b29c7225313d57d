/*
 * Supplies play items from an in-memory playlist to the player and reports load progress back to
 * it. request() picks getCurrent, getNearBy or getVideoAt, and each starts a worker thread that
 * picks an item, applies the chosen language, calls its getPlayDetail and hands the result on.
 * Worker threads never call listeners directly: the threadNotify methods first block in waitPaused
 * while paused, then post Messages to internalHandler, which routes them through
 * internalHandleMessage to the notify methods on the handler's thread. isLoadingPlayinfo lets only
 * one play-info load be started at a time, and bPaused with lockPaused, bCanceled and bReleased
 * decide whether posted results are delivered, held back or dropped.
 */
package com.youku.player.manager.datasource;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.youku.player.PlayerDataRequest;
import com.youku.player.base.api.RequestParam;
import com.youku.player.base.api.ThreadTools;
import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;
import com.youku.player.base.logger.LG;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.entity.VideoInfo.LanguageBean;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.PlayInfo;
import com.youku.player.manager.datasource.DataSource.LoadingStateListener.BizzType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PlayerDataSource implements DataSource {

    /**
     * Message.what codes for internalHandler; internalHandleMessage switches on them and returns
     * false for any code it has no case for.
     */
    protected static final int MSG_NOTIFY_USER = 1000;
    protected static final int MSG_NOTIFY_PLAYINFO = 999;
    protected static final int MSG_NOTIFY_NEXTPREVIOUS = 997;
    protected static final int MSG_NOTIFY_VIDEOLIST = 996;
    protected static final int MSG_NOTIFY_START = 995;
    protected static final int MSG_NOTIFY_FAILED = 994;
    protected static final int MSG_NOTIFY_SUCCESS = 993;

    /**
     * Backing list for every navigation call; setDataSource replaces its contents,
     * appendDataSource grows it, and getAlbumPlayList may replace it from a worker thread.
     */
    protected PlayList<PlayItem> mPlayList = new PlayList<>();
    protected PlayList<PlayItem> mPlayListCorrelation = new PlayList<>();

    /**
     * Set before a play-info worker starts and cleared when its run ends; while it is true,
     * getCurrent, getNearBy and getVideoAt return false and start nothing.
     */
    protected AtomicBoolean isLoadingPlayinfo;
    protected AtomicBoolean isLoadingAlbumList;
    protected AtomicBoolean isLoadingRelativeVideoList;
    protected AtomicBoolean isLoadingSearchVideoList;

    /**
     * Cache filled lazily by getCurrentItem, overwritten by getNearBy and getVideoAt, and cleared
     * by both setDataSource overloads.
     */
    private PlayItem currentItem;
    /**
     * Applied to each item with setLanguage before its getPlayDetail call; getLanguage may
     * overwrite it with a language the current item offers.
     */
    private LanguageBean language;

    /**
     * Monitor that paused worker threads wait on in waitPaused; request, setDataSource, setCurrent
     * and release clear bPaused and call notifyAll under it to wake them.
     */
    protected Object lockPaused = new Object();
    protected PlaylistListener playlistListener;
    protected PlayItemListener playitemListener;
    protected CallBack mCallback;
    protected LoadingStateListener mLoadingListener;
    protected Context mContext;
    private PlayListType mPlayListType = PlayListType.teleplay;

    /**
     * bPaused is set by pause and cleared by the next request or data change; once bReleased is
     * true it stays true; bCanceled is set by setDataSource and setCurrent and cleared by request,
     * and while it is set the handler drops every message.
     */
    protected AtomicBoolean bPaused;
    protected AtomicBoolean bReleased;
    protected AtomicBoolean bCanceled;
    protected AtomicBoolean isWaitingRelative;
    /**
     * Only getAlbumPlayList sets this, and the class is final with nothing setting it back to
     * false, so an album list is loaded at most once per instance.
     */
    protected AtomicBoolean hasAlbumList;

    /**
     * Passed to getPlayDetail and getPlayAdImage; while it is non-null getAlbumPlayList does
     * nothing, and while it is null isNextExist reports false.
     */
    protected PlayerDataRequest playerDataRequestListener;

    /**
     * Creates a new PlayerDataSource instance.
     * 
     * @param context
     *            an Context instance
     */
    public PlayerDataSource(Context context) {
        mContext = context;
        isLoadingPlayinfo = new AtomicBoolean(false);
        isLoadingAlbumList = new AtomicBoolean(false);
        isLoadingRelativeVideoList = new AtomicBoolean(false);
        isLoadingSearchVideoList = new AtomicBoolean(false);

        bPaused = new AtomicBoolean(false);
        bReleased = new AtomicBoolean(false);
        bCanceled = new AtomicBoolean(false);

        isWaitingRelative = new AtomicBoolean(false);
        hasAlbumList = new AtomicBoolean(false);
    }

    @Override
    public void setPlayerDataRequest(PlayerDataRequest playerDataRequest) {
        this.playerDataRequestListener = playerDataRequest;
    }

    /**
     * Runs on the caller's thread, both directly from the load methods and from the handler for
     * MSG_NOTIFY_START; after release mLoadingListener is null, so nothing is called.
     */
    protected final void notifyStart(BizzType bizztype) {
        if (mLoadingListener != null) {
            mLoadingListener.onStartLoading(bizztype);
            LG.d("YoukuPlayerDataSource", "notify start:" + bizztype);
        }
    }

    /**
     * Blocks while paused, then queues the start notice with the BizzType carried in obj.
     */
    protected final void threadNotifyStart(BizzType bizztype) {
        LG.d("YoukuPlayerDataSource", "threadNotifyStart : " + bizztype);
        waitPaused();
        Message message = Message.obtain();
        message.what = MSG_NOTIFY_START;
        message.obj = bizztype;
        if (internalHandler != null) {
            internalHandler.sendMessage(message);
        }
    }

    /**
     * Called on the handler's thread; results that arrive after release are dropped.
     */
    protected final void notifySuccess(BizzType bizztype, final Object obj) {
        if (bReleased.get()) {
            return;
        }
        LG.w("YoukuPlayerDataSource", "notifySuccess : type = " + bizztype);
        if (mLoadingListener != null) {
            mLoadingListener.onLoadingComplete(bizztype, obj);
        } else {
            LG.w("YoukuPlayerDataSource", "notifySuccess : listener == null");
        }
    }

    /**
     * The BizzType travels as its ordinal in arg1 and internalHandleMessage turns it back with
     * BizzType.valueOf(msg.arg1); obj carries the result payload.
     */
    protected final void threadNotifySuccess(BizzType bizztype, Object obj) {
        LG.w("YoukuPlayerDataSource", "threadNotifySuccess : (" + bizztype + ")");
        waitPaused();
        Message message = Message.obtain();
        message.what = MSG_NOTIFY_SUCCESS;
        message.obj = obj;
        message.arg1 = bizztype.ordinal();
        if (internalHandler != null) {
            internalHandler.sendMessage(message);
        }
    }

    protected final void notifyFailed(BizzType bizztype, int code, String msg) {
        if (bReleased.get()) {
            LG.w("YoukuPlayerDataSource", "notifyFailed, has release.");
            return;
        }
        if (mLoadingListener != null) {
            LG.w("YoukuPlayerDataSource", "notifyFailed : (" + bizztype + ")" + code + "(" + msg + ")");
            mLoadingListener.onLoadingFailed(bizztype, code, msg, null);
        } else {
            LG.w("YoukuPlayerDataSource", "notifyFailed : listener == null(" + bizztype + ")" + code + "(" + msg + ")");
        }
    }

    /**
     * Only bizztype and code go into the Message, so msg reaches the log here and the handler
     * reports the failure with an empty message.
     */
    protected final void threadNotifyFailed(BizzType bizztype, int code, String msg) {
        LG.w("YoukuPlayerDataSource", "threadNotifyFailed : (" + bizztype + ")" + code + "(" + msg + ")");
        waitPaused();
        Message message = Message.obtain();
        message.what = MSG_NOTIFY_FAILED;
        message.obj = bizztype;
        message.arg1 = code;
        if (internalHandler != null) {
            internalHandler.sendMessage(message);
        }
    }

    /**
     * Tells the callback first, then reports a PADVERT success with no payload through
     * notifySuccess.
     */
    protected void notifyPausedAdvert() {
        if (mCallback != null) {
            mCallback.onPadAdvert();
        }
        notifySuccess(BizzType.PADVERT, null);
    }

    protected final void threadNotifyFailed(BizzType bizztype, int code) {
        threadNotifyFailed(bizztype, code, "");
    }

    /**
     * Play info is posted with no delay only when isAdvert is true; getNearBy and getVideoAt
     * always pass true, while getCurrent passes the "refresh" extra, so a request with
     * refresh=false loads detail but posts no play info.
     */
    private void checkAdvertAndPlay(PlayItem playItem, boolean isAdvert) throws Exception {
        LG.d("YoukuPlayerDataSource", "checkAdvertAndPlay : " + isAdvert);
        if (isAdvert) {
            threadNotifyPlayer(BizzType.PLAYINFO, playItem, 0);
            return;
        }
    }

    /**
     * The load-more flag is true when the list is null or needLoadMore says so; the third argument
     * is always false here.
     */
    private void notifyPlayerList(PlayList<PlayItem> list) {
        if (playlistListener != null) {
            playlistListener.onPlaylistUpdated(PlayItemUtil.itemsToBuilders(list), list == null
                    || list.needLoadMore(), false);
        }
    }

    /**
     * total is only logged and stored in arg1; the handler's MSG_NOTIFY_VIDEOLIST case reads only
     * obj.
     */
    protected void threadNotifyVideoList(int total, PlayList<PlayItem> list) {
        LG.d("YoukuPlayerDataSource", "threadNotifyVideoList:" + total + ",list total:"
                + (list == null ? 0 : list.getTotal()));
        waitPaused();
        Message message = Message.obtain();
        message.what = MSG_NOTIFY_VIDEOLIST;
        message.arg1 = total;
        message.obj = list;
        internalHandler.sendMessage(message);
    }

    protected void notifyNextPreviousState(boolean previous, boolean next) {
        if (mLoadingListener != null) {
            mLoadingListener.notifyNextPreviousState(previous, next);
        }
    }

    /**
     * Booleans travel as 1 or 0 in arg1 and arg2 and are decoded by comparing with 1 in
     * internalHandleMessage.
     */
    protected final void threadNotifyNextPrevious(boolean previous, boolean next) {
        LG.d("YoukuPlayerDataSource", "threadNotifyNextPrevious:" + previous + "," + next);
        waitPaused();
        Message message = Message.obtain();
        message.what = MSG_NOTIFY_NEXTPREVIOUS;
        message.arg1 = previous ? 1 : 0;
        message.arg2 = next ? 1 : 0;
        if (internalHandler != null) {
            internalHandler.sendMessage(message);
        }
    }

    /**
     * Passed to getPlayDetail; onStart and onFailed go through the pause-aware handler path, while
     * onPlayflowStart calls mCallback directly on whatever thread invokes it.
     */
    protected BizzListener bizzListener = new BizzListener() {
        @Override
        public void onStart(BizzType type) {
            threadNotifyStart(type);
        }

        @Override
        public void onPlayflowStart(PlayItem playItem, int order) {
            mCallback.onStart(playItem, order);
        }

        @Override
        public void onFailed(BizzType type, int code, String msg) {
            LG.e("YoukuPlayerDataSource", "onFailed type:[" + type + "]" + code + ",msg:" + msg);
            threadNotifyFailed(type, code, msg);
        }
    };
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * this object, and every notify method it dispatches runs on that thread; after release,
     * messages are ignored.
     */
    protected Handler internalHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (bReleased.get() || msg == null) {
                return;
            }
            internalHandleMessage(msg);
            super.handleMessage(msg);
        }

    };

    @Override
    public PlayList<PlayItem> getVideoList() {
        return mPlayList;
    }

    /**
     * Returns null when the playlist has no next item; otherwise the item is stamped with
     * mPlayList.getPlayOrder() as read after getNextItem returns.
     */
    private PlayItem getNextItem(BizzListener bizzListener) {
        PlayItem playItem = null;
        if (mPlayList.hasNext()) {
            playItem = mPlayList.getNextItem();
            playItem.setIndex(mPlayList.getPlayOrder());
        }
        return playItem;
    }

    /**
     * Returns null when leftOver is negative or the playlist yields no previous item; otherwise
     * the item is stamped with the play order read afterwards.
     */
    private PlayItem getPreviousItem(boolean isAutoStart, BizzListener bizzListener) {
        PlayItem playItem = null;
        if (mPlayList.leftOver() >= 0) {
            playItem = mPlayList.getPreviousItem();
            if (playItem != null) {
                playItem.setIndex(mPlayList.getPlayOrder());
            }
        }
        return playItem;
    }

    /**
     * Skipped for the normal list type, whenever a data request listener is set, and once an album
     * has already been loaded.
     */
    private void getAlbumPlayList() {
        if (mPlayListType == PlayListType.normal || playerDataRequestListener != null) {
            return;
        }
        if (hasAlbumList.get()) {
            LG.d("YoukuPlayerDataSource", "getAlbumPlayList album is exist.");
            return;
        }
        // On a separate thread, replaces the playlist contents with the current item's album list
        // if it is non-empty, then posts notifyPlayerList to the handler thread; currentItem is
        // not reset, so getCurrentItem keeps returning the item that was current before the swap.
        ThreadTools.startNormalThread(new Runnable() {
            @Override
            public void run() {
                PlayItem item = getCurrentItem();
                if (item != null) {
                    PlayList<PlayItem> album = item.getAlbumPlayList();
                    if (album != null && album.size() > 0) {
                        LG.d("YoukuPlayerDataSource", "getAlbumPlayList album has add.");
                        mPlayList.clear();
                        mPlayList.addAll(album);
                        hasAlbumList.set(true);
                        internalHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyPlayerList(mPlayList);
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Reads the playlist's current item only while the cache is empty, so later moves inside
     * mPlayList are not seen until currentItem is reset or reassigned.
     */
    @Override
    public PlayItem getCurrentItem() {
        if (currentItem == null) {
            currentItem = mPlayList.getCurrentItem();
        }
        return currentItem;
    }

    /**
     * Returns false when another play-info load is running; otherwise it reports PLAYINFO start
     * synchronously and returns true before the worker finishes. On the worker a missing current
     * item fails with ERROR_PLAYINFO_EMPTY, and any exception is mapped to a failure code by
     * handleException.
     */
    protected final boolean getCurrent(final boolean isAdvert) {
        if (isLoadingPlayinfo.get()) {
            LG.w("YoukuPlayerDataSource", "getCurrent is already loading state. Waiting...");
            return false;
        }
        isLoadingPlayinfo.set(true);

        notifyStart(BizzType.PLAYINFO);
        ThreadTools.startNormalThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PlayItem current = getCurrentItem();
                    if (current == null) {
                        LG.w("YoukuPlayerDataSource", "current PlayItem: null");
                        threadNotifyFailed(BizzType.PLAYINFO, LoadingStateListener.ERROR_PLAYINFO_EMPTY, "");
                    } else {
                        current.setLanguage(language);
                        current.getPlayDetail(bizzListener, playerDataRequestListener);
                        checkAdvertAndPlay(current, isAdvert);
                        // Runs after getPlayDetail, so the album list is read from the item only
                        // after its play detail has been requested.
                        getAlbumPlayList();// modify datasource
                    }
                } catch (Exception e) {
                    handleException(BizzType.PLAYINFO, e);
                }
                // Reached after both the normal path and the catch block, so the next load can
                // start once this worker ends.
                isLoadingPlayinfo.set(false);
            }
        }, "current");
        return true;
    }

    /**
     * next picks the next item and false the previous one; a missing item fails with
     * ERROR_NEXT_NOT_EXIST or ERROR_PREVIOUSE_NOT_EXIST, otherwise the item becomes current and
     * its play info is always posted. isAutoPlay is not read.
     */
    protected boolean getNearBy(final boolean next, boolean isAutoPlay) {
        if (isLoadingPlayinfo.get()) {
            LG.w("YoukuPlayerDataSource", "getNearBy is already loading state. Waiting...");
            return false;
        }
        isLoadingPlayinfo.set(true);

        notifyStart(BizzType.NEXTPREVIOUS);
        ThreadTools.startNormalThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PlayItem item = next ? getNextItem(bizzListener)
                            : getPreviousItem(false, bizzListener);
                    if (item == null) {
                        LG.e("YoukuPlayerDataSource", "getNearBy item = null");
                        threadNotifyFailed(BizzType.NEXTPREVIOUS, next ? LoadingStateListener.ERROR_NEXT_NOT_EXIST : LoadingStateListener.ERROR_PREVIOUSE_NOT_EXIST);
                    } else {
                        LG.d("YoukuPlayerDataSource", "getNearBy item != null");
                        currentItem = item;
                        item.setLanguage(language);
                        item.getPlayDetail(bizzListener, playerDataRequestListener);
                        checkAdvertAndPlay(item, true);
                    }
                } catch (Exception e) {
                    handleException(BizzType.NEXTPREVIOUS, e);
                }
                isLoadingPlayinfo.set(false);
            }
        }, "getNearBy");
        return true;
    }

    /**
     * Uses a plain Thread rather than ThreadTools. For index 2 the worker takes list item 2, loads
     * its detail, stamps it with index 2, posts its play info and then sets the playlist's play
     * order to 2. When the list yields no item, only a warning is logged and no failure is
     * reported after the start notice.
     */
    protected boolean getVideoAt(final int index, boolean isAutoPlay) {
        LG.d("YoukuPlayerDataSource", "getVideoAt starting...");
        if (isLoadingPlayinfo.get()) {
            LG.w("YoukuPlayerDataSource", "getVideoAt is already loading state. Waiting...");
            return false;
        }
        isLoadingPlayinfo.set(true);

        notifyStart(BizzType.VIDEOAT);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PlayList<PlayItem> tmpList = getVideoList();
                    if (tmpList == null) {
                        LG.w("YoukuPlayerDataSource", "list == null");
                    }
                    PlayItem item = tmpList == null ? null : tmpList.get(index);
                    if (item != null) {
                        currentItem = item;
                        item.setLanguage(language);
                        item.getPlayDetail(bizzListener, playerDataRequestListener);
                        item.setIndex(index);
                        checkAdvertAndPlay(item, true);
                        tmpList.setPlayOrder(index);
                    } else {
                        LG.w("YoukuPlayerDataSource", "getVideoAt item == null");

                    }
                } catch (Exception e) {
                    handleException(BizzType.VIDEOAT, e);
                }
                isLoadingPlayinfo.set(false);
            }
        }, "getVideoAt").start();

        return true;
    }

    @Override
    public boolean isPreviousExist() {
        // True only when leftOver is non-negative and the playlist has a previous index of at
        // least zero.
        return mPlayList.leftOver() >= 0
                && mPlayList.getPreviousIndex() >= 0;
    }

    @Override
    public boolean isNextExist() {
        // Always false while no data request listener is set, even when the playlist has items
        // after the current one.
        return playerDataRequestListener != null && mPlayList.leftOver() > 0;
    }

    /**
     * Runs on the handler's thread and returns false without dispatching when released, canceled
     * or the code is unknown.
     */
    protected boolean internalHandleMessage(Message msg) {
        LG.d("YoukuPlayerDataSource", "internalHandleMessage what : " + msg.what + ",arg1:"
                + msg.arg1 + ",arg2:" + msg.arg2);
        boolean result = true;
        if (bReleased.get()) {
            LG.w("YoukuPlayerDataSource", "internalHandleMessage:released? " + bReleased.get());
            return false;
        }

        if (bCanceled.get()) {
            LG.w("YoukuPlayerDataSource", "internalHandleMessage:canceled? " + bCanceled.get());
            return false;
        }

        switch (msg.what) {
        case MSG_NOTIFY_START:
            notifyStart((BizzType) msg.obj);
            break;
        case MSG_NOTIFY_SUCCESS:
            notifySuccess(BizzType.valueOf(msg.arg1), msg.obj);
            break;
        case MSG_NOTIFY_FAILED:
            notifyFailed((BizzType) msg.obj, msg.arg1, "");
            break;
        case MSG_NOTIFY_VIDEOLIST:
            notifyPlayerList((PlayList<PlayItem>) msg.obj);
            break;
        case MSG_NOTIFY_NEXTPREVIOUS:
            notifyNextPreviousState(msg.arg1 == 1, msg.arg2 == 1);
            break;
        // Play info that arrives while paused is dropped, not queued again; the item's
        // createPlayInfo result is marked as having a next item regardless of isNextExist.
        case MSG_NOTIFY_PLAYINFO: {
            if (bPaused.get()) {
                LG.w("YoukuPlayerDataSource", "try to notify playinfo, but bPaused");
                break;
            }
            // arg2 holds the BizzType ordinal set by threadNotifyPlayer; arg1 holds only the
            // delay.
            BizzType type = BizzType.valueOf(msg.arg2);
            PlayItem playItem = (PlayItem) msg.obj;
            PlayInfo playInfo = playItem.createPlayInfo();
            if (playInfo != null) {
                playInfo.putNextExist(true);
            }
            notifyPlayer(type, playItem, playInfo);
            break;
        }
        default:
            result = false;
            break;
        }
        return result;
    }

    /**
     * A null PlayInfo fails with ERROR_PLAYINFO_EMPTY, and an empty one or one without a valid
     * code fails with ERROR_PLAYINFO_PLAY_CODE and the play code as text; only a usable PlayInfo
     * reaches the listeners.
     */
    private void notifyPlayer(BizzType type, PlayItem item, PlayInfo playInfo) {
        if (playInfo == null) {
            notifyFailed(type, LoadingStateListener.ERROR_PLAYINFO_EMPTY, "playInfo isEmpty");
        } else if (playInfo.isEmpty() || !playInfo.avalidCode()) {
            notifyFailed(type, LoadingStateListener.ERROR_PLAYINFO_PLAY_CODE,
                    String.valueOf(playInfo.playCode));
        } else {
            if (mCallback != null) {
                if (playitemListener != null) {
                    PlayItemBuilder builder = item.toBuilder();
                    playitemListener.onPlayItemChanged(builder, item.getIndex());
                    // Called from the handler's own thread, so the next/previous state is posted
                    // behind the current message and delivered after onPlayInfo and the success
                    // notice.
                    threadNotifyNextPrevious(isPreviousExist(), isNextExist());
                }
                mCallback.onPlayInfo(playInfo);
            } else {
                LG.d("YoukuPlayerDataSource", "mCallback == null");
            }
            notifySuccess(type, playInfo);
            item.setStartPosition(0);
        }
    }

    /**
     * wait when puased.
     */
    protected void waitPaused() {
        // A single wait with no loop, so one notifyAll or a spurious wakeup lets the worker go on;
        // an interrupt is printed and the worker also goes on.
        synchronized (lockPaused) {
            if (bPaused.get()) {
                try {
                    LG.d("YoukuPlayerDataSource", "threadGet wait lockPaused");
                    lockPaused.wait();
                    LG.d("YoukuPlayerDataSource", "threadGet wait lockResumed");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected Handler getRequestHandler() {

        return internalHandler;
    }

    /**
     * handle exception.<br>
     * return the code and message by threadNotifyFailed(...)
     */
    protected void handleException(BizzType type, Exception e) {
        // Maps exception types to failure codes in order: ParseException and PlayerException give
        // ERROR_SERVER_FAIL, the player SecurityException gives ERROR_APP_PERMISSION, IOException
        // gives ERROR_NETWORK, UnsupportedOperationException gives ERROR_NOTSUPPORT, and anything
        // else gives ERROR_UNKNOWN.
        LG.e("YoukuPlayerDataSource", "type:[" + type + "]" + e.toString());
        e.printStackTrace();
        if (e instanceof ParseException) {
            LG.e("YoukuPlayerDataSource", e.toString());
            threadNotifyFailed(type, LoadingStateListener.ERROR_SERVER_FAIL, "parse error");
        } else if (e instanceof com.youku.player.base.api.exception.SecurityException) {
            LG.e("YoukuPlayerDataSource", e.toString());
            threadNotifyFailed(type, LoadingStateListener.ERROR_APP_PERMISSION, "illegal appkey");
        } else if (e instanceof PlayerException) {
            LG.e("YoukuPlayerDataSource", e.toString());
            threadNotifyFailed(type, LoadingStateListener.ERROR_SERVER_FAIL, e.getMessage());
        } else if (e instanceof IOException) {
            LG.e("YoukuPlayerDataSource", e.toString());
            threadNotifyFailed(type, LoadingStateListener.ERROR_NETWORK, e.getMessage());
        } else if (e instanceof UnsupportedOperationException) {
            LG.e("YoukuPlayerDataSource", e.toString());
            threadNotifyFailed(type, LoadingStateListener.ERROR_NOTSUPPORT, "not surport");
        } else {
            threadNotifyFailed(type, LoadingStateListener.ERROR_UNKNOWN, e.getMessage());
        }
    }

    protected void internalRelease() {
    }

    @Override
    public final void release() {
        if (!bReleased.get()) {
            bReleased.set(true);
            if (bPaused.get()) {
                synchronized (lockPaused) {
                    bPaused.set(false);
                    lockPaused.notifyAll();
                }
            }
            mCallback = null;
            mLoadingListener = null;

            if (internalHandler != null) {
                internalHandler.removeCallbacksAndMessages(null);
            }
            internalRelease();
        }
    }

    protected final boolean isReleased() {
        return bReleased != null && bReleased.get();
    }

    /**
     * Runs the request synchronously through the player client.
     */
    protected <T> T syncRequest(RequestParam<T> params) throws ParseException,
            com.youku.player.base.api.exception.SecurityException, PlayerException, IOException {
        // Runs the request on the calling thread through the shared player client, and its
        // exceptions propagate to the caller.
        return AppContext.getInstance().getPlayerClient().request(params);
    }

    @Override
    public final void request(int requestType, Bundle extras) {
        if (isReleased()) {
            LG.w("YoukuPlayerDataSource", "request after bReleased. Type:" + requestType);
            return;
        } else {
            LG.w("YoukuPlayerDataSource", "request Type:" + requestType);
        }
        bCanceled.set(false);
        if (bPaused.get()) {
            synchronized (lockPaused) {
                bPaused.set(false);
                lockPaused.notifyAll();
                LG.d("YoukuPlayerDataSource", "bPaused resume by type:" + requestType);
            }
        }

        boolean isAutoStart = true;
        boolean isAdvert = true;
        int index = -1;
        if (extras != null) {
            isAutoStart = extras.getBoolean("is_auto", isAutoStart);
            isAdvert = extras.getBoolean("refresh", isAdvert);
            index = extras.getInt("index", index);
        }

        switch (requestType) {
        case 0:
            getCurrent(isAdvert);
            break;
        case 1:
            getNearBy(true, isAutoStart);
            break;
        case 2:
            getNearBy(false, isAutoStart);
            break;
        case 3:
            // A type-3 request without an "index" extra keeps -1 and only logs a warning.
            if (index != -1) {
                getVideoAt(index, isAutoStart);
            } else {
                LG.w("YoukuPlayerDataSource", "REQUEST_TYPE_INDEX with an invalid ID");
            }
            break;
        }
    }

    @Override
    public final void pause() {
        bPaused.set(true);
        LG.d("YoukuPlayerDataSource", "bPaused");
    }

    @Override
    public final void setOnLoadingstateListener(LoadingStateListener listener) {
        mLoadingListener = listener;
    }

    @Override
    public void setDataSource(PlayItemBuilder playItem) {
        bCanceled.set(true);
        if (bPaused.get()) {
            synchronized (lockPaused) {
                bPaused.set(false);
                lockPaused.notifyAll();
                LG.d("YoukuPlayerDataSource", "bPaused resume in setCurrent");
            }
        }

        PlayItem item = PlayItemUtil.valueOf(playItem);
        mPlayList.clear();
        mPlayList.add(item);
        currentItem = null;
    }

    @Override
    public void setDataSource(ArrayList<PlayItemBuilder> dataResource, int defaultIndex) {
        bCanceled.set(true);
        if (bPaused.get()) {
            synchronized (lockPaused) {
                bPaused.set(false);
                lockPaused.notifyAll();
                LG.d("YoukuPlayerDataSource", "bPaused resume in setCurrent");
            }
        }

        ArrayList<PlayItem> list = PlayItemUtil.buildersToItems(dataResource);
        mPlayList.clear();
        mPlayList.addAll(list);
        // defaultIndex becomes the play order, so the next getCurrentItem reads the item the
        // playlist reports as current for that order.
        mPlayList.setPlayOrder(defaultIndex);
        currentItem = null;
    }

    @Override
    public void appendDataSource(ArrayList<PlayItemBuilder> playItems) {
        ArrayList<PlayItem> list = PlayItemUtil.buildersToItems(playItems);
        mPlayList.addAll(list);
    }

    @Override
    public void appendDataSource(PlayItemBuilder playItem) {
        PlayItem item = PlayItemUtil.valueOf(playItem);
        mPlayList.add(item);
    }

    /**
     * Removes both immediate and delayed play-info messages that have not yet been handled.
     */
    protected final void removeScheduledPlayerNotify() {
        LG.d("YoukuPlayerDataSource", "removeScheduledPlayerNotify");
        if (internalHandler != null) {
            internalHandler.removeMessages(MSG_NOTIFY_PLAYINFO);
        }
    }

    /**
     * Blocks while paused, then drops any play info still queued so that only this item's play
     * info is delivered. A delay above zero is posted with sendMessageDelayed; arg1 keeps the
     * delay and arg2 the BizzType ordinal.
     */
    protected final void threadNotifyPlayer(BizzType type, PlayItem item, int delay) {
        LG.d("YoukuPlayerDataSource", "threadNotifyPlayer:" + type + ",delayMillis:" + delay);
        waitPaused();

        // Stop scheduled playerNotify
        removeScheduledPlayerNotify();

        Message message = Message.obtain();
        message.what = MSG_NOTIFY_PLAYINFO;
        message.arg1 = delay;
        message.arg2 = type.ordinal();
        message.obj = item;
        if (internalHandler != null) {
            if (delay > 0) {
                internalHandler.sendMessageDelayed(message, delay);
            } else {
                internalHandler.sendMessage(message);
            }
        } else {
            LG.w("YoukuPlayerDataSource", "threadNotifyPlayer: internalHandler == null");
        }
    }

    @Override
    public void setLanguage(LanguageBean newLanguage) {
        this.language = newLanguage;
    }

    @Override
    public LanguageBean getLanguage() {
        PlayItem item = getCurrentItem();
        List<LanguageBean> languages = item == null ? null : item.getLanguages();
        if (languages != null && languages.size() > 0) {
            if (language == null || !languages.contains(language)) {
                language = languages.get(0);
            }
            for (int i = 0; i < languages.size(); i++) {
                LanguageBean bean = languages.get(i);
                if (bean.isplay) {
                    language = bean;
                    break;
                }
            }
        }

        return language;
    }

    @Override
    public void setCurrent(Bundle params) throws IllegalArgumentException {
        if (params == null) {
            throw new IllegalArgumentException("params should not be null");
        }
        bCanceled.set(true);
        if (bPaused.get()) {
            synchronized (lockPaused) {
                bPaused.set(false);
                lockPaused.notifyAll();
                LG.d("YoukuPlayerDataSource", "bPaused resume in setCurrent");
            }
        }
    }

    @Override
    public void getPlayAdImage(final PlayAdInfoListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (listener != null) {
                        PlayItem item = getCurrentItem();
                        listener.onComplete(item.getPlayAdImage(playerDataRequestListener));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "getCurrent").start();
    }

    @Override
    public void setPlaylistListener(PlaylistListener listener) {
        playlistListener = listener;
    }

    @Override
    public void requestVideoList() {
        notifyPlayerList(mPlayList);
    }

    @Override
    public void setPlayItemlistener(PlayItemListener listener) {
        playitemListener = listener;
    }

    @Override
    public final void setPlayerCallback(CallBack callback) {
        mCallback = callback;
    }

    @Override
    public void setDataSourcePlayListType(PlayListType type) {
        mPlayListType = type;
    }

}
