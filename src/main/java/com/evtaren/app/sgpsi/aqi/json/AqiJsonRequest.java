/*
 * Sends a query for city AQI data and reports the outcome through a two-method callback. The
 * constructor builds a response listener and an error listener around the same callback and hands
 * both to ResultQueryRequest. A non-empty body is parsed with SgAirUtil.parseAqiJson and delivered
 * through onRequestSuccess. An empty body or a network error both end in onRequestError. The retry
 * flag is set in the constructor and read back through isRetry.
 */
package com.evtaren.app.sgpsi.aqi.json;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evtaren.app.sgpsi.aqi.ResultQueryRequest;
import com.evtaren.app.sgpsi.aqi.util.SgAirUtil;

public class AqiJsonRequest extends ResultQueryRequest {

    public static final String TAG = AqiJsonRequest.class.getSimpleName();

    public AqiRequestCallback callback;

    public boolean retry;

    /**
     * The two-argument form marks the request as not being a retry.
     */
    public AqiJsonRequest(final String url, AqiRequestCallback callback) {
        this(url, callback, false);
    }

    public static String getLogTag() {
        return TAG;
    }

    public boolean isRetry() {
        return retry;
    }

    public AqiJsonRequest(final String url, AqiRequestCallback callback, boolean retry) {
        super(
                url,
                new AqiJsonRequest.RequestResponseListener(callback),
                new AqiJsonRequest.RequestErrorListener(callback),
                false
        );

        this.callback = callback;
        this.retry = retry;
    }

    /**
     * The listeners below call one of these methods for each response or error they receive.
     */
    public interface AqiRequestCallback {
        void onRequestSuccess(AqiResult aqiResult);
        void onRequestError();
    }

    public static class RequestResponseListener implements Response.Listener<String>  {

        public AqiRequestCallback callback;

        public RequestResponseListener(AqiRequestCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(String json)  {
            // A null or empty body counts as a failure rather than being parsed into an empty
            // result.
            if (json == null || json.length() == 0) {
                this.callback.onRequestError();
            } else {
                final AqiResult result = SgAirUtil.parseAqiJson(json);
                this.callback.onRequestSuccess(result);
            }
        }
    }

    public static class RequestErrorListener implements Response.ErrorListener {

        public AqiRequestCallback callback;

        public RequestErrorListener(AqiRequestCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onErrorResponse(final VolleyError error)  {
            // The error is logged under the outer class's tag. The VolleyError is not passed on,
            // so callers only learn that the request failed.
            Log.e(getLogTag(), "exception! ", error);
            this.callback.onRequestError();
        }
    }
}
