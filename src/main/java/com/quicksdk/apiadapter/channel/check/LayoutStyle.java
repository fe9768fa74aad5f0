/*
 * Package-private factory for LinearLayout params and a rounded white background, used by the
 * dialog layouts. The layoutParams methods only delegate to linearParams, so every method returns
 * LinearLayout.LayoutParams.
 */
package com.quicksdk.apiadapter.channel.check;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

/**
 * Layout params and background of the SDK's dialogs. Sizes and margins are in px.
 */
final class LayoutStyle {
	private final Context context;

	LayoutStyle(Context context) {
		this.context = context;
	}

	public LinearLayout.LayoutParams linearParams(int width, int height) {
		return new LinearLayout.LayoutParams(width, height);
	}

	/**
	 * Margins go in left, top, right, bottom order; (MATCH_PARENT, WRAP_CONTENT, 40, 40, 40, 40)
	 * gives 40 px on every side.
	 */
	public LinearLayout.LayoutParams linearParams(int width, int height, int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams params = linearParams(width, height);
		params.setMargins(left, top, right, bottom);
		return params;
	}

	public LinearLayout.LayoutParams layoutParams(int width, int height) {
		return linearParams(width, height);
	}

	public LinearLayout.LayoutParams layoutParams(int width, int height, int left, int top, int right, int bottom) {
		return linearParams(width, height, left, top, right, bottom);
	}

	/**
	 * White, with corners of 12 dp.
	 */
	public Drawable background() {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.WHITE);
		// Unlike the sizes and margins, the radius is scaled by screen density: at density 2.0 it
		// becomes 24 px.
		drawable.setCornerRadius(12 * context.getResources().getDisplayMetrics().density);
		return drawable;
	}
}
