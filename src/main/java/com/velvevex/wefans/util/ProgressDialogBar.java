/*
 * Untitled dialog with a spinner beside a message, made only through createDialog since the
 * constructor is private; setProgressMsg sets the text, which is empty until then.
 */
package com.velvevex.wefans.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialogBar extends Dialog {
	private TextView msgText;

	private ProgressDialogBar(Context context) {
		super(context);
	}

	public static ProgressDialogBar createDialog(Context context) {
		ProgressDialogBar dialog = new ProgressDialogBar(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(new ProgressBar(context));
		dialog.msgText = new TextView(context);
		layout.addView(dialog.msgText);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		return dialog;
	}

	public void setProgressMsg(String msg) {
		msgText.setText(msg);
	}
}
