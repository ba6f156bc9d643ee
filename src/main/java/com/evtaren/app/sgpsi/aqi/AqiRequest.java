/*
 * Fetches one region's page with caching off and routes the outcome to an AqiRequestCallback. A
 * response body is parsed by AqiParser.parseInBackground before onRequestSuccess is called, while
 * a Volley error is logged and reported through onRequestError. Each handler holds its own region
 * and callback.
 */
package com.evtaren.app.sgpsi.aqi;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

public class AqiRequest extends ResultQueryRequest {
  public static final String TAG = AqiRequest.class.getSimpleName();

  public AqiRequestCallback callback;

  public AqiRequest(SgRegion region, AqiRequestCallback callback) {
    super(region.getUrl(), new ResponseHandler(region, callback),
        new ErrorHandler(region, callback), false);
    this.callback = callback;
  }

  public static String getLogTag() {
    return TAG;
  }

  public static class ErrorHandler implements Response.ErrorListener {
    public SgRegion region;
    public AqiRequestCallback callback;

    public ErrorHandler(SgRegion region, AqiRequestCallback callback) {
      this.region = region;
      this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
      Log.e(getLogTag(), "exception! ", volleyError);
      callback.onRequestError(region);
    }
  }

  public static class ResponseHandler implements Response.Listener<String> {
    public SgRegion region;
    public AqiRequestCallback callback;

    public ResponseHandler(SgRegion region, AqiRequestCallback callback) {
      this.region = region;
      this.callback = callback;
    }

    @Override
    public void onResponse(String s) {
      // The body is not parsed here; success is reported only after the parse task finishes.
      AqiParser.parseInBackground(region, callback, s);
    }
  }

  public interface AqiRequestCallback {
    public void onRequestSuccess(SgRegion region, HashMap<String, Integer> result);
    public void onRequestError(SgRegion region);
  }
}
