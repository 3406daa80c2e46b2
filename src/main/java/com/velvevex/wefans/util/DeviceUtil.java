/*
 * Describes the device as a JSON object with model, brand, release and integer sdk taken from
 * Build; the constructor keeps nothing from its context.
 */
package com.velvevex.wefans.util;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {

	public DeviceUtil(Context context) {
	}

	public String getDeviceJsonString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("model", Build.MODEL).put("brand", Build.BRAND).put("release", Build.VERSION.RELEASE).put("sdk", Build.VERSION.SDK_INT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
}
