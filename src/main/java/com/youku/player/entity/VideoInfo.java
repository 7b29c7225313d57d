/*
 * Holds one video's playback description in public fields, with nested classes for audio-language
 * variants, the saved play position, per-format stream URL lists and timeline points. The "3gphd"
 * stream list is bound through fastjson JSONField annotations. getHeadAndTailPoint reads a point's
 * start time by type. The two parsePreAD overloads attach pre-roll ad data to adv_result after
 * adding up its AL durations into totals.
 */
package com.youku.player.entity;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfo {
	public String adv_showid;
	public ArrayList<Attachment> attachment;
	public int code = 200; // default successful
	/**
	 * Milliseconds since boot from SystemClock.elapsedRealtime, taken when the object is built; it
	 * can only be compared with other elapsedRealtime readings, not with wall-clock time.
	 */
	public long createTime = SystemClock.elapsedRealtime();
	public String img_hd; // 封面横版图片
	public String item_img; // 封面图，长竖图片
	public String item_url;
	public String itemCode;
	public String stripe_bottom;
	public String title;
	public String total_vv; // 播放次数
	public int is_favor; // 是否已收藏
	public String mediaType; // 视频格式：video、audio、...
	public String lang; // 对白语言
	public String videoid;
	public String videoid_play;
	public int totalseconds; // 视频总时长

	public ArrayList<PointBean> points;
	public AdInfo adv_result; // 广告内容
	public ArrayList<LanguageBean> audiolang; // 使用多语言的视频集数列表
	public int vip; // 是否是会员专享视频, 1:是， 0:否
	public int paid; // 付费列表,0：否 1：租转看用户看选集卡 2：包月用户看选集卡
	public ItemVideo next_video; // 下一段视频，剧集预告片
	public String status;

	public int limit;
	public String cid;
	public String showid;
	public String showname;
	public String albumid; // 节目编号(同以前的vid)
	public ShowHistory show_history; // 播放进度历史
	public int has_episode; // 是否有选集
	public int show_videoseq; // 期数
	public String show_vthumburl; // 封面小图
	public String weburl; // 微博地址
	public VideoUrlResults results; // 视频地址信息
	public Threed threed;
	public String type; // 视频类型
	public String cats; // 所属分类 : 电影,热门 ...
	public int itemid;
	public SidData sid_data;

	/**
	 * Equality and hash depend on langcode alone, so two entries with the same langcode but
	 * different videoid or langid count as equal, and a HashSet keeps only one of them. As a
	 * non-static inner class, each instance needs an enclosing VideoInfo.
	 */
	public class LanguageBean {
		public String langcode;
		public String videoid;
		public String lang;
		public String langid;
		public boolean isplay; // 是否是正在播放中的语言

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((langcode == null) ? 0 : langcode.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			LanguageBean other = (LanguageBean) obj;
			if (langcode == null) {
				if (other.langcode != null)
					return false;
			} else if (!langcode.equals(other.langcode))
				return false;
			return true;
		}

	}

	public class ShowHistory {
		public int point;
	}

	public class VideoUrlResults {
		public ArrayList<VideoUrlBean> mp4;
		public ArrayList<VideoUrlBean> flvhd;
		public ArrayList<VideoUrlBean> hd2;
		public ArrayList<VideoUrlBean> hd3;
		public ArrayList<VideoUrlBean> hd4;
		public ArrayList<VideoUrlBean> m3u8;
		public ArrayList<VideoUrlBean> m3u8_hd;
		public ArrayList<VideoUrlBean> m3u8_hd3;
		public ArrayList<VideoUrlBean> m3u8_mp4;
		public ArrayList<VideoUrlBean> m3u8_flv;
		public ArrayList<VideoUrlBean> m3gphd;

		/**
		 * "3gphd" starts with a digit and cannot be a Java field name, so this getter and the
		 * setter below carry the JSON key for m3gphd; the setter's name setId plays no part in the
		 * mapping.
		 */
		@JSONField(name = "3gphd")
		public ArrayList<VideoUrlBean> getM3gphd() {
			return m3gphd;
		}

		@JSONField(name = "3gphd")
		public void setId(ArrayList<VideoUrlBean> m3gphd) {
			this.m3gphd = m3gphd;
		}

		public class VideoUrlBean {
			public int id;
			public String url;
			public String fileid;
			public String adv;
			public String adv_url;
			public int seconds;
			public int size;
			public int milliseconds_video;
			public int milliseconds_audio;
			public int watermark = 0;
		}
	}

	public class PointBean {
		public float start;
		public String type;
		public String title;
		public String desc;
	}

	public static final String STORY_POINT = "story";
	public static final String HEAD_POINT = "head";
	public static final String TAIL_POINT = "tail";
	public static final String STANDARD_POINT = "standard"; // 指定时间点

	/**
	 * Returns the start of the first point whose type equals the argument, such as HEAD_POINT or
	 * TAIL_POINT, cast to int so that 12.8 becomes 12. A null or empty list, or no match, gives 0,
	 * which looks the same as a point at second 0.
	 */
	public int getHeadAndTailPoint(String type) {
		if (points != null && points.size() > 0) {
			for (PointBean bean : points) {
				if (bean.type.equals(type)) {
					return (int) bean.start;
				}
			}
		}
		return 0;
	}

	/**
	 * Reads the "adv_result" string from the JSON text and binds it to AdInfo with fastjson. Any
	 * exception is printed and leaves adInfo null, so a failed parse stores null in adv_result.
	 */
	public void parsePreAD(String data) {
		AdInfo adInfo = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			String adv_result = jsonObject.getString("adv_result");
			adInfo = JSON.parseObject(adv_result, AdInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {
			for (int i = 0; i < adInfo.VAL.size(); i++) {
				// Adds each entry's AL onto whatever totalAL_Seconds already holds, so running
				// this twice on the same AdInfo counts the entries twice. For example, AL values
				// 15 and 30 starting from 0 give 45 seconds and 45000 ms.
				adInfo.totalAL_Seconds += adInfo.VAL.get(i).AL;
			}
			adInfo.totalAL_MilliSeconds = adInfo.totalAL_Seconds * 1000;
		}
		this.adv_result = adInfo;
	}

	/**
	 * Does the same totals work as the string overload on an AdInfo that is already parsed; a null
	 * AdInfo, or one with no VAL entries, is stored unchanged.
	 */
	public void parsePreAD(AdInfo adInfo) {
		if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {
			for (int i = 0; i < adInfo.VAL.size(); i++) {
				adInfo.totalAL_Seconds += adInfo.VAL.get(i).AL;
			}
			adInfo.totalAL_MilliSeconds = adInfo.totalAL_Seconds * 1000;
		}
		this.adv_result = adInfo;
	}
}
