/*
 * Declares the contract for a player's data source: integer request codes for request(int,
 * Bundle), string keys for the Bundle extras, page sizes, and methods to set or append the play
 * list, move the current item, load data, pause and release. Progress comes back through
 * LoadingStateListener, which tags each start, failure or completion with a BizzType and, on
 * failure, an error code in the 4000 range. CallBack, PlaylistListener and PlayItemListener are
 * further hooks a caller can register. PlayItem subclasses receive the PlayerDataRequest set here
 * as the reqData argument of getPlayDetail and getPlayAdImage.
 */
package com.youku.player.manager.datasource;

import android.os.Bundle;

import com.youku.player.PlayerDataRequest;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.PlayInfo;

import java.util.ArrayList;

public interface DataSource {

	String TAG = "YoukuPlayerDataSource";

	/**
	 * Codes for the requestType argument of request(int, Bundle); no constant here has the value
	 * 5. LivePlayItem and URIPlayItem pass REQUEST_TYPE_CURRENT as the action of
	 * BizzListener.onPlayflowStart.
	 */
	public static final int REQUEST_TYPE_CURRENT = 0;
	public static final int REQUEST_TYPE_NEXT = 1;
	public static final int REQUEST_TYPE_PREV = 2;
	public static final int REQUEST_TYPE_INDEX = 3;
	public static final int REQUEST_TYPE_VIDEOLIST = 4;
	public static final int REQUEST_TYPE_RELATIVE = 6;

	/**
	 * album or series's album
	 */
	public static final String REQUEST_EXTRA_DIRECTORY = "directory";
	/**
	 * Bundle key strings. Senders and receivers should both use these constants rather than
	 * literals so the keys cannot drift apart.
	 */
	public static final String REQUEST_EXTRA_PAGE = "page";
	public static final String REQUEST_EXTRA_CID = "cid";
	public static final String REQUEST_EXTRA_TITLE = "title";
	public static final String REQUEST_EXTRA_INDEX = "index";
	public static final String REQUEST_EXTRA_DEFINITION = "definition";
	public static final String REQUEST_EXTRA_VID = "vid";
	public static final String REQUEST_EXTRA_SID = "sid";
	public static final String REQUEST_EXTRA_TVID = "tvid";
	public static final String REQUEST_EXTRA_REFRESH = "refresh";
	public static final String REQUEST_EXTRA_LOCALLIST = "locallist";
	public static final String REQUEST_EXTRA_URISTRING = "uri";
	public static final String REQUEST_EXTRA_CURRENTPOSITION = "currentposition";
	public static final String REQUEST_EXTRA_STARTPOSITION = "startposition";
	public static final String REQUEST_EXTRA_KEYWORD = "keyword";
	public static final String REQUEST_EXTRA_VIDEO_LIST = "video_list";
	public static final String REQUEST_EXTRA_PROTO_VIDEO_INDEX = "proto_video_index";
	/**
	 * 请求页数据时，每页大小
	 */
	public static final String REQUEST_EXTRA_PAGESIZE = "pagesize";

	/**
	 * 保存用户 passport 值
	 */
	public static final String REQUEST_EXTRA_PASSPORT = "passport";

	/**
	 * Sentinel value for an id that is not set.
	 */
	public static final int INVALID_ID = -1;

	/**
	 * 获取剧集页面列表数量大小
	 */
	int PAGESIZE = 15;

	/**
	 * 获取相关视频列表时间列表数量大小
	 */
	int RELATIVE_PAGESIZE = 15;

	/**
	 * The request object stored here is what PlayItem.getPlayDetail and getPlayAdImage receive as
	 * reqData.
	 */
	void setPlayerDataRequest(PlayerDataRequest playerDataRequest);

	/**
	 * 设置播放列表类型
	 */
	void setDataSourcePlayListType(PlayListType value);

	/**
	 * 获取当前播放项
	 */
	PlayItem getCurrentItem();

	/**
	 * 获取播放列表
	 */
	PlayList<PlayItem> getVideoList();

	/**
	 * 追加播放列表源
	 */
	void appendDataSource(PlayItemBuilder src);

	/**
	 * 追加播放列表源
	 */
	void appendDataSource(ArrayList<PlayItemBuilder> src);

	/**
	 * 设置播放列表源
	 */
	void setDataSource(PlayItemBuilder src);

	/**
	 * 设置播放列表源
	 */
	void setDataSource(ArrayList<PlayItemBuilder> src, int index);

	/**
	 * 设置当前播放索引或状态，若是播放联网视频状态，则索引是 非法的.
	 * 
	 * @throws IllegalArgumentException
	 *             index 索引非法
	 */
	void setCurrent(Bundle extras) throws IllegalArgumentException;

