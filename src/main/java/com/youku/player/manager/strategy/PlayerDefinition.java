/*
 * Chooses a numeric decoder type for a stream quality from a PlayerTypes table, limits those codes
 * to the range 0 to 6, and creates a player for a given decoder type or for an ad. Result uses
 * getPlayerDecodeByDefinition to set its type and getPlayerTypeByDecodeType to build its player.
 * Each method is static and creates a new player instance on every call.
 */
package com.youku.player.manager.strategy;

import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.SdkVersion;
import com.youku.player.entity.PlayerTypes;
import com.youku.player.manager.MediaResource;
import com.youku.player.player.BasePlayer;
import com.youku.player.player.SystemPlayer;
import com.youku.player.player.YoukuPlayer;

public class PlayerDefinition {

    public final static String TAG = PlayerDefinition.class.getSimpleName();

    /** 根据播放质量获取解码方式 **/
    public static int getPlayerDecodeByDefinition(MediaResource.Quality definition, PlayerTypes playerTypes) {
        // Stays 0 when either argument is null, which getPlayerTypeByDecodeType turns into a
        // SystemPlayer.
        int defaultPlayerType = 0;
        if (null != playerTypes && null != definition) {

            LG.d(TAG, "getPlayerDecodeByDefinition quality : " + definition);

            // Each quality reads its own PlayerTypes field: HD4 reads h265, HD1080P reads hd3, and
            // any other quality falls back to flvhd. For example, HD2 with hd2 = 3 gives 3, while
            // hd2 = 9 gives 0.
            switch (definition) {
                case FLUENCY:
                    defaultPlayerType = convertPlayerTypesToYouKuDecodertype(playerTypes.flvhd);
                    break;
                case HIGH:
                    defaultPlayerType = convertPlayerTypesToYouKuDecodertype(playerTypes.hd);
                    break;
                case HD2:
                    defaultPlayerType = convertPlayerTypesToYouKuDecodertype(playerTypes.hd2);
                    break;
                case HD4:
                    defaultPlayerType = convertPlayerTypesToYouKuDecodertype(playerTypes.h265);
                    break;
                case HD1080P:
                    defaultPlayerType = convertPlayerTypesToYouKuDecodertype(playerTypes.hd3);
                    break;
                default:
                    defaultPlayerType = convertPlayerTypesToYouKuDecodertype(playerTypes.flvhd);
                    break;
            }
        }
        return defaultPlayerType;
    }

    /** 解码类型转换 **/
    public static int convertPlayerTypesToYouKuDecodertype(int decodeType) {
        LG.d(TAG, "convertPlayerTypesToYouKuDecodertype type: " + decodeType);
        int decoderType = 0;
        // Values 1 through 6 pass through unchanged and every other value becomes 0, so callers
        // only ever see 0 to 6.
        switch (decodeType) {
            case 1:
                decoderType = 1;
                break;
            case 2:
                decoderType = 2;
                break;
            case 3:
                decoderType = 3;
                break;
            case 4:
                decoderType = 4;
                break;
            case 5:
                decoderType = 5;
                break;
            case 6:
                decoderType = 6;
                break;
            default:
                decoderType = 0;
                break;
        }
        return decoderType;
    }

    /** 根据解码方式获取播放器 **/
    public static BasePlayer getPlayerTypeByDecodeType(int decodeType) {
        BasePlayer basePlayer = null;
        // Code 0 and any code outside 1 to 6 give a SystemPlayer, and 1 through 6 give a
        // YoukuPlayer. The result is never null.
        switch (decodeType) {
            case 0:
                basePlayer = new SystemPlayer();
                break;
            case 1:
                basePlayer = new YoukuPlayer();
                break;
            case 2:
                basePlayer = new YoukuPlayer();
                break;
            case 3:
                basePlayer = new YoukuPlayer();
                break;
            case 4:
                basePlayer = new YoukuPlayer();
                break;
            case 5:
                basePlayer = new YoukuPlayer();
                break;
            case 6:
                basePlayer = new YoukuPlayer();
                break;
            default:
                basePlayer = new SystemPlayer();
                break;
        }

        return basePlayer;
    }

    public static BasePlayer getAdPlayerByVersion(int adType) {
        BasePlayer basePlayer = null;
        // A SystemPlayer is used when SdkVersion.hasGingerbread() is false or adType is 0;
        // otherwise a YoukuPlayer is used.
        if (!SdkVersion.hasGingerbread() || adType == 0) {
            basePlayer = new SystemPlayer();
        } else {
            basePlayer = new YoukuPlayer();
        }
        return basePlayer;
    }

}
