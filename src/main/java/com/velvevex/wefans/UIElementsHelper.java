/*
 * Builds a fresh ColorDrawable in the title_bar color on each call, so callers may change or
 * attach it freely.
 */
package com.velvevex.wefans;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class UIElementsHelper {

	public static Drawable getGeneralActionBarBackground(Context context) {
		return new ColorDrawable(context.getResources().getColor(R.color.title_bar));
	}
}
