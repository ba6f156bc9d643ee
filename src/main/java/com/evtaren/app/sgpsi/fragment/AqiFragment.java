/*
 * Shows one air-quality reading for each Singapore region (north, south, east, west, central), for
 * either PM2.5 or PSI, with buttons to switch between them. doCreateView binds the views, sets
 * hasLoaded and calls refreshDisplay, which leads to loadAqiData. loadAqiData queues an NEA
 * request through MyVolley for the current mode. Its callback stops the refresh indicator, writes
 * each region's value and stamps the update time, or shows a toast on error. The buttons change
 * mode, and every load reads it.
 */
package com.evtaren.app.sgpsi.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.view.AbstractFragment;
import com.evtaren.app.sgpsi.R;
import com.evtaren.app.sgpsi.aqi.AqiTextView;
import com.evtaren.app.sgpsi.aqi.nea.NeaPm25Request;
import com.evtaren.app.sgpsi.aqi.nea.NeaPm25Response;
import com.evtaren.app.sgpsi.aqi.nea.NeaPsiRequest;
import com.evtaren.app.sgpsi.aqi.nea.NeaPsiResponse;
import com.evtaren.app.sgpsi.aqi.nea.NeaRequestCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows latest AQI.
 */
public class AqiFragment extends AbstractFragment<SgAirActivity> implements Refreshable {

	public static final String CUR_PM_10 = "cur_pm10";

	public static final String CUR_PM_25 = "cur_pm25";

	public static final String CUR_PSI = "cur_psi";

	public static final String TAG = AqiFragment.class.getSimpleName();

	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own; "hh:mm a" gives 12-hour
	 * text such as "03:07 PM".
	 */
	public static final ThreadLocal<SimpleDateFormat> timeFormat = new ThreadLocal<SimpleDateFormat>() {
		@Override
		public SimpleDateFormat initialValue() {
			return new SimpleDateFormat("hh:mm a");
		}
	};

	public TextView updatedTimeView;

	public AqiTextView northView;

	public AqiTextView southView;

	public AqiTextView eastView;

	public AqiTextView westView;

	public AqiTextView centralView;

	public Button pm25Button;

	public Button psiButton;

	/**
	 * Set once the views are bound; before that, loadAqiData returns early because the button and
	 * region fields are still null.
	 */
	public volatile boolean hasLoaded;

	public PollutantMode mode = PollutantMode.PM25;

	public enum PollutantMode {
		PM25, PSI
	}

	@Override
	public int getViewInt() {
		return R.layout.aqi;
	}

	/**
	 * Ignored when PM2.5 is already selected, so repeated taps queue no extra requests; otherwise
	 * it switches mode and reloads.
	 */
	private void onPm25Clicked(View view) {
		if (mode == PollutantMode.PM25) {
			return;
		}

		mode = PollutantMode.PM25;

		refreshDisplay();
	}

	private void onPsiClicked(View view) {

		if (mode == PollutantMode.PSI) {
			return;
		}

		mode = PollutantMode.PSI;

		refreshDisplay();
	}

	private void onPrivacyClicked(View view) {
		AppHelper.showPrivacyStatement(activity);
	}

	@Override
	public void doCreateView(Bundle savedInstanceState, ViewGroup container) {
		updatedTimeView = AppHelper.findById(container, R.id.updated_time);

		northView = AppHelper.findById(container, R.id.north_10);
		southView = AppHelper.findById(container, R.id.south_10);
		eastView = AppHelper.findById(container, R.id.east_10);
		westView = AppHelper.findById(container, R.id.west_10);
		centralView = AppHelper.findById(container, R.id.central_10);

		pm25Button = AppHelper.findById(container, R.id.pm25);
		pm25Button.setOnClickListener(this::onPm25Clicked);

		psiButton = AppHelper.findById(container, R.id.psi);
		psiButton.setOnClickListener(this::onPsiClicked);

		AppHelper.findById(container, R.id.privacy_statement).setOnClickListener(this::onPrivacyClicked);

		hasLoaded = true;

		refreshDisplay();
	}

	public final void onRequestComplete() {
	}

	/**
	 * Stamps the device's current clock time, not a time taken from the response.
	 */
	public void doOnRequestSuccess() {
		Date date = Calendar.getInstance().getTime();
		String updatedTimeStr = timeFormat.get().format(date);

		updatedTimeView.setText(updatedTimeStr);
		updatedTimeView.setVisibility(View.VISIBLE);

		onRequestComplete();
	}

