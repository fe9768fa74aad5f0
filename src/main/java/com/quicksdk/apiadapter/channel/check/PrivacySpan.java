/*
 * Click handler for the 【隐私政策】 title. It loads the PrivaceUrl config value, or the bundled
 * qk_privacy.html asset when that value is empty. It then shows the WebView in place of the scroll
 * area, hides the disagree button and relabels agree.
 */
package com.quicksdk.apiadapter.channel.check;

import android.text.style.ClickableSpan;
import android.view.View;

import com.quicksdk.utility.AppConfig;

final class PrivacySpan extends ClickableSpan{
	final AgreementView owner;
	PrivacySpan(AgreementView owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(View widget) {
		if(!AppConfig.getInstance().getConfigValue("PrivaceUrl").equals("")){
			owner.webView.loadUrl(AppConfig.getInstance().getConfigValue("PrivaceUrl"));
		}else {
			owner.webView.loadUrl("file:///android_asset/qk_privacy.html");
		}
		owner.webView.setVisibility(View.VISIBLE);
		owner.scrollView.setVisibility(View.GONE);
		owner.titleView.setText("隐私政策");
		owner.disagreeButton.setVisibility(View.GONE);
		owner.agreeButton.setText("返回");
	}
}
