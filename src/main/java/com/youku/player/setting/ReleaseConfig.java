/*
 * Holds process-wide player flags: the log, official-domain and CIBN-account switches are mutable
 * statics set by initDebugAndOfficial, and the rest are compile-time constants.
 */
package com.youku.player.setting;

/**
 * 提供播放器参数设置
 *
 */
public class ReleaseConfig {

    /**
     * 是否打开播放器log
     */
    public static boolean PLAYER_SDK_CORE_LOG_OPEN = true;
    /**
     * 是否使用播放器加密密钥
     */
    public static final boolean TOGGLE_PLAYER_AUTHR = false;

    /**
     * 是否使用官方域名
     */
    public static boolean PLAYER_SDK_CORE_OFFICIAL_DOMAIN = true;
    /**
     * 是否启用CIBN测试账户
     */
    public static boolean PLAYER_SDK_HOST_CIBN = true;
    /**
     * SIZE体积优化，是否使用静态库
     */
    public static final boolean TOGGLE_STATIC_FROM_PACKAGE_NAME = true;

    /**
     * SIZE体积优化，是否使用硬件加速
     * 硬件加速（使用）true,软解（不适用）：false
     */
    public static final boolean TOGGLE_ACC = true;

    /**
     * 播放器解码方式：system,系统解码器   soft:模拟器解码
     */
    public static final boolean PLAYER_DECODE_TYPE_SYSTEM = false;

    /**
     * ----------------------------------------------------------
     * Player SDK CORE 版本号
     * ----------------------------------------------------------
     */
    public static final String PLAYER_SDK_CORE_VERSION = "1.1.2";


    /**
     * 初始化debug和official
     * @param logOpen 是否打印log
     * @param testDomain 为true时不使用官方域名
     * @param hostCibn 是否使用CIBN测试账号
     */
    public static void initDebugAndOfficial(boolean logOpen, boolean testDomain, boolean hostCibn) {
        // Each call overwrites all three flags, so callers must pass every value, not just the one
        // they want to change.
        PLAYER_SDK_CORE_LOG_OPEN = logOpen ? true : false;
        // The flag is the inverse of the parameter: passing testDomain true sets it false, and
        // false sets it true.
        PLAYER_SDK_CORE_OFFICIAL_DOMAIN = testDomain ? false : true;
        PLAYER_SDK_HOST_CIBN = hostCibn ? true : false;
    }
}