	/**
	 * Reads nothing from the bundle; it only logs and reapplies the fixed category label texts.
	 */
	@Override
	public void doRestoreState(Bundle savedInstanceState) {
		Log.i(TAG, "doRestoreState: ");

		setCategoryLabels();
	}

	/**
	 * Writes nothing to the bundle; it only logs and reapplies the label texts.
	 */
	@Override
	public void doSaveState(Bundle outState) {
		Log.i(TAG, "doSaveState: ");

		setCategoryLabels();
	}

	public void handleRequestError() {
		Toast.makeText(activity, "Unable to retrieve data.", Toast.LENGTH_SHORT).show();

		onRequestComplete();
	}

	/**
	 * Each call queues one request for the current mode. Both buttons are reset to white, and the
	 * selected one turns yellow, rgb(255, 235, 59), right after its request is queued, so the
	 * highlight appears before any response arrives.
	 */
	public final void loadAqiData() {

		if (!hasLoaded) {
			return;
		}

		pm25Button.setTextColor(Color.WHITE);
		psiButton.setTextColor(Color.WHITE);

		// The callbacks below stop the refresh indicator. The activity may be null once detached.
		if (activity != null) {
			activity.setRefreshing(true);
		}

		if (mode == PollutantMode.PM25) {
			final int color = Color.rgb(255, 235, 59);

			NeaRequestCallback<NeaPm25Response> callback = new NeaRequestCallback<NeaPm25Response>() {

				@Override
				public void onRequestSuccess(NeaPm25Response response) {
					if (activity != null) {
						activity.setRefreshing(false);
					}

					// A null response leaves the region values and update time as they were,
					// though the indicator has already stopped.
					if (response == null) {
						return;
					}

					setAqiValue(northView, response.north);
					setAqiValue(southView, response.south);
					setAqiValue(eastView, response.east);
					setAqiValue(westView, response.west);
					setAqiValue(centralView, response.central);

					doOnRequestSuccess();
				}

				@Override
				public void onRequestError() {
					if (activity != null) {
						activity.setRefreshing(false);
					}

					handleRequestError();
				}
			};

			MyVolley.addRequestToQueue(NeaPm25Request.create(callback));

			pm25Button.setTextColor(color);
		} else if (mode == PollutantMode.PSI) {
			final int color = Color.rgb(255, 235, 59);

			NeaRequestCallback<NeaPsiResponse> callback = new NeaRequestCallback<NeaPsiResponse>() {

				@Override
				public void onRequestSuccess(NeaPsiResponse response) {
					if (activity != null) {
						activity.setRefreshing(false);
					}

					if (response == null) {
						return;
					}

					// PSI readings sit one level down, in each region's psi field, unlike the flat
					// PM2.5 response.
					setAqiValue(northView, response.north.psi);
					setAqiValue(southView, response.south.psi);
					setAqiValue(eastView, response.east.psi);
					setAqiValue(westView, response.west.psi);
					setAqiValue(centralView, response.central.psi);

					doOnRequestSuccess();
				}

				@Override
				public void onRequestError() {
					if (activity != null) {
						activity.setRefreshing(false);
					}

					handleRequestError();
				}
			};

			MyVolley.addRequestToQueue(NeaPsiRequest.create(callback));

			psiButton.setTextColor(color);

		}
	}

	@Override
	public void refreshDisplay() {
		loadAqiData();
	}

	/**
	 * A null reading is passed on as -1, so a missing central value calls setAqi(-1); a null view
	 * is skipped.
	 */
	public final void setAqiValue(AqiTextView view, Integer value) {
		if (view == null) {
			return;
		}

		view.setAqi(value == null ? -1 : value);
	}

	public final void setCategoryLabels() {
		((TextView) AppHelper.findById(view, R.id.good)).setText("Good");
		((TextView) AppHelper.findById(view, R.id.moderate)).setText("Moderate");
		((TextView) AppHelper.findById(view, R.id.unhealthy_sensitive_group)).setText("Unhealthy (sensitive group)");
		((TextView) AppHelper.findById(view, R.id.unhealthy)).setText("Unhealthy");
		((TextView) AppHelper.findById(view, R.id.very_unhealthy)).setText("Very unhealthy");
		((TextView) AppHelper.findById(view, R.id.hazardous)).setText("Hazardous");
	}

}
