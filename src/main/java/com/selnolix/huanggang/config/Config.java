/*
 * Keeps the user's last subject, grade, book, tab and video quality, plus a free flag, in one
 * private shared preferences file. Pay information is not kept in that file; it lives on the
 * application object, which is reached by casting the context to GlobalData. Each setter opens the
 * same file and commits one key. Each getter supplies its own default when its key is absent, so a
 * read before any write still returns a value.
 */
package com.selnolix.huanggang.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnolix.huanggang.Constant;
import com.selnolix.huanggang.GlobalData;
import com.selnolix.huanggang.model.PayInfo;

public class Config implements IConfig {
	/**
	 * Name of the preferences file. Every key below is stored in this one file, so renaming it
	 * loses all saved choices.
	 */
	public static final String HG_CONFIG = "HGCONFIG";
	public static final String HG_SUBJECT = "subject";
	public static final String HG_GRADE = "grade";
	public static final String HG_PAY = "pay";
	public static final String HG_BOOK = "book";
	public static final String HG_TAB = "tab";
	public static final String HG_FREE = "free";
	public static final String HG_QUALITY = "quality";

	@Override
	public boolean isPayAvailble(Context context) {
		// Only a context that is a GlobalData instance passes this cast; any other context throws
		// ClassCastException.
		GlobalData gd = ((GlobalData) context);
		// Reads the in-memory PayInfo, not the HG_PAY preference. With no PayInfo set yet, the
		// answer is false.
		return gd.getPayInfo() == null ? false : gd.getPayInfo().isPay();
	}

	@Override
	public void setSubject(Context context, String subject) {
		SharedPreferences sp = context.getSharedPreferences(HG_CONFIG,
				Context.MODE_PRIVATE);
		// commit writes to disk before returning, and its boolean result is ignored here.
		sp.edit().putString(HG_SUBJECT, subject).commit();
	}

	@Override
	public String getLastSubject(Context context) {
		return context.getSharedPreferences(HG_CONFIG, Context.MODE_PRIVATE)
				.getString(HG_SUBJECT, "");
	}

	@Override
	public void setGrade(Context context, String grade) {
		SharedPreferences sp = context.getSharedPreferences(HG_CONFIG,
				Context.MODE_PRIVATE);
		sp.edit().putString(HG_GRADE, grade).commit();
	}

	@Override
	public String getLastGrade(Context context) {
		return context.getSharedPreferences(HG_CONFIG, Context.MODE_PRIVATE)
				.getString(HG_GRADE, "");
	}

	@Override
	public void savePayState(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(HG_CONFIG,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(HG_PAY, flag).commit();
	}

	@Override
	public void setPayInfo(Context context, PayInfo payInfo) {
		GlobalData gd = ((GlobalData) context);
		gd.setPayInfo(payInfo);

	}

	@Override
	public PayInfo getPayInfo(Context context) {
		GlobalData app = (GlobalData) context;
		return app.getPayInfo();
	}

	@Override
	public void setBook(Context context, String book) {
		SharedPreferences sp = context.getSharedPreferences(HG_CONFIG,
				Context.MODE_PRIVATE);
		sp.edit().putString(HG_BOOK, book).commit();
	}

	@Override
	public String getLastBook(Context context) {
		return context.getSharedPreferences(HG_CONFIG, Context.MODE_PRIVATE)
				.getString(HG_BOOK, "");
	}

	@Override
	public void setTab(Context context, int tab) {
		SharedPreferences sp = context.getSharedPreferences(HG_CONFIG,
				Context.MODE_PRIVATE);
		sp.edit().putInt(HG_TAB, tab).commit();
	}

	@Override
	public int getLastTab(Context context) {
		// Defaults to tab 1 when no tab has been saved.
		return context.getSharedPreferences(HG_CONFIG, Context.MODE_PRIVATE)
				.getInt(HG_TAB, 1);
	}

	@Override
	public boolean isFree(Context context) {
		// A flag that was never set reads as false, the same as an explicit false; hasFree tells
		// the two apart.
		return context.getSharedPreferences(HG_CONFIG, Context.MODE_PRIVATE)
				.getBoolean(HG_FREE, false);

	}

	@Override
	public void setFree(Context context, boolean isFree) {
		SharedPreferences sp = context.getSharedPreferences(HG_CONFIG,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(HG_FREE, isFree).commit();

	}

	@Override
	public boolean hasFree(Context context) {
		// True once setFree has stored any value, whether true or false.
		return context.getSharedPreferences(HG_CONFIG, Context.MODE_PRIVATE)
				.contains(HG_FREE);
	}

	@Override
	public void setVideoQuality(Context context, int quality) {
		SharedPreferences sp = context.getSharedPreferences(HG_CONFIG,
				Context.MODE_PRIVATE);
		sp.edit().putInt(HG_QUALITY, quality).commit();
	}

	@Override
	public int getVideoQuality(Context context) {
		// Falls back to Constant.QUALITY_SMOOTH until a quality is saved.
		return context.getSharedPreferences(HG_CONFIG, Context.MODE_PRIVATE)
				.getInt(HG_QUALITY, Constant.QUALITY_SMOOTH);
	}

}