	/**
	 * 按请求类型请求数据
	 */
	void request(int requestType, Bundle extras);

	/**
	 * 请求专辑下视频列表，有可能存在分页
	 */
	void requestVideoList();

	/**
	 * 下一个播放项是否可用
	 */
	boolean isNextExist();

	/**
	 * 前一个播放项是否可用
	 */
	boolean isPreviousExist();

	/**
	 * 设置数据加载状态监听器。
	 * 
	 * @param l
	 */
	void setOnLoadingstateListener(LoadingStateListener l);

	/**
	 * 获取播放前广告图片
	 * 
	 * @param playAdListener
	 */
	void getPlayAdImage(PlayAdInfoListener playAdListener);

	/**
	 * 暂停拉取数据线程, 供某些用户主动行为.
	 */
	void pause();

	void release();

	/**
	 * Every error code below is a distinct int from 4000 upward. URIPlayItem, for example, reports
	 * ERROR_PLAYINFO_EMPTY together with BizzType.PLAYINFO when its uri is empty.
	 */
	public interface LoadingStateListener {

		/**
		 * 数据加载错误代码一览.
		 */
		public static final int ERROR_UNKNOWN = 4000;
		public static final int ERROR_APP_PERMISSION = 4001;
		public static final int ERROR_SERVER_FAIL = 4002;
		public static final int ERROR_NETWORK = 4003;
		public static final int ERROR_IPLIMIT = 4004;
		public static final int ERROR_MOBILELIMIT = 4005;
		public static final int ERROR_PLAYINFO_EMPTY = 4006;
		public static final int ERROR_NEXT_NOT_EXIST = 4007;
		public static final int ERROR_VIDEOINFO_ERROR = 4008;
		public static final int ERROR_ALBUMINFO_EMPTY = 4009;
		public static final int ERROR_TOO_FAST = 4010;
		public static final int ERROR_NOTSUPPORT = 4011;
		public static final int ERROR_PREVIOUSE_NOT_EXIST = 4012;
		public static final int ERROR_PLAYINFO_PLAY_CODE = 4020;
		/**
		 * 开始拉取数据，用户应刷新UI状态到loading.
		 */
		void onStartLoading(LoadingStateListener.BizzType provided);

		/**
		 * 拉取数据失败.
		 * 
		 * @param bizzType
		 *            业务类型。
		 * @param errCode
		 *            错误代码.
		 * @param errorDesc
		 *            错误描述.
		 * @param obj
		 *            返回值，类型依赖当前业务类型.
		 */
		void onLoadingFailed(BizzType bizzType, int errCode,
				String errorDesc, Object obj);

		/**
		 * 拉取数据完成.
		 * 
		 * @param bizzType
		 *            业务类型.
		 * @param obj
		 *            返回值，类型依赖当前业务类型.
		 */
		void onLoadingComplete(BizzType bizzType, Object obj);

		/**
		 * 通知上一集，下一集是否有效
		 */
		void notifyNextPreviousState(boolean isNextableIfOther, boolean isPrevious);

		/**
		 * The order of the constants is part of the contract, because valueOf(int) maps ints to
		 * constants by ordinal; inserting or reordering a constant changes what every stored int
		 * decodes to.
		 */
		public enum BizzType {
			// 业务类型
			PLAYINFO, NEXTPREVIOUS, ALBUMVIDEOLIST, VIDEOAT, PADVERT;

			/**
			 * Overloads the enum's built-in valueOf(String) with a linear search over values(),
			 * comparing against each ordinal. For example, valueOf(2) returns ALBUMVIDEOLIST,
			 * while valueOf(5) or valueOf(-1) matches nothing and returns null, so callers must
			 * check for null.
			 */
			public static BizzType valueOf(int value) {
				for (BizzType bt : BizzType.values()) {
					if (value == bt.ordinal()) {
						return bt;
					}
				}
				return null;
			}
		}

	}

	/**
	 * Player-side hooks registered through setPlayerCallback. onStart takes the same
	 * item-and-action pair as BizzListener.onPlayflowStart.
	 */
	public interface CallBack {
		void onPadAdvert();

		void onPlayInfo(PlayInfo playInfo);

		void onStart(PlayItem playItem,int action);
	}

	/**
	 * Language selection held by the data source, of the same VideoInfo.LanguageBean type that
	 * PlayItem stores per item.
	 */
	VideoInfo.LanguageBean getLanguage();

	void setLanguage(VideoInfo.LanguageBean language);

	void setPlaylistListener(PlaylistListener playlistListener);

	void setPlayItemlistener(PlayItemListener playItemListener);

	void setPlayerCallback(CallBack callBack);

	
}
