/*
 * Click handler for the 【用户协议】 title. It loads the UserUrl config value, or the bundled
 * qk_user.html asset when that value is empty. It then swaps the scroll area for the WebView,
 * hides the disagree button and relabels agree.
 */
package com.quicksdk.apiadapter.channel.check;

import android.text.style.ClickableSpan;
import android.view.View;

import com.quicksdk.utility.AppConfig;

final class UserAgreementSpan extends ClickableSpan{
	final AgreementView owner;
	UserAgreementSpan(AgreementView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View widget) {
		if(!AppConfig.getInstance().getConfigValue("UserUrl").equals("")){
			owner.webView.loadUrl(AppConfig.getInstance().getConfigValue("UserUrl"));
		}
		else {
			owner.webView.loadUrl("file:///android_asset/qk_user.html");
		}
		owner.webView.setVisibility(View.VISIBLE);
		owner.titleView.setText("用户协议");
		owner.scrollView.setVisibility(View.GONE);
		owner.disagreeButton.setVisibility(View.GONE);
		owner.agreeButton.setText("返回");
	}
}
