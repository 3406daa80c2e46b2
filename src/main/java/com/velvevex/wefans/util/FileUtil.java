/*
 * Package-manager lookups. One returns the UMENG_CHANNEL meta-data string, or empty text when the
 * meta-data, the key or the package is missing; the other tells whether a package is installed,
 * judged by getPackageInfo not throwing.
 */
package com.velvevex.wefans.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class FileUtil {

	public static String getChannelName(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				return info.metaData.getString("UMENG_CHANNEL", "");
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean isAppAvilible(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}
}
