/*
 * Builds the cookie string for the next request from a RequestParam, by merging the cookies its
 * response returned into its request cookie or by overwriting it. Merging goes through
 * Cookie.contains, which picks Cookie.updateCookie for a cookie already present and
 * Cookie.addCookie otherwise. setRequestCookie writes a result back only when the request allows
 * it. isMatch tests a string against a fixed set of host substrings, and saveCookie hands a
 * non-empty cookie to the registered advert callback or else stores it in player settings.
 */
package com.youku.player.base.utils;

import android.text.TextUtils;

import com.youku.player.base.api.RequestParam;
import com.youku.player.base.logger.LG;
import com.youku.player.manager.AppContext;
import com.youku.player.setting.PlayerSettings;
import com.youku.player.statis.advert.AdvertManager;

public class CookieHelper {

	public static final String TAG = CookieHelper.class.getSimpleName();

	/**
	 * Host substrings checked by isMatch.
	 */
	public static final String AD_DOMAIN = ".atm.youku.com";
	public static final String AD_DOMAIN_YOUKU = ".youku.com";
	public static final String AD_DOMAIN_CIBN = "cp31.ott.cibntv.net";
	public static final String AD_DOMAIN_TEST_CIBN = "ott.youku.com";
	public static final String AD_DOMAIN_TEST = "10.10.79.174";

	/**
	 * Starts from invoke.requestCookie and folds in each non-empty cookie header in list order,
	 * adding a trailing ';' when missing. For example, header "b=2" becomes "b=2;" before the
	 * merge. Returns "" when invoke or its cookie list is null. If no header is non-empty, it
	 * returns the request cookie unchanged.
	 */
	public static String getResponseCookie(RequestParam<?> invoke) {
		String responseCookie = "";
		String orgCookie = "";
		if (invoke != null && invoke.getCookies() != null
				&& invoke.getCookies().size() >= 0) {
			orgCookie = invoke.requestCookie;
			LG.d(TAG, "getResponseCookie orgCookie : " + orgCookie);

			for (Cookie tempCookie : invoke.getCookies()) {
				if (tempCookie != null
						&& !TextUtils.isEmpty(tempCookie.getHeader())) {
					if (tempCookie.getHeader().endsWith(";")) {
						responseCookie = tempCookie.getHeader();
					} else {
						responseCookie = tempCookie.getHeader() + ";";
					}
					LG.d(TAG, "getResponseCookie change before : "
							+ "orgCookie : " + orgCookie + " ," + "responseCookie : "
							+ responseCookie);
					if (Cookie.contains(orgCookie, responseCookie)) { // 已经有存在的cookie，用现在的更新
						orgCookie = Cookie.updateCookie(orgCookie, responseCookie);
						LG.d(TAG, "has cookie, update change after, orgCookie : "
								+ orgCookie);
					} else { // 新的cookie，添加
						orgCookie = Cookie.addCookie(orgCookie, responseCookie);
						LG.d(TAG, "new cookie, add change after , orgCookie : "
								+ orgCookie);
					}
				}
			}
		} else {
			LG.d(TAG, "getResponseCookie failed : " + responseCookie);
			return "";
		}
		return orgCookie;
	}

	/**
	 * Ignores the request cookie and joins the headers, so "a=1" and "b=2;" give "a=1;b=2;".
	 * Returns "" when nothing was collected.
	 */
	public static String getResponseCookieCover(RequestParam<?> invoke) {
		String responseCookie = "";
		if (invoke != null && invoke.getCookies() != null
				&& invoke.getCookies().size() >= 0) {
			for (Cookie tempCookie : invoke.getCookies()) {
				if (tempCookie != null
						&& !TextUtils.isEmpty(tempCookie.getHeader())) {
					if (tempCookie.getHeader().endsWith(";")) {
						responseCookie += tempCookie.getHeader();
					} else {
						responseCookie += tempCookie.getHeader() + ";";
					}
				}
			}

			if (!TextUtils.isEmpty(responseCookie)) {
				LG.d(TAG, "getResponseCookie success : " + responseCookie);
				return responseCookie;
			}
		}
		LG.d(TAG, "getResponseCookie failed : " + responseCookie);
		return "";
	}

