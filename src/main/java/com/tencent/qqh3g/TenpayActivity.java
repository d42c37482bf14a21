/*
 * Builds its page in code: a WebView with JavaScript on and a plain WebViewClient, which keeps
 * followed links inside this view instead of handing them to a browser.
 */
package com.tencent.qqh3g;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// Shows the payment page given in KEY_TENPAY_URL; its links open inside it.
public class TenpayActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("KEY_TENPAY_URL"));
	}
}
