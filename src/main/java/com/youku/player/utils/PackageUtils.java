/*
 * Looks up the PackageInfo of the package that runs this code, using AppContext's context. It
 * returns null when the package manager does not know that package name.
 */
package com.youku.player.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.youku.player.manager.AppContext;

public class PackageUtils {

	/** 接入应用的包信息 */
	public static PackageInfo getPackageInfo() {
		Context context = AppContext.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
