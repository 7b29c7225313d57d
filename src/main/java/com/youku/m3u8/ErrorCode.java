/*
 * Codes for Message.what sent to the UI handler, grouped by thousands: network, playlist parsing,
 * segment download, initialization, and playback or buffering events.
 */
package com.youku.m3u8;

public class ErrorCode {
	
	public final static int NETWORK_ERROR=1000;

	public final static int PARSE_M3U8_OK=2000;
	public final static int PARSE_M3U8_ERROR=2001;
	
	public final static int DOWNLOAD_TS_CLIP_OK=3000;
	public final static int DOWNLOAD_TS_CLIP_ERROR=3001;
	public final static int DOWNLOAD_TS_FINISH=3002;
	public final static int DOWNLOAD_ERROR=3003;
	
    public final static int INIT_M3U8_OK=4000;
    public final static int INIT_M3U8_ERROR=4001;
    
    
    public final static int PLAY_NEXT=5000;
    public final static int TIMEUPDATE=5001;
    public final static int SEG_BUFFERED=5002;
    public final static int BEGIN_PLAY=5003;
}
