/*
 * Turns a server response into a PlayInfo: a VideoInfo for on-demand video, a LiveDetail for a
 * live stream, or a bare URI. The PlayInfo holds a ResultList of playable sources, each tagged
 * with stream type, quality and file type, plus a Bundle of extra values. For on-demand video,
 * each segmented quality list is written to a playlist file in the cache directory with CDN and
 * optional local P2P URLs. Each m3u8 quality list becomes one M3U8 entry that carries the segments
 * of the segmented list of the same quality. When the response has complete sid data, URLs go
 * through AntiPiracy.genEncyptUrl with the raw resource "aes" and the app GUID.
 */
package com.youku.player.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.youku.m3u8.SegUrl;
import com.youku.player.base.entity.LiveDetail;
import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.QualityConvertUtil;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.Attachment;
import com.youku.player.entity.SidData;
import com.youku.player.entity.VideoInfo;
import com.youku.player.entity.VideoInfo.VideoUrlResults.VideoUrlBean;
import com.youku.player.manager.MediaResource.FileType;
import com.youku.player.manager.MediaResource.Quality;
import com.youku.player.manager.MediaResource.StreamType;
import com.youku.player.setting.PlayerSettings;
import com.youku.tv.antipiracy.AntiPiracy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayInfo {
    public static final String EI_NEXT_EXIST = "next";// 是否存在下一集，bool值
    public static final String EI_FRONT_ADVERT_TIME = "front_advert_time";// 播放前广告时长，int值
    public static final String EI_CHANNELED = "channeled";// 频道ID
    public static final String EI_VID = "vid";// video id
    public static final String EI_QUALITY = "quality";// video quality
    public static final String EI_CID = "cid";
    public static final String EI_VIDEO_SOURCE_TYPE = "video_source_type";// 视频来源
    public static final String EI_CATECODE = "catecode";// 频道映射字段
    public static final String EI_DURATION_FROM_SERVER = "server_duration";// 从服务器返回的时长
    public static final String EI_URI = "uri";// 播放URI
    public static final String TAG = PlayInfo.class.getSimpleName();
    /**
     * Created lazily by buildResultList, so it stays null until the first add; isEmpty treats null
     * as empty.
     */
    public ResultList mResultList;
    public String mOadAdvertUrl;// oad广告
    /**
     * Created lazily by the putExtra overloads; the getters below return defaults while it is
     * null.
     */
    public Bundle mExtraInfo;
    /**
     * Left at 200 on a successful conversion; avalidCode compares against exactly 200.
     */
    public int playCode = 200;// 播放失败时的错误码
    public ArrayList<Attachment> attachment;
    public SidData sidData; // 返回sid等验证参数
    public String mTitle = null; // 视频名称
    /**
     * Overwritten by every processed bean, so it ends up holding the value from the last quality
     * list handled in convertVideoInfo2PlayInfo.
     */
    public int waterMark;// 水印标识
    public boolean mIsPartnerAd;// 是否为合作方广告;
    public int mStartPlayTime = 0;
    public int mAdStartPlayTime = 0;
    public int mSkipHeaderTime = 0;// 片头时间点
    public int mSkipTailTime = 0;// 片尾时间点

    /**
     * Returns null for null input. When status is not "success" or code is not 200, it returns a
     * PlayInfo with only playCode set. Otherwise each non-empty quality list adds one source and
     * the list is sorted. Example: a response with flvhd and m3u8_mp4 yields an MPEG4 FLUENCY
     * entry pointing at the cache file "<showid>_flvhd.m3u8". It also yields an M3U8 HIGH entry,
     * whose segments come from the mp4 list when that list exists.
     */
    public static PlayInfo convertVideoInfo2PlayInfo(VideoInfo videoInfo) {
        PlayInfo newPlayInfo = new PlayInfo();

        if (videoInfo == null) {
            LG.d(TAG, "convertVideoInfo2PlayInfo videoInfo is null.");
            newPlayInfo = null;
            return newPlayInfo;
        }

        if (videoInfo.status.equals("success") && videoInfo.code == 200) {
            newPlayInfo.mTitle = videoInfo.title;

            newPlayInfo.mSkipHeaderTime = videoInfo.getHeadAndTailPoint("head");
            newPlayInfo.mSkipTailTime = videoInfo.getHeadAndTailPoint("tail");
            newPlayInfo.sidData = videoInfo.sid_data;
            newPlayInfo.attachment = videoInfo.attachment;

            // On a new PlayInfo mResultList is still null, so this does nothing here;
            // buildResultList creates the list on first use.
            newPlayInfo.clearResultList();

            if (videoInfo.results != null) {
                // Each quality gets its own cache file name, so up to five playlist files exist
                // side by side. Later blocks overwrite waterMark and, if an ad file is found,
                // mOadAdvertUrl.
                if (hasResultList(videoInfo.results.flvhd)) {
                    handleFlvData(newPlayInfo, videoInfo.results.flvhd, videoInfo.showid, videoInfo.adv_result,
                            videoInfo.showid + "_flvhd.m3u8", MediaResource.Quality.FLUENCY);
                }

                if (hasResultList(videoInfo.results.mp4)) {
                    handleFlvData(newPlayInfo, videoInfo.results.mp4, videoInfo.showid, videoInfo.adv_result,
                            videoInfo.showid + "_mp4.m3u8", MediaResource.Quality.HIGH);
                }

                if (hasResultList(videoInfo.results.hd2)) {
                    handleFlvData(newPlayInfo, videoInfo.results.hd2, videoInfo.showid, videoInfo.adv_result,
                            videoInfo.showid + "_hd2.m3u8", MediaResource.Quality.HD2);
                }

                if (hasResultList(videoInfo.results.hd3)) {
                    handleFlvData(newPlayInfo, videoInfo.results.hd3, videoInfo.showid, videoInfo.adv_result,
                            videoInfo.showid + "_hd3.m3u8", MediaResource.Quality.HD1080P);
                }

                if (hasResultList(videoInfo.results.hd4)) {
                    handleFlvData(newPlayInfo, videoInfo.results.hd4, videoInfo.showid, videoInfo.adv_result,
                            videoInfo.showid + "_hd4.m3u8", MediaResource.Quality.HD4);
                }

                // The m3u8 blocks run after the segmented ones, so any non-empty m3u8 list
                // replaces mOadAdvertUrl with its first bean's adv value, whatever was set from an
                // ad file above.
                if (hasResultList(videoInfo.results.m3u8_flv)) {
                    handleM3u8Data(newPlayInfo, videoInfo.results.m3u8_flv, videoInfo, MediaResource.Quality.FLUENCY);
                }

                if (hasResultList(videoInfo.results.m3u8_mp4)) {
                    handleM3u8Data(newPlayInfo, videoInfo.results.m3u8_mp4, videoInfo, MediaResource.Quality.HIGH);
                }

                if (hasResultList(videoInfo.results.m3u8_hd)) {
                    // m3u8_hd --> hd2
                    handleM3u8Data(newPlayInfo, videoInfo.results.m3u8_hd, videoInfo, MediaResource.Quality.HD2);
                }

                if (hasResultList(videoInfo.results.m3u8_hd3)) {
                    handleM3u8Data(newPlayInfo, videoInfo.results.m3u8_hd3, videoInfo, MediaResource.Quality.HD1080P);
                }

                LG.d("adv", "Title:" + newPlayInfo.mTitle + "  advUrl : " + newPlayInfo.mOadAdvertUrl);
            }

            // Sorting happens only for a non-empty list; the order itself is decided by
            // ResultList.sort.
            newPlayInfo.sortResultList();
        } else {
            // mResultList stays null on this path, so isEmpty returns true and avalidCode returns
            // false.
            newPlayInfo.playCode = videoInfo.code;
        }
        return newPlayInfo;
    }

    /**
     * A list that holds only null elements still counts as present; callers skip null beans
     * themselves.
     */
    private static boolean hasResultList(ArrayList<VideoUrlBean> list) {
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Writes a text playlist: a "#ykp2p" header with P2P and CDN timeouts and retry counts, then
     * for each non-null bean a "#stream" line, an optional "p2purl" line and a "cdnurl" line. The
     * CDN timeout is 30 for HD4, 25 for HD1080P and 15 otherwise. IO errors are printed and
     * swallowed, so the caller still registers the path even if the file is missing or partial.
     */
    private static void packageYkP2PFile(File newDepackageFile, PlayInfo newPlayInfo, ArrayList<VideoUrlBean> list,
            Quality quality) {
        // An old file is deleted so the append-mode writer below starts from empty content; a
        // missing file is created instead.
        if (newDepackageFile.exists()) {
            newDepackageFile.delete();
        } else {
            try {
                newDepackageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("#ykp2p\n");
        stringBuffer.append("#p2p_timeout 5\n");
        stringBuffer.append("#p2p_retrycnt 3\n");
        if (quality == Quality.HD4) {
            stringBuffer.append("#cdn_timeout 30\n");
        } else if (quality == Quality.HD1080P) {
            stringBuffer.append("#cdn_timeout 25\n");
        } else {
            stringBuffer.append("#cdn_timeout 15\n");
        }
        stringBuffer.append("#cdn_retrycnt 3\n");
        for (int i = 0; i < list.size(); i++) {
            VideoUrlBean urlBean = list.get(i);
            if (urlBean == null) {
                continue;
            }
            newPlayInfo.waterMark = urlBean.watermark;
            String cdnFinalUrl = "";
            // 加密判断
            if (isEncyp(newPlayInfo.sidData)) {
                LG.d(TAG, "encyp ");
                // Takes the text between "fileid/" and the next "?", e.g. "…/fileid/ABC?x=1" gives
                // "ABC". It gives the rest of the URL when there is no "?", and null when there is
                // no "fileid/".
                String fileid = findParam(urlBean.url, "fileid/", "?");
                int resID = AppContext.getContext().getResources()
                        .getIdentifier("aes", "raw", AppContext.getContext().getPackageName());
                // The ctype is set on AntiPiracy's static state right before each generation call,
                // as in every encryption path in this class.
                AntiPiracy.setCtype("30");
                cdnFinalUrl = AntiPiracy.genEncyptUrl(
                        AppContext.getContext().getResources().openRawResource(resID),
                        urlBean.url,
                        newPlayInfo.sidData.sid,
                        fileid,
                        newPlayInfo.sidData.token,
                        newPlayInfo.sidData.oip,
                        AppContext.getInstance().playParams.GUID);
            } else {
                LG.d(TAG, "don't encyp");
                cdnFinalUrl = urlBean.url;
            }
            // Every stream line is marked ad=1, and the durations are copied unchanged from the
            // bean.
            stringBuffer.append("#stream duration=" + urlBean.seconds
                    + " duration_milliseconds_video=" + urlBean.milliseconds_video
                    + " duration_milliseconds_audio=" + urlBean.milliseconds_audio
                    + " ad=1" + "\n");

            // The P2P URL is written only when acceleration is available and a local port is
            // known. It is derived from the final CDN URL, encrypted or not, and precedes the
            // cdnurl line.
            if (PlayDataParams.accAvailable && !TextUtils.isEmpty(PlayDataParams.accPort)) {
                String p2pFinalUrl = getP2pFinalURL(cdnFinalUrl);
                p2pFinalUrl += "&ua=ott&st=vod";
                stringBuffer.append("p2purl " + p2pFinalUrl + "\n");
                LG.d(TAG, "PlayInfo >> p2purl: " + p2pFinalUrl);
            }
            stringBuffer.append("cdnurl " + cdnFinalUrl + "\n");
            LG.d(TAG, "PlayInfo >> cdnurl: " + cdnFinalUrl);
        }

        try {
            // Append mode is harmless because the file was emptied above. On a platform whose
            // default charset is UTF-8, the getBytes/new String round trip leaves the text
            // unchanged.
            FileWriter fileWriter = new FileWriter(newDepackageFile, true);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.append(new String(stringBuffer.toString().getBytes(), "utf-8"));
            // Closing the BufferedWriter flushes it and closes the underlying FileWriter; the
            // second close has no further effect.
            bufferedWriter.close();
            fileWriter.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for an empty URL or null info, and returns the URL unchanged when isEncyp fails.
     * Otherwise it returns the encrypted URL, built with the fileid cut from the URL path.
     * getUrlSegs calls it for every segment URL.
     */
    public static String genEncyptUrl4M3U8Proxy(String playUrl, VideoInfo videoInfo) {
        if (TextUtils.isEmpty(playUrl) || videoInfo == null) {
            LG.e(TAG, "genEncyptUrl4M3U8Proxy playUrl is null.");
            return "";
        }
        if (!isEncyp(videoInfo.sid_data)) {
            LG.d(TAG, "genEncyptUrl4M3U8Proxy don't ecnyp, return playUrl.");
            return playUrl;
        }

        // Collecting into a builder lets the length check below cover both a thrown exception and
        // an empty result, falling back to the plain URL in each case.
        StringBuilder cdnFinalUrl = new StringBuilder();
        try {
            String fileid = findParam(playUrl, "fileid/", "?");
            AntiPiracy.setCtype("30");
            int resID = AppContext.getContext().getResources()
                    .getIdentifier("aes", "raw", AppContext.getContext().getPackageName());
            cdnFinalUrl.append(AntiPiracy.genEncyptUrl(
                    AppContext.getContext().getResources().openRawResource(resID),
                    playUrl,
                    videoInfo.sid_data.sid,
                    fileid,
                    videoInfo.sid_data.token,
                    videoInfo.sid_data.oip,
                    AppContext.getInstance().playParams.GUID));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cdnFinalUrl.length() == 0) {
            return playUrl;
        }

        return cdnFinalUrl.toString();
    }

    /**
     * Returns null for a null or empty list. Otherwise it copies id, size, seconds and fileid from
     * each non-null bean and passes each URL through genEncyptUrl4M3U8Proxy. A list of only null
     * beans yields an empty, non-null list.
     */
    private static ArrayList<SegUrl> getUrlSegs(ArrayList<VideoUrlBean> list, VideoInfo videoInfo) {
        ArrayList<SegUrl> segs = null;
        if (list != null && list.size() > 0) {
            segs = new ArrayList<SegUrl>();

            for (int i = 0; i < list.size(); i++) {
                VideoUrlBean bean = list.get(i);
                if (bean == null) {
                    continue;
                }
                SegUrl segUrl = new SegUrl();
                segUrl.id = bean.id;
                segUrl.size = bean.size;
                segUrl.seconds = bean.seconds;
                segUrl.fileid = bean.fileid;
                segUrl.url = genEncyptUrl4M3U8Proxy(bean.url, videoInfo);
                segs.add(segUrl);
            }
        }
        return segs;
    }

    /**
     * Works like genEncyptUrl4M3U8Proxy, but the id passed to AntiPiracy is a vid rather than a
     * fileid. It uses videoid_play when that is non-empty and appears in the URL. Otherwise it
     * cuts the vid from the query: "…?vid=XYZ&type=m" gives "XYZ".
     */
    private static String genEncyptUrl(String playUrl, VideoInfo videoInfo) {
        if (TextUtils.isEmpty(playUrl) || videoInfo == null) {
            LG.e(TAG, "genEncyptUrl playUrl is null.");
            return "";
        }
        // 加密判断
        if (!isEncyp(videoInfo.sid_data)) {
            LG.d(TAG, "don't ecnyp, return playUrl.");
            return playUrl;
        }

        StringBuilder cdnFinalUrl = new StringBuilder();
        if (videoInfo != null && videoInfo.sid_data != null && !TextUtils.isEmpty(playUrl)) {
            try {
                String vid = videoInfo.videoid_play;
                if (TextUtils.isEmpty(vid) || playUrl.indexOf(vid) == -1) {
                    vid = findParam(playUrl, "vid=", "&");
                }

                String sid = videoInfo.sid_data.sid;
                AntiPiracy.setCtype("30");
                int resID = AppContext.getContext().getResources()
                        .getIdentifier("aes", "raw", AppContext.getContext().getPackageName());
                cdnFinalUrl.append(AntiPiracy.genEncyptUrl(AppContext.getContext().getResources()
                        .openRawResource(resID), playUrl, sid,
                        vid,
                        videoInfo.sid_data.token,
                        videoInfo.sid_data.oip,
                        AppContext.getInstance().playParams.GUID));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An exception or an empty result from AntiPiracy falls back to the unencrypted URL rather
        // than failing playback.
        if (cdnFinalUrl.length() == 0) {
            return playUrl;
        }

        return cdnFinalUrl.toString();
    }

    /**
     * Returns true only when sidData is non-null and token, sid and oip are all non-empty. This
     * single rule decides whether any URL in the class is encrypted.
     */
    private static boolean isEncyp(SidData sidData) {
        if (sidData == null) {
            LG.e(TAG, "isEncyp sidData is null, false.");
            return false;
        }
        if (TextUtils.isEmpty(sidData.token) || TextUtils.isEmpty(sidData.sid)
                || TextUtils.isEmpty(sidData.oip)) {
            LG.e(TAG, "isEncyp token is null, false.");
            return false;
        }
        return true;
    }

    private static String getP2pFinalURL(final String cdnFinalUrl) {
        String p2pFinalUrl = cdnFinalUrl;
        // The lookbehind's empty alternative always matches, so in effect this finds the first run
        // of word characters joined by dots anywhere in the URL.
        String regex = "(?<=//|)((\\w)+\\.)+\\w+";// 匹配域名的正则表达式
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(p2pFinalUrl);
        if (matcher.find()) {
            String host = "http://" + matcher.group();// 截出域名
            p2pFinalUrl = p2pFinalUrl.replace(host, "http://127.0.0.1:" + PlayDataParams.accPort + "/" + matcher.group());// 由域名获取真正的加速链接

            LG.d("PlayInfo", "getP2pFinalURL find " + p2pFinalUrl + " ,host : " + host);
        } else {
            LG.d("PlayInfo", "getP2pFinalURL not find. ");
        }
        return p2pFinalUrl;
    }

    // 截取startTag之后、endTag之前的内容；找不到startTag时返回null
    private static synchronized String findParam(String source, String startTag, String endTag) {
        try {
            int start = source.indexOf(startTag);
            if (start != -1) {
                String value = source.substring(start + startTag.length());
                int end = value.indexOf(endTag);
                if (end != -1) {
                    value = value.substring(0, end);
                }
                return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The segments do not come from the m3u8 list itself. They come from the segmented list of the
     * same quality: FLUENCY uses flvhd, HIGH uses mp4, HD2 uses hd2 and HD1080P uses hd3. Any
     * other quality, or a missing segmented list, gives null segs.
     */
    private static void handleM3u8Data(PlayInfo newPlayInfo, ArrayList<VideoUrlBean> list, VideoInfo videoInfo,
            Quality quality) {
        ArrayList<SegUrl> segs = null;
        if (videoInfo != null && videoInfo.results != null) {
            switch (quality) {
            case FLUENCY:
                if (hasResultList(videoInfo.results.flvhd)) {
                    segs = getUrlSegs(videoInfo.results.flvhd, videoInfo);
                }
                break;

            case HIGH:
                if (hasResultList(videoInfo.results.mp4)) {
                    segs = getUrlSegs(videoInfo.results.mp4, videoInfo);
                }
                break;

            case HD2:
                if (hasResultList(videoInfo.results.hd2)) {
                    segs = getUrlSegs(videoInfo.results.hd2, videoInfo);
                }
                break;

            case HD1080P:
                if (hasResultList(videoInfo.results.hd3)) {
                    segs = getUrlSegs(videoInfo.results.hd3, videoInfo);
                }
                break;

            default:
                break;
            }
        }

        // Only the first bean is used, for its watermark, its URL and its adv. The caller has
        // already checked that the list is non-empty.
        newPlayInfo.waterMark = list.get(0).watermark;
        newPlayInfo.buildResultList(genEncyptUrl(list.get(0).url, videoInfo), StreamType.M3U8, quality, FileType.SINGLE_NET, segs);
        newPlayInfo.mOadAdvertUrl = list.get(0).adv;
    }

    /**
     * Adds the local path of the written playlist as an MPEG4 SINGLE_NET source. The path is never
     * empty, so an entry is always added. A non-empty ad file from AdInfo for this show then
     * becomes mOadAdvertUrl.
     */
    private static void handleFlvData(PlayInfo newPlayInfo, ArrayList<VideoUrlBean> list, String showId,
            AdInfo adInfo, String name, Quality quality) {
        File cacheFile = new File(AppContext.getContext().getCacheDir(), name);
        packageYkP2PFile(cacheFile, newPlayInfo, list, quality);
        newPlayInfo.buildResultList(cacheFile.getPath(), StreamType.MPEG4, quality, FileType.SINGLE_NET);

        if (adInfo != null) {
            File oadFile = adInfo.getADFile(showId, newPlayInfo.sidData);
            if (oadFile != null && oadFile.exists() && oadFile.length() > 0) {
                newPlayInfo.mOadAdvertUrl = oadFile.getPath();
            }
        }
    }

    /**
     * Returns null for null input. Otherwise it adds up to two M3U8 LIVE entries: the live URL as
     * HIGH and the lower URL as FLUENCY. Either is skipped when empty. The list is not sorted
     * here, and playCode stays 200.
     */
    public static PlayInfo convertLiveDetail2PlayInfo(LiveDetail liveDetail) {
        PlayInfo newPlayInfo = null;
        if (liveDetail != null) {
            newPlayInfo = new PlayInfo();
            newPlayInfo.mTitle = liveDetail.getVideoLive().getName();
            newPlayInfo.buildResultList(liveDetail.getVideoLive().getLiveUrl(),
                    MediaResource.StreamType.M3U8,
                    MediaResource.Quality.HIGH,
                    MediaResource.FileType.LIVE);
            newPlayInfo.buildResultList(liveDetail.getVideoLive().getLowerUrl(),
                    MediaResource.StreamType.M3U8,
                    MediaResource.Quality.FLUENCY,
                    MediaResource.FileType.LIVE);
        }
        return newPlayInfo;
    }

    /**
     * Returns null for an empty URI. A URI starting with "http:/" becomes an M3U8 network source.
     * Anything else, including "https:", is treated as a local MPEG4 file. Quality follows the
     * preferred definition in PlayerSettings, and the URI is also stored under EI_URI.
     */
    public static PlayInfo convertURI2PlayInfo(String uri, String videoTitle) {
        PlayInfo playInfo = null;
        if (!TextUtils.isEmpty(uri)) {
            playInfo = new PlayInfo();
            playInfo.mTitle = videoTitle;
            FileType fileType = FileType.SINGLE_NET;
            StreamType streamType = StreamType.M3U8;

            if (!uri.startsWith("http:/")) {
                streamType = StreamType.MPEG4;
                fileType = FileType.LOCAL;
            }

            playInfo.buildResultList(uri, streamType,
                    QualityConvertUtil.definition2Quality(PlayerSettings.getPreferDefinition()), fileType);
            playInfo.putExtra(EI_URI, uri);
        }
        return playInfo;
    }

    public boolean isEmpty() {
        return mResultList == null || mResultList.isEmpty();
    }

    /**
     * All putExtra overloads share one lazily created Bundle, so a later put under the same key
     * replaces the earlier value whatever its type.
     */
    public void putExtra(String key, String value) {
        if (mExtraInfo == null) {
            mExtraInfo = new Bundle();
        }
        mExtraInfo.putString(key, value);
    }

    /**
     * 服务器返回的时长
     * 
     * @param durationInfo
     */
    public void putDurationInfo(String durationInfo) {
        putExtra(EI_DURATION_FROM_SERVER, durationInfo);
    }

    public void putExtra(String key, int value) {
        if (mExtraInfo == null) {
            mExtraInfo = new Bundle();
        }
        mExtraInfo.putInt(key, value);
    }

    public void putExtra(String key, boolean value) {
        if (mExtraInfo == null) {
            mExtraInfo = new Bundle();
        }
        mExtraInfo.putBoolean(key, value);
    }

    public void putNextExist(boolean exist) {
        LG.d("PlayInfo", "exist:" + exist);
        putExtra(EI_NEXT_EXIST, exist);
    }

    public void putFrontAdvertTime(int time) {
        LG.d("PlayInfo", "time:" + time);
        putExtra(EI_FRONT_ADVERT_TIME, time);
    }

    public void putDefaultDefinition(int quality) {
        putExtra(EI_QUALITY, quality);
    }

    public void putVideoSourceType(String sourceType) {
        putExtra(EI_VIDEO_SOURCE_TYPE, sourceType);
    }

    public void putVid(String vid) {
        putExtra(EI_VID, vid);
    }

    public void putCateCode(String cateCode) {
        putExtra(EI_CATECODE, cateCode);
    }

    public void putChanneled(String channeled) {
        putExtra(EI_CHANNELED, channeled);
    }

    public void putCid(int cid) {
        putExtra(EI_CID, cid);
    }

    public boolean isNextExist() {
        return getBooleanFromKey(EI_NEXT_EXIST);
    }

    public boolean avalidCode() {
        return (playCode == 200) ? true : false;
    }

    /**
     * Returns false both when no Bundle exists and when the key is missing.
     */
    public boolean getBooleanFromKey(String key) {
        return (mExtraInfo != null) ? mExtraInfo.getBoolean(key, false) : false;
    }

    public int getIntFromKey(String key) {
        return (mExtraInfo != null) ? mExtraInfo.getInt(key, 0) : 0;
    }

    /**
     * Returns "" only when no Bundle exists. A missing key in an existing Bundle returns null,
     * following Bundle.getString.
     */
    public String getStringFromKey(String key) {
        return mExtraInfo == null ? "" : mExtraInfo.getString(key);
    }

    /**
     * The list is created even when the URL is empty, so a PlayInfo whose URLs were all empty has
     * a non-null but empty list.
     */
    private void buildResultList(String url, StreamType streamType, Quality quality, FileType fileType) {
        if (mResultList == null) {
            mResultList = new ResultList();
        }
        if (!TextUtils.isEmpty(url)) {
            mResultList.add(url, streamType, quality, fileType);
        }
    }

    /**
     * Same as the overload above, but also stores the segment list, which may be null.
     */
    private void buildResultList(String url, StreamType streamType, Quality quality, FileType fileType,
            ArrayList<SegUrl> segs) {
        if (mResultList == null) {
            mResultList = new ResultList();
        }
        if (!TextUtils.isEmpty(url)) {
            mResultList.add(url, streamType, quality, fileType, segs);
        }
    }

    private void sortResultList() {
        if (mResultList != null && !mResultList.isEmpty()) {
            mResultList.sort();
        }
    }

    private void clearResultList() {
        if (mResultList != null) {
            mResultList.clear();
        }
    }
}
