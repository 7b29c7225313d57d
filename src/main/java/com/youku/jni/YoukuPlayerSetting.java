/*
 * Rendering-mode choice by Android API level, plus error and video-definition codes.
 */
package com.youku.jni;

import android.os.Build;

public class YoukuPlayerSetting
{
	public static final int NATIVE_BUFFER = 0;
	public static final int NATIVE_BITMAP = 2;
	public static final int NATIVE_SURFACE = 1;

	/**
	 * API 15 or newer yields NATIVE_BITMAP, anything older NATIVE_SURFACE; NATIVE_BUFFER is never
	 * returned here.
	 */
	public static int getRenderType() {
		if (android.os.Build.VERSION.SDK_INT >= 15)//android4.0+
			return NATIVE_BITMAP;
		else
			return NATIVE_SURFACE;
    }


    /**
     * CODE_NETWORK_FAILED has the same value as YoukuMediaPlayerConstants.Error.NETWORK_ERR.
     */
    public static class Error {
        public final static int CODE_OPEN_MEDIA_FAILED = 0x200001;
        public final static int CODE_UNSUPPORTED_FORMAT = 0x200000;
        public final static int CODE_NETWORK_FAILED = 0x200002;
    }

	/**
	 * Declaration order differs from numeric order: HIGH is 2 and HD2 is 3.
	 */
	public static class VideoType {

		public static final int FF_UNKOWN_DEF_VIDEO = 0;
		public static final int FF_SMOOTH_DEF_VIDEO = 1;
		public static final int FF_HD2_DEF_VIDEO = 3;
		public static final int FF_HIGH_DEF_VIDEO = 2;
		public static final int FF_LIVE_DEF_VIDEO = 4;
		public static final int FF_LOCAL_DEF_VIDEO = 5;
		public static final int FF_ORIGINAL_DEF_VIDEO = 6;
		public static final int FF_1080P_DEF_VIDEO = 7;
		public static final int FF_HD4_DEF_VIDEO = 8;

	}

}
