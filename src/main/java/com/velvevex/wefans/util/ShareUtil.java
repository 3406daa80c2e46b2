package com.velvevex.wefans.util;

import android.app.Activity;
import android.content.Intent;

public class ShareUtil {
	private Activity activity;

	public ShareUtil(Activity activity) {
		this.activity = activity;
	}

	public void shareData(String title, String text, String url, String imageUrl) {
		TagUtil.TagDebug("share image=" + imageUrl);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
