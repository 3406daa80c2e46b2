/*
 * Fires each GET on a new thread with 15 s connect and read timeouts and calls the handler from
 * that thread. It calls onSuccess with the whole UTF-8 body for status 200, and onFailure for any
 * other status or an IOException.
 */
package com.velvevex.wefans.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class RequstClient {
	private static final int TIMEOUT = 15000;

	public static void get(final String url, final HttpResponseHandler responseHandler) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						// The \A delimiter makes the whole stream one token; an empty body gives
						// no token, hence the "" fallback.
						Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
						String body = scanner.hasNext() ? scanner.next() : "";
						in.close();
						responseHandler.onSuccess(body);
						return;
					}
				} catch (IOException e) {
					TagUtil.TagDebug("request failed: " + e);
				}
				responseHandler.onFailure();
			}
		}).start();
	}
}
