/*
 * A web-view page that on refresh turns on JavaScript and loads a fixed pollutant chart, skipping
 * the load while no view exists.
 */
package com.evtaren.app.sgpsi.fragment;

public class NeaChartFragment extends AbstractWebViewFragment {

    public NeaChartFragment() {
    }

    @Override
    public void refreshDisplay() {
        if (webView != null) {
            webView.setJavaScriptEnabled(true);
            webView.loadUrl("http://www.haze.gov.sg//charts/PollutantChart.aspx");
        }
    }
}
