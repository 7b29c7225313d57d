/*
 * Pairs a media resource with the decoder type chosen for it. The constructor derives decodeType
 * at once, setDecodeType can override it, and getPlayer builds a new player for the current value.
 */
package com.youku.player.manager.strategy;

import com.youku.player.manager.AppContext;
import com.youku.player.manager.MediaResource;
import com.youku.player.player.BasePlayer;

/**
 * <p>
 * Description: 播放策略结果对象
 * </p>
 */
public class Result {

    public MediaResource mMediaResource;

    public int decodeType;

    public Result(MediaResource mMediaResource) {
        // The resource must be non-null, and clone() runs before initPlayerType, which reads the
        // stored copy.
        this.mMediaResource = mMediaResource.clone();
        initPlayerType();
    }

    public Result clone() {
        // The decoder type is derived again from the resource, so a value set through
        // setDecodeType does not carry over to the copy.
        return new Result(mMediaResource);
    }

    public void initPlayerType() {
        // M3U8 streams force type 0, which getPlayer turns into a SystemPlayer. Other streams use
        // the quality and the global PlayerTypes table.
        if (mMediaResource.mStreamType == MediaResource.StreamType.M3U8) {// M3U8系统播放器
            decodeType = 0;
        } else { // 优酷策略默认解码方式
            decodeType = PlayerDefinition.getPlayerDecodeByDefinition(mMediaResource.mQuality, AppContext.getInstance().playParams.mPlayerTypes);
        }
    }

    public int getDecodeType() {
        return decodeType;
    }

    public void setDecodeType(int decodeType) {
        this.decodeType = decodeType;
    }

    public BasePlayer getPlayer() {
        return PlayerDefinition.getPlayerTypeByDecodeType(decodeType);
    }
}
