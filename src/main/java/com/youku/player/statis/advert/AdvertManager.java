/*
 * Turns ad strategy data into timed exposure reports and sends each one when playback reaches its
 * point. initOADInfo flattens the start, in-progress and end exposures of every pre-roll item into
 * the shared adverts list, shifting times by the length of the items before it.
 * sendExposedPointAdvert then sends and removes the ones now due, and sendODDAdvert sends whatever
 * is left after playback. Pause-ad data is kept apart, and its start and end exposures are sent on
 * request. Each report goes either through the Countly tracking SDK or as an HTTP request on a
 * background thread, with a cookie attached for matching URLs.
 */
package com.youku.player.statis.advert;

import android.text.TextUtils;

import cn.com.mma.mobile.tracking.api.Countly;

import com.youku.player.base.api.RequestParam;
import com.youku.player.base.api.ThreadTools;
import com.youku.player.base.api.URLContainer;
import com.youku.player.base.logger.LG;
import com.youku.player.base.parser.JSONParser;
import com.youku.player.base.utils.CookieHelper;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.AdInfo.VAL_Item;
import com.youku.player.entity.AdInfo.VAL_Item.SU_Item_E;
import com.youku.player.manager.AppContext;
import com.youku.player.setting.PlayerSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告管理
 */

public class AdvertManager {
    private static final String TAG = "AdvertManager";

    private static final String ADVERT_TYPE_OAD = "ADVERT_TYPE_OAD";

    private static final String ADVERT_TYPE_PAD = "ADVERT_TYPE_PAD";


    /**
     * Pending pre-roll reports with absolute times; entries leave the list once sent, which keeps
     * each from being sent twice through the timed path.
     */
    private List<Advert> adverts = new ArrayList<Advert>();

    private AdInfo pauseAdInfo = null;
    private AdInfo oadInfo = null;

    /**
     * Total pre-roll seconds from the last accepted AdInfo; the timed send counts down from it.
     */
    private int advertLength = 0;


    /**
     * When set, its cookie replaces the one stored in PlayerSettings for API reports.
     */
    public static CookieCallback mCookieCallback = null;

    /**
     * Created eagerly, so the Countly setup in the constructor runs when this class first loads,
     * and AppContext must already hold a context by then.
     */
    private static final AdvertManager advertManager = new AdvertManager();

    public static AdvertManager getInstance() {
        return advertManager;
    }

    private AdvertManager() {
        Countly.sharedInstance().init(AppContext.getContext(), URLContainer.YOUKU_WIRELESS_AD_SDKCONFIG_URL);
        Countly.sharedInstance().setLogState(false);
    }

    public int getAdvertLength() {
        return advertLength;
    }

    public List<String> getAdvertPlayUrls() {
        List<String> playUrls = new ArrayList<String>();

        if (oadInfo == null) {
            return playUrls;
        }

        if (oadInfo.VAL == null || oadInfo.VAL.size() <= 0) {
            return playUrls;
        }
        // The RS of each non-null item is collected in order, so the list follows ad play order; a
        // null RS is added as it is.
        for (VAL_Item valItem : oadInfo.VAL) {
            if (valItem == null) {
                continue;
            }
            playUrls.add(valItem.RS);
        }

        return playUrls;
    }

    /**
     * 初始化广告策略数据
     */
    public void initOADInfo(AdInfo adInfo) {
        LG.d(TAG, "initOADInfo adInfo : " + adInfo);
        // Invalid or empty input is ignored and leaves the previous list, info and length in
        // place.
        if (adInfo == null || adInfo.VAL == null || adInfo.VAL.size() <= 0) {
            return;
        }

        adverts.clear();

        oadInfo = adInfo;

        advertLength = adInfo.totalAL_Seconds;

        List<VAL_Item> valItems = adInfo.VAL;

        int timeOffset = 0;

        // Example: items with AL 15 and 30 get offsets 0 and 15, so a second-item SUE with T 2
        // lands at 15 + 30 + 2 = 47. Null items are skipped and add no length.
        for (int i = 0; i < valItems.size(); i++) {
            VAL_Item valItem = valItems.get(i);
            if (valItem == null) {
                continue;
            }
            parseVALItemToAdverts(valItem, timeOffset);
            timeOffset = timeOffset + valItem.AL;
        }
        LG.d(TAG, "putOADInfo size : " + adverts.size() + " adverts : " + adverts);
    }

    /**
     * 初始化暂停广告策略数据
     */
    public void initPauseOADInfo(AdInfo adInfo) {
        LG.d(TAG, "initPauseOADInfo adInfo : " + adInfo);
        pauseAdInfo = adInfo;
    }

