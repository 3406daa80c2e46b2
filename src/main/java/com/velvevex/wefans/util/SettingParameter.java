/*
 * Stores the last payment flag in the "setting" preferences, reading 0 when it was never set; it
 * needs AppApplication created, and commit writes before returning.
 */
package com.velvevex.wefans.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvevex.wefans.AppApplication;

public class SettingParameter {
	private static final String PAY_FLAG = "pay_flag";
	private SharedPreferences preferences;

	public SettingParameter() {
		preferences = AppApplication.getInstance().getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	public int getPayFlag() {
		return preferences.getInt(PAY_FLAG, 0);
	}

	public void setPayFlag(int flag) {
		preferences.edit().putInt(PAY_FLAG, flag).commit();
	}
}
