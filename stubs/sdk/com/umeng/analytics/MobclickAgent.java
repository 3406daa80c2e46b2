package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics SDK: it only logs each page session's start and end.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.d(TAG, "session start: " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "session end: " + context.getClass().getName());
	}
}
