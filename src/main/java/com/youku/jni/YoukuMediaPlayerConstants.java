/*
 * Integer codes for the player: decoder kinds, the lifecycle states YoukuMediaPlayer keeps as raw
 * ints in its State field, and error codes passed to the listener's onErrorReport.
 */
package com.youku.jni;

public class YoukuMediaPlayerConstants {
    
    public static class YouKuDecoderType {
        public static final int DECODER_TYPE_UNKNOWN  = -1;
        public static final int DECODER_TYPE_SYSTEM      = 0;
        public static final int DECODER_TYPE_SOFTWARE    = 1;
        public static final int DECODER_TYPE_STATEFRIGHT = 2;
        public static final int DECODER_TYPE_MEDIACODEC  = 3;
        public static final int DECODER_TYPE_AMPLAYER    = 4;
        public static final int DECODER_TYPE_ALLWINNER   = 5;
        public static final int DECODER_TYPE_K1          = 6;
    }
    
    /**
     * YoukuMediaPlayer tests State by numeric ranges, not names: close() acts only on 2 through 9
     * and release() refuses 3 through 9, so a new value's position changes which calls it allows.
     */
    public static class PlayerState {
        public static final int STATE_IDLE = 0;
        public static final int STATE_INITIALIZED = 1;
        public static final int STATE_OPENING = 2;
        public static final int STATE_OPENED = 3;
        public static final int STATE_SEEKING = 4;
        public static final int STATE_BUFFERING = 5;
        public static final int STATE_PAUSED = 6;
        public static final int STATE_PLAY_WAIT = 7;
        public static final int STATE_PLAYING = 8;
        public static final int STATE_PLAY_COMPLETE = 9;
        public static final int STATE_CLOSED = 10;
        public static final int STATE_END = 11;
    }
    
    public static class Error {
        public final static int OPEN_ERR_FORMAT = 0x1;
        public final static int OPEN_ERR_IO = 0x2;
        public final static int OPEN_ERR_TIMEOUT = 0x3;
        public final static int OPEN_ERR_UNKNOWN = 0x4;
        
        /**
         * YoukuMediaPlayer reports this for both an HTTP network notification and an open error;
         * it equals YoukuPlayerSetting.Error.CODE_NETWORK_FAILED.
         */
        public final static int NETWORK_ERR     = 0x200002;
    }
}
