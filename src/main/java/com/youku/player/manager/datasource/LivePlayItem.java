/*
 * Builds playback info for a live stream from either a direct URI or stored live details.
 * getPlayDetail tells the listener the flow has started and calls fetchLiveDetail when the item
 * has no URI. createPlayInfo then uses the URI if present, otherwise liveDetail, and tags the
 * result with the vid and a "net" source type.
 */
package com.youku.player.manager.datasource;

import android.text.TextUtils;

import com.youku.player.PlayerDataRequest;
import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;
import com.youku.player.base.entity.LiveDetail;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.manager.PlayInfo;

import java.io.IOException;

/**
 * 直播数据项
 * 
 */
public class LivePlayItem extends PlayItem {

	/**
	 * Read only on the empty-URI path; while it is null, createPlayInfo returns null for such
	 * items.
	 */
	private LiveDetail liveDetail = null;

	public LivePlayItem(PlayItemBuilder playItemBuilder) {
		super(playItemBuilder);
	}

	private synchronized void fetchLiveDetail() throws ParseException,
			com.youku.player.base.api.exception.SecurityException,
			PlayerException, IOException {

	}

	@Override
	public void getPlayDetail(BizzListener l, PlayerDataRequest reqData)
			throws Exception {
		if (l != null) {
			l.onPlayflowStart(this, DataSource.REQUEST_TYPE_CURRENT);
		}

		if (TextUtils.isEmpty(getUri())) {
			fetchLiveDetail();
		}
	}

	@Override
	public PlayInfo createPlayInfo() {
		PlayInfo pi = null;
		// A null or empty URI picks the live-detail path, and liveDetail is ignored otherwise.
		if (TextUtils.isEmpty(getUri())) {
			if (liveDetail != null) {
				pi = PlayInfo.convertLiveDetail2PlayInfo(liveDetail);
				if (pi != null) {
					pi.putVid(getVid());
					pi.mTitle = this.getTitle();
					pi.putVideoSourceType("net");
				}
			}
		} else {
			// The title goes into the conversion here, while the detail path sets it afterwards.
			pi = PlayInfo.convertURI2PlayInfo(getUri(), this.getTitle());
			if (pi != null) {
				pi.putVid(getVid());
				pi.putVideoSourceType("net");
			}
		}

		return pi;
	}

	@Override
	public PlayItemBuilder toBuilder() {
		return mPlayItemBuilder;
	}

	public String getVid() {
		// The builder's numeric tv id becomes the vid text, so id 123 gives "123".
		return String.valueOf(mPlayItemBuilder.getTvId());
	}

	@Override
	public AdInfo getPlayAdImage(PlayerDataRequest reqData) throws Exception {
		// Live items supply no ad image.
		return null;
	}
}
