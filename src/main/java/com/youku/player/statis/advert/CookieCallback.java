/*
 * Hook for the host to supply, and receive updates to, the ad request cookie.
 */
package com.youku.player.statis.advert;

public interface CookieCallback {

    public String getAdCookie();
    public void updateAdCookie(String cookie);

}
