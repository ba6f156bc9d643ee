/*
 * A web-view page that on refresh turns on JavaScript and loads a fixed social feed, skipping it
 * until the view exists.
 */
package com.evtaren.app.sgpsi.fragment;

public class TwitterFragment extends AbstractWebViewFragment {

    public TwitterFragment() {
    }

    @Override
    public void refreshDisplay() {
        if (webView != null) {
            webView.setJavaScriptEnabled(true);
            webView.loadUrl("https://mobile.twitter.com/NEAsg");
        }
    }
}
