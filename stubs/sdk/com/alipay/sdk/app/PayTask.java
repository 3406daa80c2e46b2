package com.alipay.sdk.app;

import android.app.Activity;

/** Stand-in for Alipay's SDK: every payment answers unpaid (6001) unless a test calls setResultStatusForTest. */
public class PayTask {
	private static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	public static void setResultStatusForTest(String status) {
		resultStatus = status;
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={" + resultStatus + "};memo={};result={}";
	}
}