    /**
     * 根据播放时间点发送广告信息
     *
     * @param point 秒
     */
    public synchronized void sendExposedPointAdvert(int point) {
        // point is read as seconds left in the ad run: with advertLength 45 and point 30,
        // currentPoint is 15, and every report due at 15 seconds or earlier goes out.
        int currentPoint = advertLength - point;

        LG.d(TAG, "sendExposedPointAdvert point : " + point + ", advertLength : " + advertLength + " ,currentPoint : " + currentPoint + " ,size : " + adverts.size());

        // Due reports are collected first because disposeAdverts removes them from adverts;
        // removing while iterating adverts here would throw ConcurrentModificationException.
        List<Advert> disPosedAdverts = new ArrayList<Advert>();

        for (Advert advert : adverts) {
            if (advert == null) {
                continue;
            }
            int exposeTime = advert.getExposedTime();

            LG.d(TAG, "sendExposedPointAdvert exposeTime : " + exposeTime);
            if (exposeTime <= currentPoint) {
                disPosedAdverts.add(advert);
            }
        }

        disposeAdverts(disPosedAdverts, ADVERT_TYPE_OAD);
    }

    /**
     * 播放结束后发送所有的广告，无论播放到了哪个时间点
     */
    public void sendODDAdvert() {
        LG.d(TAG, "sendODDAdvert adverts size before : " + adverts.size());

        List<Advert> dispostAdverts = new ArrayList<Advert>();
        // A copy is passed for the same reason: disposeAdverts removes from adverts while
        // iterating the list it receives.
        dispostAdverts.addAll(adverts);

        disposeAdverts(dispostAdverts, ADVERT_TYPE_OAD);

        LG.d(TAG, "sendODDAdvert adverts size after : " + adverts.size());
        adverts.clear();
    }

    /**
     * 上报暂停广告的结束曝光（SUE）
     */
    public synchronized void sendPauseADSUE() {
        LG.d(TAG, "disposePauseADSUE");

        VAL_Item valItem = null;

        if (pauseAdInfo != null) {
            List<VAL_Item> valItems = pauseAdInfo.VAL;
            if (valItems != null && valItems.size() > 0) {
                valItem = valItems.get(0);
            }
        }

        if (valItem != null) {
            LG.d(TAG, "PauseADSUS");

            List<Advert> pauseAdverts = convertValueItemToAdverts(valItem.SUE,
                    0);

            // Cleared before sending, so a repeated end call sends nothing until initPauseOADInfo
            // supplies new data; the start path below does not clear it and may send again.
            pauseAdInfo = null;

            disposeAdverts(pauseAdverts, ADVERT_TYPE_PAD);
        }
    }

    /**
     * 上报暂停广告的开始曝光（SUS）
     */
    public void sendPauseADSUS() {
        LG.d(TAG, "disposePauseADSUS");

        VAL_Item valItem = null;

        if (pauseAdInfo != null) {
            List<VAL_Item> valItems = pauseAdInfo.VAL;
            if (valItems != null && valItems.size() > 0) {
                valItem = valItems.get(0);
            }
        }

        if (valItem != null) {
            LG.d(TAG, "PauseADSUS");
            List<Advert> pauseAdverts = convertValueItemToAdverts(valItem.SUS, 0);
            disposeAdverts(pauseAdverts, ADVERT_TYPE_PAD);
        }
    }


    /**
     * 广告结构转换
     *
     * @param sus 曝光点列表
     * @param timeOffset 曝光时间偏移（秒）
     * @return 转换后的广告列表，列表为空时返回null
     */
    private List<Advert> convertValueItemToAdverts(List<SU_Item_E> sus, int timeOffset) {
        // Returns null for a missing or empty list, but an empty list when every item is null or
        // has no URL, so callers check both.
        if (sus == null || sus.size() <= 0) {
            return null;
        }

        List<Advert> valItemAdverts = new ArrayList<Advert>();

        for (SU_Item_E susItem : sus) {
            if (susItem == null || TextUtils.isEmpty(susItem.U)) {
                continue;
            }

            Advert advert = new Advert();

            // T is relative to its own item; adding timeOffset makes it relative to the whole ad
            // run.
            advert.setExposedTime(susItem.T + timeOffset);
            advert.setExposedUrl(susItem.U);
            advert.setExposedType(susItem.SDK);

            valItemAdverts.add(advert);
        }
        return valItemAdverts;
    }

