package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK: an installed WeChat that refuses. sendReq fails on a PayReq without prepayId or
 * sign, else starts the app's wxapi.WXPayEntryActivity (payment) or wxapi.WXEntryActivity (sign-in) with
 * errCode -2 in the intent, and handleIntent turns those extras back into the response.
 */
public class WXAPIFactory {
	public static final String EXTRA_ERR_CODE = "wxapi_err_code";
	private static final String EXTRA_AUTH = "wxapi_auth";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				boolean auth = req instanceof SendAuth.Req;
				if (!auth && !(req instanceof PayReq && !TextUtils.isEmpty(((PayReq) req).prepayId) && !TextUtils.isEmpty(((PayReq) req).sign))) {
					return false;
				}
				String entry = auth ? ".wxapi.WXEntryActivity" : ".wxapi.WXPayEntryActivity";
				Intent intent = new Intent().setClassName(context.getPackageName(), context.getPackageName() + entry);
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL).putExtra(EXTRA_AUTH, auth);
				context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResp resp = intent.getBooleanExtra(EXTRA_AUTH, false) ? new SendAuth.Resp() : new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
