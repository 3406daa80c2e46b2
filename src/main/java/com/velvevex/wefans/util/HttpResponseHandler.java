/*
 * Turns request outcomes into Handler messages: success posts what 100 with arg1 the flag and the
 * body as obj, while failure posts a bare 98 without the flag.
 */
package com.velvevex.wefans.util;

import android.content.Context;
import android.os.Handler;

public class HttpResponseHandler {
	private Handler handler;
	private int flag;

	public HttpResponseHandler(Context context, Handler handler, int flag) {
		this.handler = handler;
		this.flag = flag;
	}

	public void onSuccess(String body) {
		handler.obtainMessage(100, flag, 0, body).sendToTarget();
	}

	public void onFailure() {
		handler.sendEmptyMessage(98);
	}
}
