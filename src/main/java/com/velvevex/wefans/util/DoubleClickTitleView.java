/*
 * Title bar built in code: a back button, a centered title that takes the spare width, and a
 * refresh button, in that child order. Clicks on the bar itself are timed, and two within 300 ms
 * fire the double-click listener; the buttons only forward to listeners set from outside.
 */
package com.velvevex.wefans.util;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevex.wefans.R;

public class DoubleClickTitleView extends LinearLayout {
	private static final int DOUBLE_CLICK_TIME = 300;
	private Button backButton;
	private Button flashButton;
	private TextView titleText;
	private OnDoubleClickListener onDoubleClickListener;
	private long lastClickTime;

	public interface OnDoubleClickListener {
		void OnDoubleClick();
	}

	public DoubleClickTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.color.title_bar);
		backButton = addButton("返回");
		titleText = new TextView(context);
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(Color.WHITE);
		titleText.setText(R.string.app_name);
		addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		flashButton = addButton("刷新");
		// Clicks at 1000 ms then 1200 ms: 200 < 300 fires the listener and resets lastClickTime to
		// 0, so a third click at 1250 starts a new pair instead of firing again. With no listener
		// set, the time is simply recorded.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				long now = SystemClock.uptimeMillis();
				if (now - lastClickTime < DOUBLE_CLICK_TIME && onDoubleClickListener != null) {
					onDoubleClickListener.OnDoubleClick();
					now = 0;
				}
				lastClickTime = now;
			}
		});
	}

	private Button addButton(String text) {
		Button button = new Button(getContext());
		button.setText(text);
		addView(button);
		return button;
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void setBackOnListener(View.OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}

	public void setFlashOnListener(View.OnClickListener listener) {
		flashButton.setOnClickListener(listener);
	}

	public void setOnDoubleClickListener(OnDoubleClickListener listener) {
		onDoubleClickListener = listener;
	}
}
