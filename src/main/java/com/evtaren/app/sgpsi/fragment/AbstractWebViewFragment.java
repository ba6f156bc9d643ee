/*
 * Base for fragments built around a WebViewSupport view. onAttach keeps the host as SgAirActivity
 * and creates a Chronometer for it. onCreateView inflates getViewInt's layout, gets the web view
 * through the createWebView hook, hands it the activity and calls refreshDisplay so the subclass
 * loads its content. onDetach clears the activity reference.
 */
package com.evtaren.app.sgpsi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;

import androidx.fragment.app.Fragment;

import com.evtaren.app.sgpsi.R;
import com.evtaren.app.sgpsi.WebViewSupport;

public abstract class AbstractWebViewFragment extends Fragment implements Refreshable {

	public Chronometer chronometer;

	public WebViewSupport webView;

	public View view;

	public SgAirActivity activity;

	/**
	 * Hook that lets subclasses configure the view; the default looks up R.id.webview in the
	 * inflated layout.
	 */
	public WebViewSupport createWebView(View view) {
		return view.findViewById(R.id.webview);
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		this.activity = (SgAirActivity) activity;
		this.chronometer = new Chronometer(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}

		view = inflater.inflate(getViewInt(), container, false);

		webView = createWebView(view);

		webView.setActivity(activity);

		refreshDisplay();

		return view;
	}

	public int getViewInt() {
		return R.layout.webview_fragment;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		activity = null;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
