/*
 * Callbacks for a player's state changes; each one hands over the PlayItem it concerns.
 */
package com.youku.player;

import com.youku.player.manager.datasource.PlayItem;

public interface VideoStateListener {
	void onError(PlayItem item);

	void onListPlayOver(PlayItem item);

	void onOver(PlayItem item);

	void onStop(PlayItem item);

	void onPlay(PlayItem item);

	void onPause(PlayItem item);
}
