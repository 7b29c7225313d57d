/*
 * Builds the player's startup configuration when run as a Runnable. It first stores a
 * playback-auth config in AppContext and saves its valid flag to PlayerSettings. It then requests
 * the decode config through the shared YoukuPlayerClient and copies the player types and the H.265
 * flag into AppContext. If the request fails, the stored player types stay at a fresh PlayerTypes.
 */
package com.youku.player.manager;

import com.youku.player.base.api.RequestParam;
import com.youku.player.base.api.YoukuPlayerClient;
import com.youku.player.base.logger.LG;
import com.youku.player.entity.PlayAuthrConfig;
import com.youku.player.entity.PlayerDecodeConfig;
import com.youku.player.entity.PlayerTypes;
import com.youku.player.entity.RequestResult;
import com.youku.player.setting.PlayerSettings;

/**
 * 数据请求,获取属性配置
 *
 */
public class PlayerDecodeType implements Runnable {


    /**
     * 获取播放参数详细信息
     */
    private void fetchPlayerDecodeConfig() {
        RequestParam<RequestResult<PlayerDecodeConfig>> requestParm = YoukuPlayerClient.getPlayerDecodeConfig("1.1.2");
        PlayerDecodeConfig config = null;
        try {
            // Reset before the request so that a failed or throwing request leaves a new
            // PlayerTypes in place rather than one from an earlier fetch.
            AppContext.getInstance().playParams.mPlayerTypes = new PlayerTypes();
            YoukuPlayerClient client = AppContext.getInstance().getPlayerClient();
            RequestResult<PlayerDecodeConfig> result = client.request(requestParm);
            if (result.isSuccess()) {
                config = result.getResult(PlayerDecodeConfig.class);
                if (null != config) {
                    LG.d("fetchPlayerDecodeConfig() >> config : " + config + "  player type = " + config.player_type + " ,resolution : " + config.resolution);
                    // ResultList.getSupportDefinitions reads these player types later to pick a
                    // decode type for each quality.
                    AppContext.getInstance().playParams.mPlayerTypes = config.player_types;
                    AppContext.getInstance().isSupportH265Device = config.resolution;
                } else {
                    LG.e("fetchPlayerDecodeConfig() >> PlayerDecodeConfig is null");
                }
            } else {
                LG.e("fetchPlayerDecodeConfig() >> failed");
            }
        } catch (Exception e) {
            // Exceptions are only printed, so callers of run() never see a failure.
            e.printStackTrace();
        }

    }


    /**
     * 播放鉴权配置信息初始化
     */
    public void initPlayAuth(){
        AppContext.getInstance().config = new PlayAuthrConfig(1);

        LG.d("initPlayAuth >> config valid : " + AppContext.getInstance().config.valid + " ,AUTH : false");
        // The setting is true only when the config's valid field equals 1.
        PlayerSettings.setPlayAuth(AppContext.getContext(), AppContext.getInstance().config.valid == 1);
    }

    /**
     * 初始化解码
     */
    public void initDecodeType() {
        fetchPlayerDecodeConfig();
    }


    @Override
    public void run() {
        // Auth setup runs before the decode-config request, on whatever thread runs this Runnable.
        initPlayAuth();
        initDecodeType();
    }
}