    /**
     * 将 AdInfo.VAL_Item 转换为 Advert List
     *
     * @param valItem 广告条目
     * @param AL_seconds 该条目之前的广告总时长（秒）
     * @return 全部待发送广告
     */
    private List<Advert> parseVALItemToAdverts(VAL_Item valItem, int AL_seconds) {
        List<Advert> valItemAdverts = convertValueItemToAdverts(valItem.SUS, AL_seconds);
        if (valItemAdverts != null && valItemAdverts.size() > 0) {
            LG.d(TAG, "parseVALItemToAdverts SUS : " + AL_seconds);
            adverts.addAll(valItemAdverts);
        }
        valItemAdverts = convertValueItemToAdverts(valItem.SU, AL_seconds);
        if (valItemAdverts != null && valItemAdverts.size() > 0) {
            LG.d(TAG, "parseVALItemToAdverts SU : " + AL_seconds);
            adverts.addAll(valItemAdverts);
        }
        // End reports are shifted past the item's own length, so their T counts from the item's
        // end, while SUS and SU count from its start.
        valItemAdverts = convertValueItemToAdverts(valItem.SUE, valItem.AL + AL_seconds);
        if (valItemAdverts != null && valItemAdverts.size() > 0) {
            LG.d(TAG, "parseVALItemToAdverts SUE : " + AL_seconds);
            adverts.addAll(valItemAdverts);
        }

        LG.d(TAG, "parseVALItemToAdverts adverts : " + adverts);

        // Returns the whole shared adverts list, not only this item's reports.
        return adverts;

    }

    /**
     * 发送广告曝光，贴片广告同时从待发送列表中移除
     */
    private void disposeAdverts(List<Advert> dispositAdverts, String type) {
        if (dispositAdverts == null || dispositAdverts.size() <= 0) {
            return;
        }

        for (Advert advert : dispositAdverts) {
            if (ADVERT_TYPE_OAD.equals(type)) {
                // Only pre-roll reports are removed; List.remove matches by identity because
                // Advert has no equals, so it finds the exact instances taken from adverts.
                adverts.remove(advert);
            }
            sendAdvertExpose(advert);
        }
    }

    private void sendAdvertExpose(Advert advert) {
        LG.d(TAG, "sendExposeUrl advert : " + advert);
        //曝光类型(0：API上报；1：SDK上报)
        if (advert.getExposedType() == 1) {
            sendExposeUrlBySDK(advert.getExposedUrl());
        } else {
            sendExposeUrlByAPI(advert.getExposedUrl());
        }

    }

    /**
     * 通过SDK上报
     *
     * @param url 曝光点URL
     */
    private void sendExposeUrlBySDK(String url) {
        LG.d(TAG, "sendExposeUrlViaSDK url=" + url);
        Countly.sharedInstance().onExpose(url);
    }

    /**
     * 通过API上报
     *
     * @param url 曝光点URL
     */
    private static void sendExposeUrlByAPI(String url) {
        LG.d(TAG, "sendExposeUrlByAPI url = " + url);
        final RequestParam param = new RequestParam(new JSONParser(null)).setURL(url);
        // Cookies are handled only for URLs CookieHelper accepts; the cookie comes from the
        // callback if one is registered, else from the saved setting, and may be empty.
        if (CookieHelper.isMatch(url)) {
            param.isSetCookie = true;
            param.isUpdateCookie = true;
            param.isCoverCookie = false;

            String requestCookie = "";

            if (mCookieCallback != null) {
                requestCookie = mCookieCallback.getAdCookie();
            } else {
                requestCookie = PlayerSettings.getPlayRequestCookie(AppContext.getContext());
            }

            LG.d(TAG, "sendExposeUrlByAPI request Cookie set : " + !TextUtils.isEmpty(requestCookie));

            CookieHelper.setRequestCookie(param, requestCookie);
        }
        // The request runs on a separate thread so the caller is not blocked; failures are only
        // printed.
        ThreadTools.startNormalThread(new Runnable() {

            @Override
            public void run() {
                try {
                    AppContext.getInstance().getPlayerClient().request(param);
                    LG.d(TAG, "sendExposeUrlByAPI response url : " + url + " ,baseURL : " + param.baseURL);

                    // The response cookie is saved only when baseURL still equals the original url
                    // after the request.
                    if (url.equals(param.baseURL) && CookieHelper.isMatch(url)) {
                        CookieHelper.saveCookie(CookieHelper.getResponseCookieStr(param));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    public static String testAd(String url) {
        String _url = "";
        // Null or empty input yields an empty string; otherwise one fixed host prefix is swapped
        // for another and the rest of the URL is kept.
        if (TextUtils.isEmpty(url)) {
            return _url;
        }
        url = url.replace("http://ad-val.example", "http://10.10.79.174");
        LG.d("testAd url : " + url);
        return url;
    }
}
