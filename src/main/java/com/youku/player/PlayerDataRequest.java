/*
 * Fetches data for a video vid: play details as VideoInfo, and pause or mid advert details as
 * AdInfo.
 */
package com.youku.player;

import com.youku.player.entity.AdInfo;
import com.youku.player.entity.VideoInfo;

public interface PlayerDataRequest {
    /**
     * 获取视频的播放信息
     * 
     * @param vid 视频vid
     * @return VideoInfo
     */
	public VideoInfo fetchPlayDetail(String vid) ;
    public AdInfo fetchPauseAdvert(String vid) ;
    public AdInfo fetchMidAdvert(String vid);  
}
