/*
 * Holds the identifying parameters for playback: device identifiers, user agent, vendor, site,
 * client type, app name and session. The constructor fills most fields once, applying defaults for
 * a missing site or client type. verificationParams can be called later to recheck that vendor and
 * appName are still set. The acc fields are static and shared by every instance, while the proxy
 * flag belongs to each instance.
 */
package com.youku.player.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.youku.YKAnTracker.tool.CommonUnitil;
import com.youku.player.base.logger.LG;
import com.youku.player.entity.PlayerTypes;

import org.openudid.OpenUDID_manager;

/**
 * 数据参数.
 */
public class PlayDataParams {

    private static final String TAG = PlayDataParams.class.getSimpleName();

    /**
     * GUID
     */
    public String GUID;
    /**
     * 访问的域名
     */
    public String site = "1";
    public String cType;
    /**
     * 每个接入方都会有个pid
     */
    public String pid = "40bf5dff3a73f6e7";
    /**
     * UA,包含SDK版本、系统版本和设备型号
     */
    public String User_Agent;
    /**
     * 用户id
     */
    public String userId;
    /**
     * session
     */
    public String sessionId = null;
    /**
     * 厂商
     */
    public String vendor;
    /**
     * 包名
     */
    public String appName;
    /**
     * 安卓系统的GUID
     */
    public String GDID;
    /**
     * OUUID<br>
     * 唯一标识一个设备
     */
    public String OUID;
    /**
     * 客户端语言
     */
    public String language = "default";

    public String mac;

    public int playerCurrentDecodeType = -1;

    /**
     * @Type int
     * @Desc 是否正在切换语言  0:未切换  1:正在切换
     */
    public int isChangingLan = 0;

    public PlayerTypes mPlayerTypes;

    /**
     * Static, so a change made through one instance is seen by all of them; accAvailable and
     * isAccKilled start false.
     */
    public static String accVersion;
    public static boolean accAvailable = false;
    public static String accPort;
    public static boolean isAccKilled = false;

    /**
     * appName is checked first, so an empty name throws NullPointerException before any logging or
     * identifier lookup runs. An empty cType such as "" becomes "30", and sessionId starts as an
     * empty string rather than null.
     */
    public PlayDataParams(Context context, Site site, String cType, String appName) {
        if (TextUtils.isEmpty(appName)) {
            throw new NullPointerException("PlayDataParams field appName is null");
        }
        LG.d(TAG, "params site : " + site + " ,cType : " + cType + " ,appName : " + appName);
        if (null == site) {
            this.site = "1";
        }
        if (TextUtils.isEmpty(cType)) {
            cType = "30";
        }
        this.User_Agent = getUA();
        this.vendor = "Youku";
        // The identifiers are read through the given Context, so construction needs a usable
        // Context.
        this.GUID = CommonUnitil.getGUID(context);
        this.GDID = CommonUnitil.getGDID(context);
        this.OUID = getOUID();
        this.sessionId = "";
        // Runs after the defaults above, so a non-null Site replaces the default "1" with its own
        // string.
        if (null != site) {
            this.site = site.getString();
        }
        this.cType = cType;
        this.appName = appName;
    }

    /**
     * Falls back to a fixed placeholder until OpenUDID_manager reports it is initialized, so the
     * OUID stored by the constructor depends on when the instance is created.
     */
    public static String getOUID() {
        if (!OpenUDID_manager.isInitialized()) {
            return "test_udid_for_player_demo";
        }

        return OpenUDID_manager.getOpenUDID();
    }

    /**
     * Builds a semicolon-separated string of product tag, SDK version, "Android", OS release and
     * device model, e.g. ending in ";Android;9;ModelX".
     */
    private String getUA() {
        return "Youku SmartTV PlayerSDK;1.1.2;Android;" + Build.VERSION.RELEASE + ";" + Build.MODEL;
    }

    /**
     * Per-instance flag, false by default; getProxyEnable reads it and setStartProxy writes it.
     */
    public boolean isStartProxy = false;

    public boolean getProxyEnable() {
        return isStartProxy;
    }

    public void setStartProxy(boolean isStartProxy) {
        this.isStartProxy = isStartProxy;
    }

    /**
     * Throws NullPointerException when vendor or appName is empty. Both are set in the
     * constructor, so this fails only if a caller later clears these public fields.
     */
    public void verificationParams() {
        if (TextUtils.isEmpty(vendor)) {
            throw new NullPointerException("PlayDataParams field vendor is null");
        }
        if (TextUtils.isEmpty(appName)) {
            throw new NullPointerException("PlayDataParams field appName is null");
        }
    }
}
