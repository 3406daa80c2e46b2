/*
 * Paints behind the system status and navigation bars by adding two full-width views to the
 * activity's decor view, one pinned top and one bottom. Both start hidden; callers enable each
 * bar, then set a drawable and alpha.
 */
package com.velvevex.wefans;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SystemBarTintManager {
	private View statusBarTintView;
	private View navBarTintView;

	public SystemBarTintManager(Activity activity) {
		statusBarTintView = addTintView(activity, "status_bar_height", Gravity.TOP);
		navBarTintView = addTintView(activity, "navigation_bar_height", Gravity.BOTTOM);
	}

	/**
	 * The height comes from the platform dimen named heightName; when the platform has no such
	 * resource, getIdentifier returns 0 and the view gets height 0.
	 */
	private static View addTintView(Activity activity, String heightName, int gravity) {
		Resources res = activity.getResources();
		int id = res.getIdentifier(heightName, "dimen", "android");
		View view = new View(activity);
		view.setVisibility(View.GONE);
		((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, id > 0 ? res.getDimensionPixelSize(id) : 0, gravity));
		return view;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		navBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setTintDrawable(Drawable drawable) {
		statusBarTintView.setBackgroundDrawable(drawable);
		// A second drawable from the constant state keeps the two views from sharing one Drawable,
		// whose bounds and callback belong to a single view.
		navBarTintView.setBackgroundDrawable(drawable.getConstantState().newDrawable());
	}

	public void setStatusBarAlpha(float alpha) {
		statusBarTintView.setAlpha(alpha);
	}

	public void setTintAlpha(float alpha) {
		setStatusBarAlpha(alpha);
		navBarTintView.setAlpha(alpha);
	}
}
