/*
 * Callback screen WeChat opens with the login answer. handleIntent delivers it to onResp, which
 * passes a success's auth code to LoginUtil.onAuthCode or reports loginFail, then closes the
 * screen; WXPayEntryActivity reuses onCreate and replaces onResp.
 */
package com.velvevex.wefans.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvevex.wefans.util.LoginUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, LoginUtil.APP_ID).handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			// Only a successful answer is cast to SendAuth.Resp to read its code.
			LoginUtil.onAuthCode(((SendAuth.Resp) resp).code);
		} else {
			LoginUtil.loginFail();
		}
		finish();
	}
}
