/*
 * Keeps link navigation inside the agreement WebView by loading each requested URL into that same
 * view, then returns the default result.
 */
package com.quicksdk.apiadapter.channel.check;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AgreementWebClient extends WebViewClient{
	final AgreementView owner;
	AgreementWebClient(AgreementView owner) {
		this.owner = owner;
	}
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return super.shouldOverrideUrlLoading(view, url);
	}
}
