/*
 * Play item that plays its uri directly, with no network lookup. getPlayDetail checks only whether
 * the uri is empty: it reports onFailed with ERROR_PLAYINFO_EMPTY if so, and onPlayflowStart
 * otherwise. createPlayInfo converts the uri and title, then copies the start position and vid and
 * marks the source "net" or "local".
 */
package com.youku.player.manager.datasource;

import android.text.TextUtils;

import com.youku.player.PlayerDataRequest;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.manager.PlayInfo;
import com.youku.player.manager.VideoSourceType;

public class URIPlayItem extends PlayItem {

	public URIPlayItem(PlayItemBuilder playItemBuilder) {
		super(playItemBuilder);
	}

	@Override
	public void getPlayDetail(BizzListener l, PlayerDataRequest reqData)
			throws Exception {
		// The empty-uri check here is the only validation; a listener of null suppresses both
		// callbacks.
		if (TextUtils.isEmpty(getUri())) {
			if (l != null)
				l.onFailed(DataSource.LoadingStateListener.BizzType.PLAYINFO,
						DataSource.LoadingStateListener.ERROR_PLAYINFO_EMPTY,
						"uri is empty");
		} else {
			if (l != null)
				l.onPlayflowStart(this, DataSource.REQUEST_TYPE_CURRENT);
		}
	}

	@Override
	public PlayInfo createPlayInfo() {
		// A null result from the conversion is returned as is, with none of the fields below set.
		PlayInfo pi = PlayInfo.convertURI2PlayInfo(getUri(), getTitle());
		if (pi != null) {
			pi.mStartPlayTime = getStartPosition();
			pi.putVid(getVid());
			// Only VIDEO_TYPE_NET gives "net"; every other type, including a null one, is reported
			// as "local".
			if (getVideoSourceType() == VideoSourceType.VIDEO_TYPE_NET) {
				pi.putVideoSourceType("net");
			} else {
				pi.putVideoSourceType("local");
			}
		}
		return pi;
	}

	@Override
	public PlayItemBuilder toBuilder() {
		return this.mPlayItemBuilder;
	}

	/**
	 * Uri items provide no pre-play ad image.
	 */
	@Override
	public AdInfo getPlayAdImage(PlayerDataRequest reqData) throws Exception {
		return null;
	}
}
