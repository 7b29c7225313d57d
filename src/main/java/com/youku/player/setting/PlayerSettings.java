/*
 * Gives the player one static place to read and write its settings, kept in two different stores.
 * Auto-next, skip header and tail, play auth, request cookie and subtitle language, color and size
 * go through PreferencesUtil under fixed keys, and each read falls back to a default when nothing
 * is stored. Continue-play, advert playback and preferred definition live only in an in-memory
 * PlayerConfig looked up per partner, so those values are not persisted. No call order is needed:
 * a getter called before any setter simply returns the default.
 */
package com.youku.player.setting;

import android.content.Context;

import com.youku.player.base.utils.PreferencesUtil;
import com.youku.player.common.Constants;
import com.youku.player.manager.PlayerConfig;
import com.youku.player.manager.Subtitle;

import java.util.HashMap;
import java.util.Map;

public class PlayerSettings
{
    public static final String TAG = "PlayerSettings";

    /**
     * Per-partner configs, created on first lookup; only the default partner constant is used
     * here, and the map is read and written only inside the synchronized lookup.
     */
    private static Map<String, PlayerConfig> playerConfigs = new HashMap<String, PlayerConfig>();

    /**
     * These strings are the stored preference keys; renaming one makes earlier saved values
     * unreadable, and the getter then falls back to its default.
     */
    private static final String KEY_NEED_AUTO_NEXT        = "isNeedAutoNext";
    private static final String KEY_NEED_SKIP_HEADER      = "isNeedSkipHeader";
    private static final String KEY_NEED_SKIP_TAIL        = "isNeedSkipTail";
    private static final String KEY_NEED_SUBTITLE_LANG    = "isNeedSubtitleLang";
    private static final String KEY_NEED_SUBTITLE_COLOR    = "isNeedSubtitleColor";
    private static final String KEY_NEED_SUBTITLE_SIZE    = "isNeedSubtitleSize";
    private static final String KEY_NEED_PLAY_AUTH        = "isNeedPlayAuth";
    private static final String KEY_NEED_PLAY_REQUEST_COOKIE        = "isNeedPlayRequestCookie";

    public static boolean getNeedAutoNext(Context context)
    {
        // Auto-next is off until set, whereas skip header, skip tail and play auth below default
        // to on.
        return PreferencesUtil.load(context, KEY_NEED_AUTO_NEXT, false);
    }

    public static boolean getNeedContinuePlay()
    {
        return getPlayerConfig().isNeedContinuePlay();
    }

    public static boolean getNeedPlayAdvert()
    {
        return getPlayerConfig().isNeedPlayAdvert();
    }

    public static boolean getNeedSkipHeader(Context context)
    {
        return PreferencesUtil.load(context, KEY_NEED_SKIP_HEADER, true);
    }

    public static boolean getNeedSkipTail(Context context)
    {
        return PreferencesUtil.load(context, KEY_NEED_SKIP_TAIL, true);
    }

    public static boolean getPlayAuth(Context context)
    {
        return PreferencesUtil.load(context, KEY_NEED_PLAY_AUTH, true);
    }
    
    public static String getPlayRequestCookie(Context context)
    {
        // An empty string means no cookie is stored; the ad exposure code uses this value when no
        // CookieCallback is registered.
        return PreferencesUtil.load(context, KEY_NEED_PLAY_REQUEST_COOKIE, "");
    }

    private static PlayerConfig getPlayerConfig()
    {
        return getPlayerConfig(Constants.SUB_PARTNER);
    }

    private static synchronized PlayerConfig getPlayerConfig(String partner)
    {
        PlayerConfig playerConfig;
        // Get-or-create under the class lock, so concurrent first calls for one partner share a
        // single PlayerConfig instead of each putting its own.
        if (playerConfigs.containsKey(partner))
        {
            playerConfig = playerConfigs.get(partner);
        }
        else
        {
            playerConfig = new PlayerConfig();
            playerConfigs.put(partner, playerConfig);
        }
        return playerConfig;
    }

    public static int getPreferDefinition()
    {
        return getPlayerConfig().getmPreferDefinition();
    }

    public static int getSubtitleColor(Context context)
    {
        // Color is stored as an enum ordinal, so with nothing saved this returns WHITE's position;
        // reordering the Subtitle.Color constants would change what saved numbers mean.
        return PreferencesUtil.load(context, KEY_NEED_SUBTITLE_COLOR, Subtitle.Color.WHITE.ordinal());
    }

    public static String getSubtitleLangcode(Context context)
    {
        return PreferencesUtil.load(context, KEY_NEED_SUBTITLE_LANG, "");
    }

    public static int getSubtitleSize(Context context)
    {
        // Same ordinal scheme as color, with MIDDLE as the default size.
        return PreferencesUtil.load(context, KEY_NEED_SUBTITLE_SIZE, Subtitle.Size.MIDDLE.ordinal());
    }

    public static void setNeedAutoNext(Context context, boolean isAutoNext)
    {
        PreferencesUtil.save(context, KEY_NEED_AUTO_NEXT, isAutoNext);
    }

    public static void setNeedContinuePlay(boolean isPlayLatestHistory)
    {
        // Changes only the in-memory config held in the static map, so the flag is not kept across
        // a process restart.
        getPlayerConfig().setNeedContinuePlay(isPlayLatestHistory);
    }

    public static void setNeedPlayAdvert(boolean needPlayAdvert)
    {
        getPlayerConfig().setNeedPlayAdvert(needPlayAdvert);
    }

    public static void setNeedSkipHeader(Context context, boolean needSkipHeader)
    {
        PreferencesUtil.save(context, KEY_NEED_SKIP_HEADER, needSkipHeader);
    }

    public static void setNeedSkipTail(Context context, boolean needSkipTail)
    {
        PreferencesUtil.save(context, KEY_NEED_SKIP_TAIL, needSkipTail);
    }
    
    public static void setPlayAuth(Context context, boolean needPlayAuth)
    {
        PreferencesUtil.save(context, KEY_NEED_PLAY_AUTH, needPlayAuth);
    }
    
    public static void setPlayRequestCookie(Context context, String requestCookie)
    {
        PreferencesUtil.save(context, KEY_NEED_PLAY_REQUEST_COOKIE, requestCookie);
    }

    public static void setPreferDefinition(int preferDefinition)
    {
        getPlayerConfig().setmPreferDefinition(preferDefinition);
    }

    public static void setSubtitleColor(Context context, int subtitleColor)
    {
        PreferencesUtil.save(context, KEY_NEED_SUBTITLE_COLOR, subtitleColor);
    }

    public static void setSubtitleLangcode(Context context, String subtitleLang)
    {
        PreferencesUtil.save(context, KEY_NEED_SUBTITLE_LANG, subtitleLang);
    }

    public static void setSubtitleSize(Context context, int subtitleSize)
    {
        PreferencesUtil.save(context, KEY_NEED_SUBTITLE_SIZE, subtitleSize);
    }

}
