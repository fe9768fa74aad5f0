/*
 * Builds, in code, a vertical consent dialog body: a title, a middle area that holds either a
 * scrollable notice with two permission rows or a hidden WebView, and a row with disagree and
 * agree buttons. The screen size and orientation set dialogWidth and dialogHeight first, and every
 * child height and button width is a fraction of those. Tapping either bracketed title in the
 * notice runs UserAgreementSpan or PrivacySpan. That span loads a page into webView, hides the
 * scroll area and the disagree button, and relabels agree. resetToAgreement reverses that swap,
 * and the public fields are what those span classes reach into.
 */
package com.quicksdk.apiadapter.channel.check;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class AgreementView extends LinearLayout {
	/**
	 * Used to create every child view and cast to Activity for the orientation check, so it must
	 * be an Activity.
	 */
	private Context context;
	public TextView titleView;
	public TextView contentView;
	public ScrollView scrollView;
	public LinearLayout contentLayout;
	public WebView webView;
	public Button agreeButton;
	public Button disagreeButton;
	public LinearLayout phoneRow;
	public LinearLayout storageRow;
	/**
	 * Pixel size of the dialog that all child heights and button widths are fractions of;
	 * getDialogParams overwrites both values.
	 */
	public int dialogWidth;
	public int dialogHeight;
	private LayoutStyle style;

	/**
	 * Ids assigned to the two buttons with setId, so code holding this view can look the buttons
	 * up by id.
	 */
	public static final int DISAGREE_BUTTON_ID = 10002;
	public static final int AGREE_BUTTON_ID = 10003;

	/**
	 * Passing a Context that is not an Activity throws ClassCastException at the orientation check
	 * below; the sizes are computed before any child because each child is sized from dialogHeight
	 * or dialogWidth.
	 */
	public AgreementView(Context context) {
		super(context);
		this.context = context;
		style = new LayoutStyle(context);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(style.linearParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		setBackgroundDrawable(style.background());
		// The pixel size of the whole display is the base for the fractions chosen below.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// Logs the raw pixel size under the tag devtag before any fraction is applied.
		Log.d("devtag", "W  " + width + "    H    " + height);
		// Portrait uses 90% of the width by 50% of the height, landscape 60% by 85%; a 1080x2340
		// portrait screen gives 972x1170, with each int cast truncating toward zero.
		if (((Activity) context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			dialogWidth = (int) (width * 0.9);
			dialogHeight = (int) (height * 0.5);
		} else {
			dialogWidth = (int) (width * 0.6);
			dialogHeight = (int) (height * 0.85);
		}
		titleView = new TextView(this.context);
		// The title takes 0.18 of dialogHeight, the middle area 0.6 and the button row 0.22, which
		// add up to the full height; with 1170 that is 210, 702 and 257 px.
		titleView.setLayoutParams(style.layoutParams(LayoutParams.MATCH_PARENT,
				(int) (dialogHeight * 0.18), 0, 10, 0, 0));
		titleView.setGravity(Gravity.CENTER);
		titleView.setText("用户协议和隐私政策");
		titleView.setTextColor(Color.parseColor("#303030"));
		titleView.setTextSize(22);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.getPaint().setFakeBoldText(false);
		this.addView(titleView);
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		// This container holds both the scroll area and the WebView at the same 0.6 height; the
		// span handlers and resetToAgreement keep only one of them visible.
		mainLayout.setLayoutParams(
				style.layoutParams(LayoutParams.MATCH_PARENT, (int) (dialogHeight * 0.6)));
		this.addView(mainLayout);
		// 滑动
		scrollView = new ScrollView(context);
		scrollView.setLayoutParams(
				style.layoutParams(LayoutParams.MATCH_PARENT, (int) (dialogHeight * 0.6)));
		scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
		mainLayout.addView(scrollView);
		// The only child of the ScrollView, because a ScrollView takes a single direct child; the
		// notice text and the two permission rows stack inside it.
		contentLayout = new LinearLayout(this.context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(
				style.linearParams(LinearLayout.LayoutParams.WRAP_CONTENT
						, LinearLayout.LayoutParams.MATCH_PARENT));
		scrollView.addView(contentLayout);
		webView = new WebView(context);

		webView.setLayoutParams(style.layoutParams(LayoutParams.MATCH_PARENT,
				(int) (dialogHeight * 0.6), 20, 10, 20, 0));
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 设置 缓存模式
		// 添加User-Agent
		webView.getSettings().setUserAgentString(
				webView.getSettings().getUserAgentString() + "QuickSDKAndroid");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true); // 是否可访问本地文件
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		// The client sends link taps back into this same WebView.
		webView.setWebViewClient(new AgreementWebClient(this));
		mainLayout.addView(webView);
		// Added to the layout but kept GONE, so the notice shows first until a span makes the
		// WebView visible.
		webView.setVisibility(View.GONE);

		contentView = new TextView(this.context);
		contentView.setLayoutParams(style.linearParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 20, 10, 20, 0));
		// The span offsets below index into this exact string, including its three leading spaces,
		// so any edit before the second bracketed title shifts them.
		String content="   亲爱的玩家，我们非常重视您的个人信息和隐私保护,在您进入游戏前，请您务必谨慎阅读【用户协议】和【隐私政策】,"+
				"并请点击“同意”开始使用我们的服务,我们将严格按照您同意的各项条款使用您的个人信息,以便为您提供更好的服务。\n\n" +
				"权限使用目的说明";
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
		ClickableSpan spanUserAgreement = new UserAgreementSpan(this);
		ClickableSpan spanPrivacy = new PrivacySpan(this);
		// 43-49 是【用户协议】，50-56 是【隐私政策】
		spannableStringBuilder.setSpan(spanUserAgreement, 43, 49, 0);
		spannableStringBuilder.setSpan(spanPrivacy, 50, 56, 0);
		// Attached after the clickable spans on the same ranges, so it draws later and turns off
		// the underline that ClickableSpan switches on.
		spannableStringBuilder.setSpan(new NoUnderlineSpan(), 43, 49, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(new NoUnderlineSpan(), 50, 56, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// Attached last, so this orange color is applied over the link color that NoUnderlineSpan
		// sets.
		spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF774e")),
				43, 49, 0);
		spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF774e")),
				50, 56, 0);
		// 使链接可点击
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
		contentView.setTextColor(Color.parseColor("#000000"));
		contentView.setText(spannableStringBuilder);
		contentView.setTextSize(16);

		contentLayout.addView(contentView);
		// Two permission rows follow the notice inside contentLayout, and each one places an icon
		// beside a bold name and a one-line description.
		phoneRow = new LinearLayout(context);
		phoneRow.setOrientation(HORIZONTAL);
		phoneRow.setLayoutParams(style.linearParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 20, 10, 20, 0));

		ImageView iconPhone = new ImageView(context);
		iconPhone.setLayoutParams(style.linearParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		// The icon is found by resource name in the host package at runtime, so a drawable named
		// permission_icon_phone must exist there for the icon to show; the storage row does the
		// same with permission_icon_read.
		int phoneIconId = context.getResources().getIdentifier("permission_icon_phone",
				"drawable", context.getPackageName());
		iconPhone.setImageResource(phoneIconId);

		LinearLayout phoneTextLayout = new LinearLayout(context);
		phoneTextLayout.setOrientation(LinearLayout.VERTICAL);
		phoneTextLayout.setLayoutParams(style.linearParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		TextView phoneName = new TextView(context);
		phoneName.setLayoutParams(style.linearParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 10, 10, 0, 0));
		phoneName.setText("设备信息");

		phoneName.setTextSize(18);
		phoneName.setTextColor(Color.parseColor("#000000"));
		phoneName.getPaint().setFakeBoldText(true);

		TextView phoneDesc = new TextView(context);
		phoneDesc.setLayoutParams(style.linearParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 10, 5, 0, 0));
		phoneDesc.setText("读取唯一设备标识符,保障账号使用安全");

		phoneTextLayout.addView(phoneName);
		phoneTextLayout.addView(phoneDesc);
		phoneRow.addView(iconPhone);
		phoneRow.addView(phoneTextLayout);
		contentLayout.addView(phoneRow);

		storageRow = new LinearLayout(context);
		storageRow.setOrientation(HORIZONTAL);
		storageRow.setLayoutParams(style.linearParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 20, 15, 20, 0));

		ImageView iconRead = new ImageView(context);
		iconRead.setLayoutParams(style.linearParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		int readIconId = context.getResources().getIdentifier("permission_icon_read",
				"drawable", context.getPackageName());
		iconRead.setImageResource(readIconId);

		LinearLayout storageTextLayout = new LinearLayout(context);
		storageTextLayout.setOrientation(LinearLayout.VERTICAL);
		storageTextLayout.setLayoutParams(style.linearParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		TextView storageName = new TextView(context);
		storageName.setLayoutParams(style.linearParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 10, 10, 0, 0));
		storageName.setText("存储空间");

		storageName.setTextSize(18);
		storageName.setTextColor(Color.parseColor("#000000"));
		storageName.getPaint().setFakeBoldText(true);

		TextView storageDesc = new TextView(context);
		storageDesc.setLayoutParams(style.linearParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 10, 5, 0, 0));
		storageDesc.setText("实现应用程序相关文件的缓存与取用");

		storageTextLayout.addView(storageName);
		storageTextLayout.addView(storageDesc);
		storageRow.addView(iconRead);
		storageRow.addView(storageTextLayout);
		contentLayout.addView(storageRow);
		disagreeButton = new Button(this.context);
		disagreeButton.setId(DISAGREE_BUTTON_ID);
		// Each button starts at 35% of dialogWidth and 11% of dialogHeight, and weight 1 on both
		// splits the row's leftover width equally; a 972 px dialog gives each button a 340 px
		// base.
		LayoutParams disAgreeParams = style.layoutParams((int) (dialogWidth * 0.35),
				(int) (dialogHeight * 0.11), 0, 0, 20, 0);
		disAgreeParams.weight = 1;
		disagreeButton.setLayoutParams(disAgreeParams);
		disagreeButton.setPadding(0, 0, 0, 0);
		disagreeButton.setText("不同意");
		disagreeButton.setTextColor(Color.parseColor("#cecfcf"));
		disagreeButton.setTextSize(14);
		// Both button backgrounds come from the StateListDrawable builders below and share one
		// corner radius.
		disagreeButton.setBackgroundDrawable(createDisagreeBackground());
		agreeButton = new Button(this.context);
		agreeButton.setId(AGREE_BUTTON_ID);
		LayoutParams agreeParams = style.layoutParams((int) (dialogWidth * 0.35),
				(int) (dialogHeight * 0.11), 2, 0, 0, 0);
		agreeParams.weight = 1;
		agreeButton.setLayoutParams(agreeParams);
		agreeButton.setText("同意");
		agreeButton.setPadding(0, 0, 0, 0);
		agreeButton.setTextColor(Color.parseColor("#FFFFFF"));
		agreeButton.setTextSize(14);
		agreeButton.setBackgroundDrawable(createAgreeBackground());

		LinearLayout buttonRow = new LinearLayout(context);
		// The row gets the remaining 0.22 of dialogHeight, twice the 0.11 height of the buttons
		// inside it.
		buttonRow.setLayoutParams(style.layoutParams(LayoutParams.MATCH_PARENT,
				(int) (dialogHeight * 0.22), 20, 5, 20, 3));
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.addView(disagreeButton);
		buttonRow.addView(agreeButton);
		this.addView(buttonRow);
	}

	/**
	 * Builds the same tree as the constructor and reads dialogWidth and dialogHeight, so those
	 * fields must already hold sizes before this runs.
	 */
	private void buildLayout() {
		titleView = new TextView(context);
		titleView.setLayoutParams(style.layoutParams(LayoutParams.MATCH_PARENT,
				(int) (dialogHeight * 0.18), 0, 10, 0, 0));
		titleView.setGravity(Gravity.CENTER);
		titleView.setText("用户协议和隐私政策");
		titleView.setTextColor(Color.parseColor("#303030"));
		titleView.setTextSize(22);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.getPaint().setFakeBoldText(false);
		this.addView(titleView);
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(
				style.layoutParams(LayoutParams.MATCH_PARENT, (int) (dialogHeight * 0.6)));
		this.addView(mainLayout);
		// 滑动
		scrollView = new ScrollView(context);
		scrollView.setLayoutParams(
				style.layoutParams(LayoutParams.MATCH_PARENT, (int) (dialogHeight * 0.6)));
		scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
		mainLayout.addView(scrollView);
		contentLayout = new LinearLayout(this.context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(
				style.linearParams(LinearLayout.LayoutParams.WRAP_CONTENT
						, LinearLayout.LayoutParams.MATCH_PARENT));
		scrollView.addView(contentLayout);
		webView = new WebView(context);

		webView.setLayoutParams(style.layoutParams(LayoutParams.MATCH_PARENT,
				(int) (dialogHeight * 0.6), 20, 10, 20, 0));
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 设置 缓存模式
		// 添加User-Agent
		webView.getSettings().setUserAgentString(
				webView.getSettings().getUserAgentString() + "QuickSDKAndroid");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true); // 是否可访问本地文件
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.setWebViewClient(new AgreementWebClient(this));
		mainLayout.addView(webView);
		webView.setVisibility(View.GONE);

		contentView = new TextView(this.context);
		contentView.setLayoutParams(style.linearParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 20, 10, 20, 0));
		String content="   亲爱的玩家，我们非常重视您的个人信息和隐私保护,在您进入游戏前，请您务必谨慎阅读【用户协议】和【隐私政策】,"+
				"并请点击“同意”开始使用我们的服务,我们将严格按照您同意的各项条款使用您的个人信息,以便为您提供更好的服务。\n\n" +
				"权限使用目的说明";
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
		ClickableSpan spanUserAgreement = new UserAgreementSpan(this);
		ClickableSpan spanPrivacy = new PrivacySpan(this);
		// 43-49 是【用户协议】，50-56 是【隐私政策】
		spannableStringBuilder.setSpan(spanUserAgreement, 43, 49, 0);
		spannableStringBuilder.setSpan(spanPrivacy, 50, 56, 0);
		spannableStringBuilder.setSpan(new NoUnderlineSpan(), 43, 49, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(new NoUnderlineSpan(), 50, 56, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF774e")),
				43, 49, 0);
		spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF774e")),
				50, 56, 0);
		// 使链接可点击
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
		contentView.setTextColor(Color.parseColor("#000000"));
		contentView.setText(spannableStringBuilder);
		contentView.setTextSize(16);

		contentLayout.addView(contentView);
		phoneRow = new LinearLayout(context);
		phoneRow.setOrientation(HORIZONTAL);
		phoneRow.setLayoutParams(style.linearParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 20, 10, 20, 0));

		ImageView iconPhone = new ImageView(context);
		iconPhone.setLayoutParams(style.linearParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		int phoneIconId = context.getResources().getIdentifier("permission_icon_phone",
				"drawable", context.getPackageName());
		iconPhone.setImageResource(phoneIconId);

		LinearLayout phoneTextLayout = new LinearLayout(context);
		phoneTextLayout.setOrientation(LinearLayout.VERTICAL);
		phoneTextLayout.setLayoutParams(style.linearParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		TextView phoneName = new TextView(context);
		phoneName.setLayoutParams(style.linearParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 10, 10, 0, 0));
		phoneName.setText("设备信息");

		phoneName.setTextSize(18);
		phoneName.setTextColor(Color.parseColor("#000000"));
		phoneName.getPaint().setFakeBoldText(true);

		TextView phoneDesc = new TextView(context);
		phoneDesc.setLayoutParams(style.linearParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 10, 5, 0, 0));
		phoneDesc.setText("读取唯一设备标识符,保障账号使用安全");

		phoneTextLayout.addView(phoneName);
		phoneTextLayout.addView(phoneDesc);
		phoneRow.addView(iconPhone);
		phoneRow.addView(phoneTextLayout);
		contentLayout.addView(phoneRow);

		storageRow = new LinearLayout(context);
		storageRow.setOrientation(HORIZONTAL);
		storageRow.setLayoutParams(style.linearParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 20, 15, 20, 0));

		ImageView iconRead = new ImageView(context);
		iconRead.setLayoutParams(style.linearParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		int readIconId = context.getResources().getIdentifier("permission_icon_read",
				"drawable", context.getPackageName());
		iconRead.setImageResource(readIconId);

		LinearLayout storageTextLayout = new LinearLayout(context);
		storageTextLayout.setOrientation(LinearLayout.VERTICAL);
		storageTextLayout.setLayoutParams(style.linearParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		TextView storageName = new TextView(context);
		storageName.setLayoutParams(style.linearParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 10, 10, 0, 0));
		storageName.setText("存储空间");

		storageName.setTextSize(18);
		storageName.setTextColor(Color.parseColor("#000000"));
		storageName.getPaint().setFakeBoldText(true);

		TextView storageDesc = new TextView(context);
		storageDesc.setLayoutParams(style.linearParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 10, 5, 0, 0));
		storageDesc.setText("实现应用程序相关文件的缓存与取用");

		storageTextLayout.addView(storageName);
		storageTextLayout.addView(storageDesc);
		storageRow.addView(iconRead);
		storageRow.addView(storageTextLayout);
		contentLayout.addView(storageRow);
		disagreeButton = new Button(this.context);
		disagreeButton.setId(DISAGREE_BUTTON_ID);
		LayoutParams disAgreeParams = style.layoutParams((int) (dialogWidth * 0.35),
				(int) (dialogHeight * 0.11), 0, 0, 20, 0);
		disAgreeParams.weight = 1;
		disagreeButton.setLayoutParams(disAgreeParams);
		disagreeButton.setPadding(0, 0, 0, 0);
		disagreeButton.setText("不同意");
		disagreeButton.setTextColor(Color.parseColor("#cecfcf"));
		disagreeButton.setTextSize(14);
		disagreeButton.setBackgroundDrawable(createDisagreeBackground());
		agreeButton = new Button(this.context);
		agreeButton.setId(AGREE_BUTTON_ID);
		LayoutParams agreeParams = style.layoutParams((int) (dialogWidth * 0.35),
				(int) (dialogHeight * 0.11), 2, 0, 0, 0);
		agreeParams.weight = 1;
		agreeButton.setLayoutParams(agreeParams);
		agreeButton.setText("同意");
		agreeButton.setPadding(0, 0, 0, 0);
		agreeButton.setTextColor(Color.parseColor("#FFFFFF"));
		agreeButton.setTextSize(14);
		agreeButton.setBackgroundDrawable(createAgreeBackground());

		LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.setLayoutParams(style.layoutParams(LayoutParams.MATCH_PARENT,
				(int) (dialogHeight * 0.22), 20, 5, 20, 3));
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.addView(disagreeButton);
		buttonRow.addView(agreeButton);
		this.addView(buttonRow);
	}

	private void setTitle(String name) {
		titleView.setText(name);
	}

	/**
	 * Replaces the spanned notice with plain text, which drops the two clickable titles and their
	 * colors.
	 */
	private void setContent(String content) {
		contentView.setText(content);
	}

	private void setDisagreeText(String name) {
		disagreeButton.setText(name);
	}

	private void setAgreeText(String name) {
		agreeButton.setText(name);
	}

	private Button getDisagreeButton() {
		return disagreeButton;
	}

	private Button getAgreeButton() {
		return agreeButton;
	}

	/**
	 * Reverses what a span click does: the title goes back, the disagree button and scroll area
	 * show again, the WebView hides and agree is relabeled. The span classes and this method must
	 * toggle the same views to stay in step.
	 */
	private void resetToAgreement() {
		titleView.setText("用户协议和隐私政策");
		disagreeButton.setVisibility(VISIBLE);
		phoneRow.setVisibility(VISIBLE);
		scrollView.setVisibility(VISIBLE);
		webView.loadUrl("");
		webView.setVisibility(View.GONE);
		agreeButton.setText("同意");
	}

	/**
	 * Recomputes dialogWidth and dialogHeight from the current display and orientation and returns
	 * params of exactly that size. Children built earlier keep the fractions of the sizes taken at
	 * construction.
	 */
	public final LinearLayout.LayoutParams getDialogParams() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		if (((Activity) context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			dialogWidth = (int) (width * 0.9);
			dialogHeight = (int) (height * 0.5);
		} else {
			dialogWidth = (int) (width * 0.6);
			dialogHeight = (int) (height * 0.85);
		}
		return style.layoutParams(dialogWidth, dialogHeight);
	}

	/**
	 * Converts 23 dp to pixels, rounding to the nearest pixel: at density 3.0 this gives 23*3+0.5
	 * = 69.5, which truncates to 69.
	 */
	private int getCornerRadius() {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (23.0f * scale + 0.5f);
	}

	/**
	 * A StateListDrawable uses the first state set that matches, here a grey rounded fill for
	 * state_pressed, then a white rounded fill with a 1 px grey stroke for the not-enabled state.
	 */
	private Drawable createDisagreeBackground() {
		int roundRadius = getCornerRadius();
		int pressedColor = Color.parseColor("#969696");
		int normalColor = Color.parseColor("#ffffff");
		GradientDrawable pressDrawable = new GradientDrawable();
		pressDrawable.setColor(pressedColor);
		pressDrawable.setCornerRadius(roundRadius);
		GradientDrawable normalDrawable = new GradientDrawable();
		normalDrawable.setColor(normalColor);
		normalDrawable.setCornerRadius(roundRadius);
		normalDrawable.setStroke(1, Color.parseColor("#969696"));
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
		drawable.addState(new int[] { -android.R.attr.state_enabled }, normalDrawable);
		return drawable;
	}

	/**
	 * Same structure as the disagree background, but both states share one orange fill and have no
	 * stroke, so pressing does not change the color.
	 */
	private Drawable createAgreeBackground() {
		int roundRadius = getCornerRadius();
		int pressedColor = Color.parseColor("#ff774e");
		int normalColor = Color.parseColor("#ff774e");
		GradientDrawable pressDrawable = new GradientDrawable();
		pressDrawable.setColor(pressedColor);
		pressDrawable.setCornerRadius(roundRadius);
		GradientDrawable normalDrawable = new GradientDrawable();
		normalDrawable.setColor(normalColor);
		normalDrawable.setCornerRadius(roundRadius);
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
		drawable.addState(new int[] { -android.R.attr.state_enabled }, normalDrawable);
		return drawable;
	}

	/**
	 * Paints its range in the paint's linkColor with the underline turned off; the orange
	 * ForegroundColorSpans added after it set the final color.
	 */
	final class NoUnderlineSpan extends UnderlineSpan {
		@Override
		public final void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}
	}


}
