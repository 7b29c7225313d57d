/*
 * Holds the ad list parsed into public fields and writes it as a playlist file in the app's cache
 * folder, with one stream entry per item that has a material address. The file is named after
 * showId, so a later call for the same show overwrites it. Null comes back when there are no items
 * or the write fails.
 */
package com.youku.player.entity;

import com.youku.player.manager.AppContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class AdInfo {
	public List<VAL_Item> VAL;
	public int totalAL_Seconds;
	public int totalAL_MilliSeconds;

	public static class VAL_Item {
		public int AL; // 时长，秒
		public String RS; // 广告素材地址
		public List<SU_Item_E> SUS; // 开始曝光
		public List<SU_Item_E> SU; // 播放中曝光
		public List<SU_Item_E> SUE; // 结束曝光

		public static class SU_Item_E {
			public String U;
			public int T;
			public int SDK; // 0: API发送, 1: SDK发送
		}
	}

	/**
	 * 前贴广告的播放列表文件（#ykp2p），无广告时返回null
	 */
	public File getADFile(String showId, SidData sidData) {
		if (VAL == null || VAL.isEmpty()) {
			return null;
		}
		// Example: one item with AL 15 gives the lines "#ykp2p", "#stream duration=15 ad=1" and a
		// "cdnurl" line with its address.
		StringBuilder sb = new StringBuilder("#ykp2p\n");
		for (VAL_Item item : VAL) {
			if (item != null && item.RS != null) {
				sb.append("#stream duration=" + item.AL + " ad=1\n");
				sb.append("cdnurl " + item.RS + "\n");
			}
		}
		File file = new File(AppContext.getContext().getCacheDir(), showId + "_ad.m3u8");
		try {
			FileWriter writer = new FileWriter(file);
			writer.write(sb.toString());
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}
}
