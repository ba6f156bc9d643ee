/*
 * Requests the PM2.5 readings and reports through a NeaRequestCallback. create fixes the endpoint
 * and attaches two listeners built around the same callback. A non-empty body parsed by
 * SgAirUtil.parseNeaPm25Json reaches onRequestSuccess. An empty body, a parse exception or a
 * network error each reach onRequestError.
 */
package com.evtaren.app.sgpsi.aqi.nea;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evtaren.app.sgpsi.aqi.util.SgAirUtil;

public class NeaPm25Request extends StringRequest {

    public static final String TAG = NeaPm25Request.class.getSimpleName();

    public NeaPm25Request(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        // Caching is disabled, so every request fetches current readings instead of a stored copy.
        setShouldCache(false);
    }

    public static NeaPm25Request create(NeaRequestCallback<NeaPm25Response> callback) {
        NeaPm25Request request = new NeaPm25Request(
                "https://api.data.gov.sg/v1/environment/pm25",
                new NeaPm25Request.RequestResponseListener(callback),
                new NeaPm25Request.RequestErrorListener(callback));

        return request;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static class RequestResponseListener implements Response.Listener<String>  {

        public NeaRequestCallback<NeaPm25Response> callback;

        public RequestResponseListener(NeaRequestCallback<NeaPm25Response> callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(String json)  {
            // A null, empty or unreadable body is reported as an error.
            if (json == null || json.length() == 0) {
                this.callback.onRequestError();
            } else {
                final NeaPm25Response result;
                // Only the parse call is inside the try, so onRequestSuccess runs outside it. An
                // exception thrown by the callback itself is therefore not reported a second time
                // through onRequestError.
                try {
                    result = SgAirUtil.parseNeaPm25Json(json);
                } catch (RuntimeException e) {
                    // A malformed body or a missing field fails the request.
                    this.callback.onRequestError();
                    return;
                }
                this.callback.onRequestSuccess(result);
            }
        }
    }

    public static class RequestErrorListener implements Response.ErrorListener {

        /**
         * The raw callback type is enough here, because only onRequestError is called and it takes
         * no argument.
         */
        public NeaRequestCallback callback;

        public RequestErrorListener(NeaRequestCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onErrorResponse(final VolleyError error)  {
            // The VolleyError is logged but not forwarded, so the callback only learns that the
            // request failed.
            Log.e(getLogTag(), "exception! ", error);
            this.callback.onRequestError();
        }
    }
}
