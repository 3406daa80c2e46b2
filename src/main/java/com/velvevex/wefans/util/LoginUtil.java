/*
 * Runs WeChat login in three steps: wechatLogin sends an auth request, then WXEntryActivity passes
 * the returned code to onAuthCode, which trades it for an access token and openid and then fetches
 * the profile. Every step reports to the handler stored by wechatLogin, so it must run first; a
 * UserInfo goes out as LOGIN_SUCCESS and any failure as LOGIN_FAIL.
 */
package com.velvevex.wefans.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvevex.wefans.BaseActivity;
import com.velvevex.wefans.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {
	public static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
	public static final String APP_SECRET = "WX_APP_SECRET_PLACEHOLDER";
	private static final String SNS_URL = "https://api.weixin.qq.com/sns/";
	/**
	 * Shared by every static step and captured by each WechatResponseHandler when it is built; a
	 * later wechatLogin replaces it.
	 */
	private static Handler handler;

	public static boolean isWXExist(Context context) {
		return WXAPIFactory.createWXAPI(context, APP_ID).isWXAppInstalled();
	}

	public static void wechatLogin(Activity activity, Handler handler) {
		LoginUtil.handler = handler;
		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
		api.registerApp(APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wefans_login";
		if (!api.sendReq(req)) {
			loginFail();
		}
	}

	public static void loginFail() {
		handler.sendEmptyMessage(BaseActivity.LOGIN_FAIL);
	}

	public static void onAuthCode(String code) {
		StringBuffer buffer = new StringBuffer(SNS_URL + "oauth2/access_token?appid=").append(APP_ID);
		buffer.append("&secret=").append(APP_SECRET).append("&code=").append(code).append("&grant_type=authorization_code");
		RequstClient.get(buffer.toString(), new WechatResponseHandler() {
			@Override
			void onJson(JSONObject obj) throws JSONException {
				String url = SNS_URL + "userinfo?access_token=" + obj.getString("access_token") + "&openid=" + obj.getString("openid");
				RequstClient.get(url, new WechatResponseHandler() {
					@Override
					void onJson(JSONObject obj) throws JSONException {
						UserInfo userInfo = new UserInfo();
						userInfo.openid = obj.getString("openid");
						// openid and nickname are required; the other fields default to empty
						// text, or sex 0, when absent.
						userInfo.unionid = obj.optString("unionid");
						userInfo.nickname = obj.getString("nickname");
						userInfo.headimgurl = obj.optString("headimgurl");
						userInfo.country = obj.optString("country");
						userInfo.province = obj.optString("province");
						userInfo.city = obj.optString("city");
						userInfo.sex = obj.optInt("sex");
						handler.obtainMessage(BaseActivity.LOGIN_SUCCESS, userInfo).sendToTarget();
					}
				});
			}
		});
	}

	private static abstract class WechatResponseHandler extends HttpResponseHandler {

		WechatResponseHandler() {
			// The Context argument is null and the flag 0; both onSuccess and onFailure are
			// overridden here.
			super(null, handler, 0);
		}

		abstract void onJson(JSONObject obj) throws JSONException;

		@Override
		public void onSuccess(String body) {
			try {
				onJson(new JSONObject(body));
			} catch (JSONException e) {
				onFailure();
			}
		}

		@Override
		public void onFailure() {
			loginFail();
		}
	}
}
