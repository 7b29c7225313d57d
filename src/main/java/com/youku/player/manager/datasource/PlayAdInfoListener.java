/*
 * Callback that DataSource.getPlayAdImage uses to deliver the fetched AdInfo.
 */
package com.youku.player.manager.datasource;

import com.youku.player.entity.AdInfo;

public interface PlayAdInfoListener {

	void onComplete(AdInfo padInfo);

}
