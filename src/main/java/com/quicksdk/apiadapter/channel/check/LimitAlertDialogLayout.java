/*
 * A vertical LinearLayout with the rounded white background from LayoutStyle and one text view
 * inset 40 px on every side. setContent replaces that view's text, and because contentView is
 * public, callers can also set it directly.
 */
package com.quicksdk.apiadapter.channel.check;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Body of the spending-limit dialog: the server's message.
 */
public final class LimitAlertDialogLayout extends LinearLayout {
	public TextView contentView;

	public LimitAlertDialogLayout(Activity activity) {
		super(activity);
		LayoutStyle style = new LayoutStyle(activity);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundDrawable(style.background());
		contentView = new TextView(activity);
		contentView.setLayoutParams(style.linearParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 40, 40, 40, 40));
		contentView.setTextColor(Color.parseColor("#303030"));
		// setTextSize with a bare number takes sp, while the margins above are in px.
		contentView.setTextSize(16);
		addView(contentView);
	}

	public void setContent(String text) {
		contentView.setText(text);
	}
}
