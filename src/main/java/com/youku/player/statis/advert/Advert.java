/*
 * Plain data holder for one ad exposure report: when it is due, in seconds from the start of the
 * ad run, which channel sends it, and the URL to hit.
 */
package com.youku.player.statis.advert;

/**
 * 广告
 *
 */
public class Advert {


    /**
     * 广告类型
     */
    private int type;

    /**
     * 广告曝光时间点
     */
    private int exposedTime;

    /**
     * 曝光类型(0：API上报；1：SDK上报)
     */
    private int exposedType;

    /**
     * 曝光URL
     */
    private String exposedUrl;


    public int getExposedTime() {
        return exposedTime;
    }

    /**
     * 1 means report through the SDK; any other value is reported by a direct HTTP request.
     */
    public int getExposedType() {
        return exposedType;
    }

    public String getExposedUrl() {
        return exposedUrl;
    }

    public int getType() {
        return type;
    }

    public void setExposedTime(int exposedTime) {
        this.exposedTime = exposedTime;
    }

    public void setExposedType(int exposedType) {
        this.exposedType = exposedType;
    }

    public void setExposedUrl(String exposedUrl) {
        this.exposedUrl = exposedUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        StringBuffer sb=new StringBuffer();
        // Used in debug logs; an unset exposedUrl prints as null.
        sb.append("type=" + type + " , exposedTime=" + exposedTime + ",exposedType=" + exposedType + ",exposedUrl=" + exposedUrl);
        return sb.toString();
    }
}
