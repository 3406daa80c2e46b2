/*
 * Entry screen: shows the splash layout, then after 2000 ms sends WEL_PAGE to the inherited
 * handler; the back key is routed to exit() and consumed.
 */
package com.velvevex.wefans;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public class MainActivity extends BaseActivity {
	private static final int WELCOME_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adviewLayout = findViewById(R.id.adview);
		adviewLayout.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(WEL_PAGE, WELCOME_TIME);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
