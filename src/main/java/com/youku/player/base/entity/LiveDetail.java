/*
 * Pages through live-program listings attached to a VideoLive, each item having an id, a name and
 * a start date. count is the total that hasMore compares with the items loaded so far, and append
 * merges a later page into this one.
 */
package com.youku.player.base.entity;

import java.util.ArrayList;

public class LiveDetail {

	public static class LiveDetailItem {
		private int id;
		private String name;
		private String startDate;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getStartDate() {
			return startDate;
		}
	}

	private String time;
	private VideoLive videoLive;
	private ArrayList<LiveDetailItem> liveDetails;
	private int count;

	// 第几页
	public int page;

	public String getTime() {
		return time;
	}

	public VideoLive getVideoLive() {
		return videoLive;
	}

	public ArrayList<LiveDetailItem> getLiveDetails() {
		return liveDetails;
	}

	public int getCount() {
		return count;
	}

	/**
	 * A null list counts as empty.
	 */
	public int getSize() {
		return liveDetails == null ? 0 : liveDetails.size();
	}

	/**
	 * 是否有下一页数据has more
	 * 
	 * @return true - 还有下一页
	 */
	public boolean hasMore() {
		// For example, 20 items loaded with a count of 45 gives true, while a null list with a
		// count of 0 gives false.
		return getSize() < getCount();
	}

	public boolean append(LiveDetail other) {
		boolean result = false;
		// A null page, or one without items, leaves this page unchanged and returns false.
		if (other != null && other.getLiveDetails() != null) {
			if (this.liveDetails == null) {
				// The other page's list object is adopted as it is, so it is shared and later
				// appends add into it.
				this.liveDetails = other.getLiveDetails();
			} else {
				this.liveDetails.addAll(other.getLiveDetails());
			}
			// count is replaced rather than summed, so hasMore keeps comparing the merged size
			// against the latest total.
			this.count = other.count;
			result = true;
		}
		return result;
	}
}
