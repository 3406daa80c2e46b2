/*
 * Opens the page whose address arrives in the intent's "url" extra, in the inherited browser.
 */
package com.velvevex.wefans;

import android.os.Bundle;

public class NewPageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		browser.loadUrl(getIntent().getStringExtra("url"));
	}
}
