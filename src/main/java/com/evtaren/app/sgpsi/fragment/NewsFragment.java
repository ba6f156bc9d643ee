/*
 * A web-view page that on refresh loads a fixed haze search page, doing nothing while its view is
 * null.
 */
package com.evtaren.app.sgpsi.fragment;

public class NewsFragment extends AbstractWebViewFragment {

    public NewsFragment() {
    }

    @Override
    public void refreshDisplay() {
        if (webView != null) {
            webView.loadUrl("http://www.google.com.sg/search?q=singapore+haze");
        }
    }
}
