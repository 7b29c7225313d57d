/*
 * Groups a today list of MyVideoInfo with an other list of Record wrappers. Both start as empty
 * lists, and the getters return the stored lists themselves, not copies.
 */
package com.selnolix.huanggang.model;

import java.util.ArrayList;
import java.util.List;

public class RecordInfo {

	private List<MyVideoInfo> todayList = new ArrayList<MyVideoInfo>();
	private List<Record> otherList = new ArrayList<Record>();
	public List<MyVideoInfo> getTodayList() {
		return todayList;
	}
	public void setTodayList(List<MyVideoInfo> todayList) {
		this.todayList = todayList;
	}
	public List<Record> getOtherList() {
		return otherList;
	}
	public void setOtherList(List<Record> otherList) {
		this.otherList = otherList;
	}
}
