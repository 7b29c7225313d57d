/*
 * Tells whether a video comes from the network or from local storage.
 */
package com.youku.player.manager;

public enum VideoSourceType {
	VIDEO_TYPE_NET, VIDEO_TYPE_LOCAL
}
