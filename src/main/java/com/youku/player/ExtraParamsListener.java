/*
 * Supplies user id, from value and number, and session id.
 */
package com.youku.player;

public interface ExtraParamsListener {
    String getUserId();
    String getFrom();
    int getFromNo();
    String getSessionId();
}
