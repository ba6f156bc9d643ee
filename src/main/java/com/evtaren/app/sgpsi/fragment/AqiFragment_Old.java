/*
 * Web-view variant that fetches a region's mobile AQI page as HTML through a ResultQueryRequest on
 * MyVolley. It strips a few script and menu references from the text and loads the result into the
 * web view. Five region buttons each call loadPage with their own page. loadPage records the URL
 * in currentUrl, so refreshDisplay reloads the last chosen region, or the north page before any
 * choice.
 */
package com.evtaren.app.sgpsi.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.evtaren.app.sgpsi.R;
import com.evtaren.app.sgpsi.aqi.ResultQueryRequest;

/**
 * This fragment shows latest AQI for Singapore.
 */
public class AqiFragment_Old extends AbstractWebViewFragment {

	public static final String TAG = AqiFragment_Old.class.getSimpleName();

	public String currentUrl;

	/**
	 * Click handler.
	 *
	 * @param view
	 */
	private void onNorthClicked(View view) {
		loadPage("https://aqicn.org/city/singapore/north/m/");
	}

	private void onSouthClicked(View view) {
		loadPage("https://aqicn.org/city/singapore/south/m/");
	}

	private void onCentralClicked(View view) {
		loadPage("https://aqicn.org/city/singapore/central/m/");
	}

	private void onEastClicked(View view) {
		loadPage("https://aqicn.org/city/singapore/east/m/");
	}

	private void onWestClicked(View view) {
		loadPage("https://aqicn.org/city/singapore/west/m/");
	}

	/**
	 * Errors are only logged, and the web view keeps whatever it last showed.
	 */
	public final Response.ErrorListener getErrorListener() {
		return (error) -> Log.e(TAG, "exception! ", error);
	}

	public void loadPage(String url) {
		currentUrl = url;

		Request<String> req = new ResultQueryRequest(
				url,
				new HtmlResponseListener(),
				getErrorListener(),
				false);
		MyVolley.addRequestToQueue(req);
	}

	/**
	 * The region buttons are looked up in the layout the superclass inflated, after its web view
	 * has been set up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);

		Button button;

		button = root.findViewById(R.id.north);
		button.setOnClickListener((view) -> onNorthClicked(view));

		button = root.findViewById(R.id.south);
		button.setOnClickListener((view) -> onSouthClicked(view));

		button = root.findViewById(R.id.central);
		button.setOnClickListener((view) -> onCentralClicked(view));

		button = root.findViewById(R.id.east);
		button.setOnClickListener((view) -> onEastClicked(view));

		button = root.findViewById(R.id.west);
		button.setOnClickListener((view) -> onWestClicked(view));

		return root;
	}

	@Override
	public int getViewInt() {
		return R.layout.webview_fragment1;
	}

	@Override
	public void refreshDisplay() {
		if (webView != null) {
			webView.setJavaScriptEnabled(true);
			loadPage(currentUrl != null ? currentUrl : "https://aqicn.org/city/singapore/north/m/");
		}
	}

	public class HtmlResponseListener implements Response.Listener<String> {
		@Override
		public void onResponse(String data) {
			// replaceAll treats its first argument as a regular expression, so the parentheses are
			// escaped and the dot in "show_ads.js" matches any character. The base URL lets
			// relative links and resources resolve against the site. Any exception is logged and
			// the page is not loaded.
			try {
				data = data.replaceAll("<script src='http://aqicn.org/aqicn/jscripts/snap/snap.min.js' type='text/javascript'>", "");
				data = data.replaceAll("asSenseDynLoad", "");
				data = data.replaceAll("toggleLeftOptionMenu\\(\\);", "");
				data = data.replaceAll("show_ads.js", "");

				webView.loadDataWithBaseURL("https://aqicn.org", data, "text/html", "utf-8", null);
			} catch (Exception e) {
				Log.e(TAG, "exception! ", e);
			}
		}
	}

}
