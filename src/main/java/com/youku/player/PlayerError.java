/*
 * Four error categories that PlayerMonitor.onError receives as its argument.
 */
package com.youku.player;

public enum PlayerError {
	UNKNOWN,
	INTERNAL,
	NETWORK,
	FILESYSTEM,
}
