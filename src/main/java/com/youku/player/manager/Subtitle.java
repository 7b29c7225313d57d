/*
 * Groups subtitle option enums: Lang declares no constants, while Size and Color each list three
 * fixed choices.
 */
package com.youku.player.manager;

/**
 * 字幕相关属性
 *
 */
public class Subtitle {
    /**
     * 字幕语言
     */
    public enum Lang {
    }

    /**
     * 字幕字号
     */
    public enum Size {
        BIG,
        MIDDLE,
        SMALL,
    }

    /**
     * 字幕颜色：
     */
    public enum Color {
        WHITE,
        YELLOW,
        RED,
    }
}
