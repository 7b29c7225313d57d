/*
 * Groups string constants in two nested classes: play result codes, with "200" for success and
 * negative codes for load failures and user exits, and labels that tell local sources from network
 * sources.
 */
package com.youku.player.common;

public class StaticConstant {

    public static class PlayCode {
        //1.成功相关
        public static final String PLAYCODE_SUCCESS = "200";

        //4.不可控制视频整体质量链接问题
        public static final String PLAYCODE_ERROR_LOADING_OR_OPEN = "-996";

        //5.可控制问题
        //5.1 播放广告时客户自行退出播放
        public static final String PLAYCODE_AD_PLAYING_EXIT = "-995";

        //5.2 视频加载时客户自行退出播放
        public static final String PLAYCODE_VIDEO_LOADING_USER_EXIT = "-997";

    }

    public static class NetType {
        public static final String LOCAL = "local";
        public static final String NET = "net";
    }

}
