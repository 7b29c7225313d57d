/*
 * Callbacks for playlist loading: either a failure with its type, code and message, or new
 * builders with a more-pages flag and a reset flag.
 */
package com.youku.player.manager.datasource;

import com.youku.player.entity.PlayItemBuilder;

import java.util.ArrayList;

public interface PlaylistListener {
	void onLoadPlaylistFailed(int loadingType, int errorCode, String errorMessage);

	void onPlaylistUpdated(ArrayList<PlayItemBuilder> builders, boolean hasMore, boolean isReset);
}
