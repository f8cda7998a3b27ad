/*
 * Holds the app's version code and name in static fields, filled when init reads the package info;
 * until then, or if the lookup fails, they stay 0 and "0".
 */
package com.torradex.android.sim.session;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

public class PartAppInfo {

	private static final String TAG = PartAppInfo.class.getSimpleName();
		
	private static int code = 0;
	private static String name = "0";
	
	
	public static void init(Context appCtx) {
		try {
			PackageInfo pkg = appCtx.getPackageManager().getPackageInfo(appCtx.getPackageName(), 0);
			code = pkg.versionCode;
			name = pkg.versionName;
		} catch (Exception e) {
			Log.e(TAG, "Failed to init PartAppInfo.", e);
		}
	}
	
	public static int versionCode() {
		return code;
	}
	
	public static String versionName() {
		return name;
	}
		

}
