/*
 * Application subclass that sets up shared state when the process starts: onCreate sets the trace
 * tag, stores the device platform and version code in Constant, then initializes the Youku player
 * with the pid, cType and app name. It also keeps a static Properties map seeded with a test entry
 * and a per-instance PayInfo slot.
 */
package com.selnolix.huanggang;

import android.app.Application;

import com.selnolix.android.tv.KKCommonManager;
import com.selnolix.huanggang.model.PayInfo;
import com.youku.player.YoukuVideoPlayer;
import com.youku.player.manager.PlayDataParams;
import com.youku.player.manager.Site;

import iapp.eric.utils.base.Trace;

import java.util.Properties;

public class GlobalData extends Application {


	// for test only
	public static final String KEY_NAME_TEST = "test";

	/**
	 * Static, so every caller shares one map; getValueString returns null for a missing key.
	 */
	private static Properties m_Property;
	private PayInfo payInfo;

	static {
		m_Property = new Properties();
		m_Property.setProperty(KEY_NAME_TEST, "123");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Trace.Info("####onCreate");
		Trace.setTag("HG");
		Constant.sCurPlatform = KKCommonManager.getInstance(
				getApplicationContext()).getPlatform();
		Constant.sVersionCode = Utils
				.getVersionCode(getApplicationContext());
		
		Trace.Info("###platform"+Constant.sCurPlatform+"versionCode"+Constant.sVersionCode);
		
		// Runs last, after the Constant fields have been filled in.
		initPlayerSDK();
	}

	private void initPlayerSDK() {
		PlayDataParams playDataParams = new PlayDataParams(this, Site.YOUKU,
				Configuration.cType, Configuration.appName);
		playDataParams.pid = Constant.pid;
		YoukuVideoPlayer.initialization(this, playDataParams, true, 
				false, false, false);
	}

	public String getValueString(String key) {
		return m_Property.getProperty(key, null);
	}

	public void setValueStr(String key, String value) {
		m_Property.setProperty(key, value);
	}

	public PayInfo getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(PayInfo payInfo) {
		this.payInfo = payInfo;
	}

}
