/*
 * Contract for reading and writing user choices and pay state. Each method takes a Context because
 * Config uses it to open shared preferences and, for pay data, as the application object.
 */
package com.selnolix.huanggang.config;

import android.content.Context;

import com.selnolix.huanggang.model.PayInfo;

public interface IConfig {
	
	void setVideoQuality(Context context,int quality);
	
	int getVideoQuality(Context context);
	
	boolean isPayAvailble(Context context);
	
	void setSubject(Context context,String subject);
	
	String getLastSubject(Context context);
	
	void setGrade(Context context,String grade);
	
	String getLastGrade(Context context);
	
	void savePayState(Context context,boolean flag);
	
	void setPayInfo(Context context,PayInfo payInfo);
	
	PayInfo getPayInfo(Context context);
	
	void setBook(Context context,String book);
	
	String getLastBook(Context context);
	
	void setTab(Context context,int tab);
	
	int getLastTab(Context context);
	
	boolean isFree(Context context);
	
	/**
	 * Reports whether the free flag has ever been stored, unlike isFree, which cannot separate
	 * unset from false.
	 */
	boolean hasFree(Context context);
	
	void setFree(Context context , boolean isFree);

}
