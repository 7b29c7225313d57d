package iapp.eric.utils;

import java.io.IOException;

import standin.StandInServer;

/** Starts the stand-in server and points the settings of iapp.eric.utils' sites at it (before their classes load). */
public class IappSites {
	/**
	 * Relative to the working directory, so tests must run from the project root.
	 */
	public static final String MP3 = "stubs/data/files/iapp/rain.mp3";

	/**
	 * Every site is a path prefix on the one server; the base URL is returned for building
	 * expected addresses.
	 */
	public static String start() throws IOException {
		String site = StandInServer.start();
		System.setProperty("iapp.baidu_site", site + "/baidu");
		System.setProperty("iapp.tencent_search_site", site + "/qqmusic");
		System.setProperty("iapp.tencent_lyric_site", site + "/qqlyric");
		System.setProperty("iapp.tencent_cover_site", site + "/qqimg");
		System.setProperty("iapp.gecimi_site", site + "/gecimi");
		System.setProperty("iapp.ip138_site", site + "/ip138");
		System.setProperty("iapp.apnic_site", site + "/apnic");
		return site;
	}
}
