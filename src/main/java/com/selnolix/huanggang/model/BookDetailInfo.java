/*
 * Bean for the detail object under "results" in the book-info response. fastjson fills each field
 * through the setter named after the matching JSON key, so renaming a field's setter breaks its
 * mapping. Every value is kept as a string, including the release date and the episode total.
 */
package com.selnolix.huanggang.model;

public class BookDetailInfo {

	private String showid;
	private String showname;
	private String show_vthumburl_hd;
	private String releasedate;
	/**
	 * A string as received; parse it before any arithmetic.
	 */
	private String episode_total;
	private String showcategory;
	private String pk_odshow;
	private String showdesc;

	public String getShowid() {
		return showid;
	}

	public void setShowid(String showid) {
		this.showid = showid;
	}

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	public String getShow_vthumburl_hd() {
		return show_vthumburl_hd;
	}

	public void setShow_vthumburl_hd(String show_vthumburl_hd) {
		this.show_vthumburl_hd = show_vthumburl_hd;
	}

	public String getReleasedate() {
		return releasedate;
	}

	public void setReleasedate(String releasedate) {
		this.releasedate = releasedate;
	}

	public String getEpisode_total() {
		return episode_total;
	}

	public void setEpisode_total(String episode_total) {
		this.episode_total = episode_total;
	}

	public String getShowcategory() {
		return showcategory;
	}

	public void setShowcategory(String showcategory) {
		this.showcategory = showcategory;
	}

	public String getPk_odshow() {
		return pk_odshow;
	}

	public void setPk_odshow(String pk_odshow) {
		this.pk_odshow = pk_odshow;
	}

	public String getShowdesc() {
		return showdesc;
	}

	public void setShowdesc(String showdesc) {
		this.showdesc = showdesc;
	}
}
