/*
 * Builds a WeChat PayReq from the bean's order fields and hands it to the installed WeChat app,
 * all in the constructor. Only failure is reported here: PAY_FAIL goes to the handler when WeChat
 * is missing or refuses the request, and the outcome of a sent request arrives later through
 * WXPayEntryActivity.
 */
package com.velvevex.wefans.pay;

import android.app.Activity;
import android.os.Handler;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvevex.wefans.BaseActivity;
import com.velvevex.wefans.util.LoginUtil;

public class WechatPay {

	public WechatPay(Activity activity, WechatPayBean bean, Handler handler) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, LoginUtil.APP_ID);
		api.registerApp(LoginUtil.APP_ID);
		PayReq req = new PayReq();
		req.appId = LoginUtil.APP_ID;
		req.partnerId = bean.partnerid;
		req.prepayId = bean.prepay_id;
		req.nonceStr = bean.noncestr;
		req.timeStamp = bean.timestamp;
		req.packageValue = "Sign=WXPay";
		req.sign = bean.sign;
		if (!api.isWXAppInstalled() || !api.sendReq(req)) {
			handler.sendEmptyMessage(BaseActivity.PAY_FAIL);
		}
	}
}
