/*
 * Callback told which PlayItemBuilder now stands at a given list position.
 */
package com.youku.player.manager.datasource;

import com.youku.player.entity.PlayItemBuilder;

public interface PlayItemListener {
	void onPlayItemChanged(PlayItemBuilder builder, int position);
}
