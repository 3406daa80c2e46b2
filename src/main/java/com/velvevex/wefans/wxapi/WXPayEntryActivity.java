/*
 * Maps the WeChat payment answer to PAY_SUCCESS, PAY_CANCEL or PAY_FAIL and saves it through
 * SettingParameter, whose commit finishes before the pay-notify broadcast is sent.
 */
package com.velvevex.wefans.wxapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.velvevex.wefans.BaseActivity;
import com.velvevex.wefans.util.SettingParameter;

public class WXPayEntryActivity extends WXEntryActivity {

	@Override
	public void onResp(BaseResp resp) {
		int flag = resp.errCode == BaseResp.ErrCode.ERR_OK ? BaseActivity.PAY_SUCCESS
				: resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? BaseActivity.PAY_CANCEL : BaseActivity.PAY_FAIL;
		new SettingParameter().setPayFlag(flag);
		sendBroadcast(new Intent("com.velvevex.pay_notify_action"));
		finish();
	}
}
