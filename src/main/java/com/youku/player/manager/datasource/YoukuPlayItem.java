/*
 * Represents one network video and loads its playback details, either through a caller-supplied
 * PlayerDataRequest or through a synchronous HTTP request that carries stored cookies.
 * getPlayDetail checks the vid, tells the BizzListener that loading has started, and fills the
 * inherited videoInfo, title and duration fields, plus the language list. createPlayInfo later
 * turns that stored videoInfo into a PlayInfo, so it should run after a detail load has succeeded.
 * The same item also fetches the pause-ad image and builds an album play list from
 * videoInfo.showid.
 */
package com.youku.player.manager.datasource;

import android.text.TextUtils;

import com.youku.player.PlayerDataRequest;
import com.youku.player.base.api.RequestParam;
import com.youku.player.base.api.YoukuPlayerClient;
import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.CookieHelper;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.DetailTVList;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.PlayInfo;
import com.youku.player.setting.PlayerSettings;
import com.youku.player.statis.advert.AdvertManager;
import com.youku.player.statis.data.TrackYoukuStatis;

import java.util.ArrayList;
import java.util.List;

public class YoukuPlayItem extends PlayItem {

    /**
     * Cleared and refilled from videoInfo.audiolang after a successful detail load; if audiolang
     * is null, the previous contents stay. getLanguages returns this same list object.
     */
    private List<VideoInfo.LanguageBean> mLanguageList = new ArrayList<VideoInfo.LanguageBean>();
    /** 优酷视频专辑信息数据 **/
    private boolean hasAlbumInfo = false;

    public YoukuPlayItem(PlayItemBuilder mPlayItemBuilder) {
        super(mPlayItemBuilder);
    }

    private boolean requestAlbumInfo() throws Exception {
        if (!hasAlbumInfo) {
        }
        return hasAlbumInfo;
    }

    @Override
    public PlayInfo createPlayInfo() {
         // The extra fields are filled only when the conversion gives a non-empty, valid PlayInfo.
         // Otherwise the result is still returned (it may be null or empty), so callers must check
         // it themselves.
         PlayInfo playInfo = PlayInfo.convertVideoInfo2PlayInfo(videoInfo);
         if (null != playInfo && !playInfo.isEmpty() && playInfo.avalidCode()) {
            playInfo.putDurationInfo(duration);
            playInfo.putCateCode(cateCode);
            playInfo.mStartPlayTime = getStartPosition();
            playInfo.mAdStartPlayTime = getAdStartPosition();
            playInfo.putVid(getVid());
            playInfo.putCid(getCid());
            playInfo.putVideoSourceType("net");
        } else {
            LG.w("PlayItem", "createPlayInfo info.isEmpty()");
        }
        return playInfo;
    }

    @Override
    public AdInfo getPlayAdImage(PlayerDataRequest requestListener) throws Exception {
        // A supplied PlayerDataRequest takes priority; without one, the ad is requested
        // synchronously by vid and any exception goes to the caller.
        AdInfo ad = null;
        if (null != requestListener) {
            ad = requestListener.fetchPauseAdvert(getVid());
        } else {
            ad = syncRequest(YoukuPlayerClient.getPlayAdImageParam(getVid()));
            LG.d("PlayItem", "getPlayAdImage:,adinfo:" + ad);
        }
        return ad;
    }

    @Override
    public boolean hasAlbum() {
        // A positive vcount is the only test; no request is made.
        return vcount > 0;
    }

