/*
 * Process-wide Application that publishes itself in onCreate for static lookups, and keeps added
 * activities and a device JSON string.
 */
package com.velvevex.wefans;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class AppApplication extends Application {
	/**
	 * Null until onCreate runs, so getInstance callers must run after application start.
	 */
	private static AppApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();
	private String deviceJsonString;

	public static AppApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void setDeviceJsonString(String deviceJsonString) {
		this.deviceJsonString = deviceJsonString;
	}
}
