/*
 * Collects shared constants for the player: string keys for extras carried in an Intent or Bundle,
 * and integer codes for video type, message source, authorization results and errors. It also
 * holds an ordered set of device-supported definition levels. Everything here is a compile-time
 * constant except SUB_PARTNER, which is a mutable static that any code can reassign at runtime.
 */
package com.youku.player.common;

public class Constants {
    //bundle参数传递
    public static final String EXTRA_BUNDLE = "extra_bundle";
    //视频类型(优酷,直播,外部链接)
    public static final String EXTRA_TYPE = "extra_type";
    /**
     * The video type codes are distinct: 0 to 3 name concrete types, and -1 sits outside that
     * range to mark an invalid or missing type.
     */
    public static final int VIDEO_TYPE_INVALID = -1;
    public static final int VIDEO_TYPE_YOUKU = 0;
    public static final int VIDEO_TYPE_LIVE = 1;
    public static final int VIDEO_TYPE_URI = 2;
    public static final int VIDEO_TYPE_LIST = 3;
    //播放Uri
    public static final String EXTRA_URI = "extra_uri";
    //视频标题
    public static final String EXTRA_TITLE = "extra_title";
    //视频描述
    public static final String EXTRA_SUMMARY = "extra_summary";
    //视频海报
    public static final String EXTRA_POSTER = "extra_poster";
    //视频ID
    public static final String EXTRA_VID = "extra_vid";
    //STARTPOSTION
    public static final String EXTRA_START_POSITION="extra_start_position";
    //SID
    public static final String EXTRA_SID = "extra_sid";

    public static final String EXTRA_TVID = "extra_tvid";
    //离线缓存ID
    public static final String EXTRA_TASK_ID = "extra_task_id";
    
    public static final String EXTRA_ID="extra_id";
    
    public static final String EXTRA_SUB_PARTNER="extra_sub_partner";
    //用户来源
    public static final String EXTRA_VIDEO_SOURCE = "extra_user_source";
    //Item列表
    public static final String EXTRA_ITEM_LIST = "extra_item_list";
    //4K视频
    public static final String EXTRA_VIDEO_4K = "extra_is_4k";

    public static final String PLAYER_SDK_PPID = "YOUR_PLAYER_SDK_PPID";

    public static final String ACTION_PLAY = "com.youku.player.intent.action.PLAY";

    // static var
    public static final int MSG_FROMSERVER = 0;
    public static final int MSG_FROMCACHE = 1;

    // result auth
    public static final int SDK_VERSION_CODE = 1;
    /**
     * Not final, so it is process-wide mutable state; it starts empty and keeps whatever value was
     * last assigned.
     */
    public static String SUB_PARTNER = "";

    // result auth errCode
    public static final int MSG_WHAT_SUCCESS = 10086;
    public static final int MSG_WHAT_FAILED = 10010;

    // auth errCode
    public static final int MSG_NETWORK_ERROR = -1;
    /**
     * Authorization error codes are all zero or negative, so they cannot collide with the positive
     * success and failure codes above.
     */
    public static final int MSG_UNKNOWN_ERROR = 0;
    public static final int MSG_PARSE_ERROR = -2;
    public static final int MSG_SECURITY_ERROR = -3;

    //playuri type
    public final static String PLAY_DATA_TYPE_YOUKU = "youku";
    public final static String PLAY_DATA_TYPE_TUDOU = "tudou";
    
    //video source definition type
    public final static int DEVICE_SUPPORT_DEFINITION_TYPE_FLVHD = 0;
    /**
     * The definition level values are consecutive, running from 0 to 4 with H265 as the highest
     * number.
     */
    public final static int DEVICE_SUPPORT_DEFINITION_TYPE_HD = 1;
    public final static int DEVICE_SUPPORT_DEFINITION_TYPE_HD2 = 2;
    public final static int DEVICE_SUPPORT_DEFINITION_TYPE_HD3 = 3;
    public final static int DEVICE_SUPPORT_DEFINITION_TYPE_H265 = 4;
    
    /**
     * 前贴片广告地址
     */
    public static final String EXTRA_BUNDLE_OAD_ADVERT_URL = "oad_advert_url";
}