	/**
	 * Works from the single invoke.responseCookie string rather than the cookie list. An empty
	 * response cookie leaves the request cookie as the result.
	 */
	public static String getResponseCookieStr(RequestParam<?> invoke) {
		String orgCookie = "";
		String responseCookie = "";
		if (invoke != null) {
			orgCookie = invoke.requestCookie;
			responseCookie = invoke.responseCookie;
			LG.d(TAG, "getResponseCookie orgCookie : " + orgCookie
					+ " ,responseCookie : " + responseCookie);

			if (!TextUtils.isEmpty(responseCookie)) {
				if (!responseCookie.endsWith(";")) {
					responseCookie += ";";
				}
				LG.d(TAG, "getResponseCookie change before : " + "orgCookie : "
						+ orgCookie + " ," + "responseCookie : " + responseCookie);

				// In cover mode the response cookie replaces the request cookie outright instead
				// of being merged into it.
				if (invoke.isCoverCookie) {
					orgCookie = responseCookie;
					LG.d(TAG, "isCoverCookie result : " + orgCookie);
				} else {
					if (Cookie.contains(orgCookie, responseCookie)) { // 已经有存在的cookie，用现在的更新
						orgCookie = Cookie.updateCookie(orgCookie, responseCookie);
						LG.d(TAG, "has cookie, update change after, orgCookie : "
								+ orgCookie);
					} else { // 新的cookie，添加
						orgCookie = Cookie.addCookie(orgCookie, responseCookie);
						LG.d(TAG, "new cookie, add change after , orgCookie : "
								+ orgCookie);
					}
				}
			}
		} else {
			LG.d(TAG, "getResponseCookie failed : " + responseCookie);
			return "";
		}
		return orgCookie;
	}

	/**
	 * Does nothing unless the request has isSetCookie set.
	 */
	public static void setRequestCookie(RequestParam<?> invoke, String cookie) {
		if (invoke != null && invoke.isSetCookie) {
			LG.d(TAG, "setRequestCookie cookie : " + cookie);
			invoke.requestCookie = cookie;
		}
	}

	/**
	 * This is a substring test, not a host comparison, so a match can occur anywhere in the
	 * string. Any string containing AD_DOMAIN or AD_DOMAIN_TEST_CIBN also contains
	 * AD_DOMAIN_YOUKU. An empty or null string gives false.
	 */
	public static boolean isMatch(String str) {
		boolean bRet = false;
		if ((!TextUtils.isEmpty(str))
				&& (str.contains(AD_DOMAIN_YOUKU) || str.contains(AD_DOMAIN)
						|| str.contains(AD_DOMAIN_CIBN)
						|| str.contains(AD_DOMAIN_TEST_CIBN) || str.contains(AD_DOMAIN_TEST))) {
			bRet = true;
			LG.d(TAG, "is Match ad true.");
		}
		return bRet;
	}

	/**
	 * 保存Cookie
	 */
	public static void saveCookie(String cookie) {
		try {
			if (TextUtils.isEmpty(cookie)) {
				LG.e(TAG, "saveCookie cookie is null");
				return;
			}
			LG.d(TAG, "saveCookie ,input cookie : " + cookie);
			// A registered callback takes precedence, and the settings store is used only when
			// none is set.
			if (null != AdvertManager.mCookieCallback) {
				AdvertManager.mCookieCallback.updateAdCookie(cookie);
			} else {
				PlayerSettings.setPlayRequestCookie(AppContext.getContext(),
						cookie);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LG.d(TAG, "saveCookie exception: ");
		}
	}
}
