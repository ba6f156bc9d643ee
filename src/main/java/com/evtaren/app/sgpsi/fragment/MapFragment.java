/*
 * Web-view fragment that enables JavaScript when its view is created and loads the government haze
 * map page on every refresh, skipping the load while no web view exists.
 */
package com.evtaren.app.sgpsi.fragment;

import android.view.View;

import com.evtaren.app.sgpsi.WebViewSupport;

/**
 * This fragment shows a map for Singapore.
 */
public class MapFragment extends AbstractWebViewFragment {

	@Override
	public WebViewSupport createWebView(View view) {
		WebViewSupport webViewSupport = super.createWebView(view);
		webViewSupport.setJavaScriptEnabled(true);
		return webViewSupport;
	}

	@Override
	public void refreshDisplay() {

		if (webView != null) {
			webView.setJavaScriptEnabled(true);

			webView.loadUrl("https://www.haze.gov.sg/onemappsi");
		}
	}

}
