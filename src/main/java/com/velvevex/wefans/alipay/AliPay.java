/*
 * Runs the blocking Alipay PayTask on a new thread and posts its raw result string to the given
 * handler as SDK_PAY_FLAG, so the handler's looper receives it off the worker thread.
 */
package com.velvevex.wefans.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

public class AliPay {
	public static final int SDK_PAY_FLAG = 111;
	private Activity activity;
	private Handler handler;

	public AliPay(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void pay(final String payInfo) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = new PayTask(activity).pay(payInfo, true);
				handler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
			}
		}).start();
	}
}
