/*
 * Writes debug logs under the fixed tag "wefans" and error logs under the caller's tag, and shows
 * short toasts through the application context, which needs AppApplication created.
 */
package com.velvevex.wefans.util;

import android.util.Log;
import android.widget.Toast;

import com.velvevex.wefans.AppApplication;

public class TagUtil {
	private static final String TAG = "wefans";

	public static void TagDebug(String msg) {
		Log.d(TAG, msg);
	}

	public static void showToast(String msg) {
		Toast.makeText(AppApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void postErrorMsg(String tag, String msg) {
		Log.e(tag, msg);
	}
}
