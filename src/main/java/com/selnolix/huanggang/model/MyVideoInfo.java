/*
 * One video entry, filled from JSON through setters and passed between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor move the eighteen string fields in
 * one fixed order. CREATOR is what the framework calls to rebuild the object from a Parcel.
 */
package com.selnolix.huanggang.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一集视频 (视频列表的一项); markDate 是观看记录的时间 (毫秒), 来自数据库
 */
public class MyVideoInfo implements Parcelable {

	private String username;
	/**
	 * The counters (total_pv, total_up, total_down) and duration are kept as strings exactly as
	 * received; parse them before arithmetic.
	 */
	private String total_pv;
	private String show_videostage;
	private String pubdate;
	private String tags;
	private String img_hd;
	private String is_new;
	private String show_videoseq;
	private String total_down;
	private String total_up;
	private String duration;
	private String img;
	private String title;
	private String userid;
	private String videoid;
	private String state;
	private String cats;
	private String markDate;

	/**
	 * Empty constructor for building the object and then filling it through setters.
	 */
	public MyVideoInfo() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. A Parcel holds no field
	 * names, so any reordered or added field must change both methods together, or values shift
	 * into the wrong fields.
	 */
	private MyVideoInfo(Parcel in) {
		username = in.readString();
		total_pv = in.readString();
		show_videostage = in.readString();
		pubdate = in.readString();
		tags = in.readString();
		img_hd = in.readString();
		is_new = in.readString();
		show_videoseq = in.readString();
		total_down = in.readString();
		total_up = in.readString();
		duration = in.readString();
		img = in.readString();
		title = in.readString();
		userid = in.readString();
		videoid = in.readString();
		state = in.readString();
		cats = in.readString();
		markDate = in.readString();
	}

	/**
	 * The Parcelable contract requires a public static field named CREATOR. newArray lets the
	 * framework build typed arrays when unparcelling lists of these objects.
	 */
	public static final Creator<MyVideoInfo> CREATOR = new Creator<MyVideoInfo>() {
		@Override
		public MyVideoInfo createFromParcel(Parcel in) {
			return new MyVideoInfo(in);
		}

		@Override
		public MyVideoInfo[] newArray(int size) {
			return new MyVideoInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the contents include no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null and the matching readString gives null back, so unset fields
		// survive the round trip as null.
		dest.writeString(username);
		dest.writeString(total_pv);
		dest.writeString(show_videostage);
		dest.writeString(pubdate);
		dest.writeString(tags);
		dest.writeString(img_hd);
		dest.writeString(is_new);
		dest.writeString(show_videoseq);
		dest.writeString(total_down);
		dest.writeString(total_up);
		dest.writeString(duration);
		dest.writeString(img);
		dest.writeString(title);
		dest.writeString(userid);
		dest.writeString(videoid);
		dest.writeString(state);
		dest.writeString(cats);
		dest.writeString(markDate);
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTotal_pv() {
		return total_pv;
	}

	public void setTotal_pv(String total_pv) {
		this.total_pv = total_pv;
	}

	public String getShow_videostage() {
		return show_videostage;
	}

	public void setShow_videostage(String show_videostage) {
		this.show_videostage = show_videostage;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getImg_hd() {
		return img_hd;
	}

	public void setImg_hd(String img_hd) {
		this.img_hd = img_hd;
	}

	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public String getShow_videoseq() {
		return show_videoseq;
	}

	public void setShow_videoseq(String show_videoseq) {
		this.show_videoseq = show_videoseq;
	}

	public String getTotal_down() {
		return total_down;
	}

	public void setTotal_down(String total_down) {
		this.total_down = total_down;
	}

	public String getTotal_up() {
		return total_up;
	}

	public void setTotal_up(String total_up) {
		this.total_up = total_up;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCats() {
		return cats;
	}

	public void setCats(String cats) {
		this.cats = cats;
	}

	public String getMarkDate() {
		return markDate;
	}

	public void setMarkDate(String markDate) {
		this.markDate = markDate;
	}
}