    @Override
    public PlayList<PlayItem> getAlbumPlayList() {
        // The list stays empty when videoInfo is null, when the request throws (the exception is
        // printed and swallowed), or when the status is not "success".
        PlayList<PlayItem> playList = new PlayList<PlayItem>();
        if (null != videoInfo) {
            RequestParam<DetailTVList> req = YoukuPlayerClient.getVideoAlbumListInfo(videoInfo.showid);
            DetailTVList detailTVList = null;
            try {
                detailTVList = syncRequest(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != detailTVList && "success".equals(detailTVList.status)) {
                // The page size is fixed at 20, the current page comes from playOrder and the
                // total from completed. Each result becomes a new item built only from its video
                // id, title, stage text and poster.
                playList.setPageSize(20);
                playList.setCurrentPage(playOrder);
                playList.setTotal(detailTVList.completed);
                for (DetailTVList.result result : detailTVList.results) {
                    PlayItemBuilder builder = new PlayItemBuilder(result.videoid);
                    builder.title = result.title;
                    builder.summary = result.show_videostage;
                    builder.posterImgUrl = result.img;
                    playList.add(new YoukuPlayItem(builder));
                }
            }
        }
        return playList;
    }

    @Override
    public void getPlayDetail(BizzListener requestListener, PlayerDataRequest callbackRequest) throws Exception {
        LG.d("PlayItem", "getCurrent vid:" + getVid());
        // An empty or null vid fails at once with ERROR_UNKNOWN, and no request is made.
        if (TextUtils.isEmpty(getVid())) {
            LG.w("PlayItem", "unkown error");
            if (requestListener != null) {
                requestListener.onFailed(DataSource.LoadingStateListener.BizzType.PLAYINFO, DataSource.LoadingStateListener.ERROR_UNKNOWN, "");
            }
        } else {
            if (requestListener != null) {
                requestListener.onStart(DataSource.LoadingStateListener.BizzType.PLAYINFO);
            }
            // This overwrites videoInfo. Exceptions from either load path reach the caller without
            // onFailed being sent.
            requestPlayDetail(requestListener, callbackRequest);
            // ERROR_PLAYINFO_EMPTY is reported only for a non-null videoInfo whose status is not
            // "success"; a null videoInfo triggers no callback here.
            if (null != videoInfo && !"success".equals(videoInfo.status)) {
                LG.d("PlayItem", "getPlayDetail videoInfo == null");
                if (requestListener != null) {
                    requestListener.onFailed(DataSource.LoadingStateListener.BizzType.PLAYINFO, DataSource.LoadingStateListener.ERROR_PLAYINFO_EMPTY, "播放信息获取失败");
                }
            }
        }
    }

    private void requestPlayDetail(BizzListener requestListener, PlayerDataRequest callbackRequest) throws Exception {
        if (null != requestListener) {
            // onPlayflowStart fires before either load path. TrackYoukuStatis.playRequest runs
            // only if the chosen path returns normally.
            requestListener.onPlayflowStart(this, 0);
        }
        if (null != callbackRequest) {
            LG.d("PlayerSDK", "requestPlayDetailFromCallback");
            requestPlayDetailFromCallback(requestListener, callbackRequest);
        } else {
            LG.d("PlayerSDK", "requestPlayDetailFromHttp");
            requestPlayDetailFromHttp(requestListener);
        }
        TrackYoukuStatis.playRequest();
    }

    /**
     * 从回调获取playDetail
     *
     * @param requestListener
     * @throws Exception
     */
    private void requestPlayDetailFromCallback(BizzListener requestListener, PlayerDataRequest callbackRequest) throws Exception {
        if (null != callbackRequest) {
            // The language code is passed when present and non-empty; otherwise the literal
            // "default" is used.
            videoInfo = callbackRequest.fetchPlayDetail(language != null && !TextUtils.isEmpty(language.langcode) ? language.langcode : "default");
            if (null != videoInfo && "success".equals(videoInfo.status)) {
                setTitle(videoInfo.title);
                // Pre-roll ads are parsed from adv_result on this path, while the HTTP path parses
                // the raw response body instead.
                videoInfo.parsePreAD(videoInfo.adv_result);
                AdvertManager.getInstance().initOADInfo(videoInfo.adv_result);
                duration = String.valueOf(videoInfo.totalseconds);

                if (null != videoInfo.audiolang) {
                    mLanguageList.clear();
                    mLanguageList.addAll(videoInfo.audiolang);
                }
                // A "tudou" type (case-insensitive) turns the proxy off and any other type turns
                // it on. This writes to the shared AppContext play parameters, so later playback
                // sees the change. Only the callback path does this.
                if (!TextUtils.isEmpty(videoInfo.type) && "tudou".equalsIgnoreCase(videoInfo.type)) {
                    AppContext.getInstance().playParams.setStartProxy(false);
                    LG.d("PlayItem", "TUDOU video, don't start proxy.");
                } else {
                    AppContext.getInstance().playParams.setStartProxy(true);
                    LG.d("PlayItem", "YOUKU video, start proxy");
                }
            } else {
                LG.e("PlayerSDK", "PlayerSDK >> request playDetialData Error");
            }
        } else {
            LG.e("PlayerSDK", "requestPlayDetailFromCallback requestListener is null.");
        }
    }

    /**
     * 从http解析返回获取playDetail
     *
     * @param requestListener
     * @throws Exception
     */
    private void requestPlayDetailFromHttp(BizzListener requestListener) throws Exception {
        RequestParam<VideoInfo> req = YoukuPlayerClient.getPlayDetailParam(getVid(), language);
        // The stored play cookie is attached before the request. The response cookie is saved
        // right after it, whether or not the result succeeded.
        req.isSetCookie = true;
        req.isUpdateCookie = true;
        req.isCoverCookie = true;
        CookieHelper.setRequestCookie(req, PlayerSettings.getPlayRequestCookie(AppContext.getContext()));
        videoInfo = syncRequest(req);
        CookieHelper.saveCookie(CookieHelper.getResponseCookieStr(req));
        if (null != videoInfo && "success".equals(videoInfo.status)) {
                // Title, ads, duration and languages are applied only when the status is "success"
                // and the code is 200. For any other code, videoInfo stays assigned and only a log
                // line is written.
                if (videoInfo.code == 200) {
                setTitle(videoInfo.title);
                videoInfo.parsePreAD(req.entryContent);
                AdvertManager.getInstance().initOADInfo(videoInfo.adv_result);
                duration = String.valueOf(videoInfo.totalseconds);

                if (null != videoInfo.audiolang) {
                    mLanguageList.clear();
                    mLanguageList.addAll(videoInfo.audiolang);
                }
            } else {
                LG.e("PlayerSDK", "PlayerSDK >> request playDetialData success > code : " + videoInfo.code);
            }
        } else {
            LG.e("PlayerSDK", "PlayerSDK >> request playDetialData Error");
        }
    }

    @Override
    public List<VideoInfo.LanguageBean> getLanguages() {
        // Returns the live list, which the next detail load may clear and refill.
        return mLanguageList;
    }

    @Override
    public PlayItemBuilder toBuilder() {
        return mPlayItemBuilder;
    }
}
