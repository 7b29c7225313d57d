/*
 * Exposes a fixed name table with its length; the trailing null entry is counted.
 */
package com.youku.jni;

import com.youku.player.manager.AppContext;

class YoukuMediaPlayerJni {
    /**
     * Built at class load, so AppContext must already hold a context.
     */
    private static String[] stringNames = { AppContext.getContext().getPackageName(),
            "com/youku/jni/YoukuMediaPlayer", "com/youku/jni/SystemPlayer", null };

    public YoukuMediaPlayerJni() {

    }

    public static String[] get_class() {
        return stringNames;
    }

    public static int get_class_num() {
        return stringNames.length;
    }

}
