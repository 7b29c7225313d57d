/*
 * Plain bean filled by fastjson through the setters whose names match the JSON keys; select starts
 * as false until the UI sets it.
 */
package com.selnolix.huanggang.model;

/**
 * 书籍 (书籍列表的一项): showid, 封面; select 只是界面的选中状态
 */
public class Book {

	private String showid;
	private String show_vthumburl_hd;
	private boolean select;

	public String getShowid() {
		return showid;
	}

	public void setShowid(String showid) {
		this.showid = showid;
	}

	public String getShow_vthumburl_hd() {
		return show_vthumburl_hd;
	}

	public void setShow_vthumburl_hd(String show_vthumburl_hd) {
		this.show_vthumburl_hd = show_vthumburl_hd;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
