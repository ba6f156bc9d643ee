/*
 * Requests the PSI readings and reports through a NeaRequestCallback. create fixes the endpoint
 * and wires both listeners to one callback. A non-empty body is parsed by
 * SgAirUtil.parseNeaPsiJson and delivered through onRequestSuccess. An empty body, a parse
 * exception or a network error goes to onRequestError instead.
 */
package com.evtaren.app.sgpsi.aqi.nea;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evtaren.app.sgpsi.aqi.util.SgAirUtil;

public class NeaPsiRequest extends StringRequest {

    public static final String TAG = NeaPsiRequest.class.getSimpleName();

    public NeaPsiRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        // Caching is turned off so each request reaches the server.
        setShouldCache(false);
    }

    public static NeaPsiRequest create(NeaRequestCallback<NeaPsiResponse> callback) {
        NeaPsiRequest request = new NeaPsiRequest(
                "https://api.data.gov.sg/v1/environment/psi",
                new NeaPsiRequest.RequestResponseListener(callback),
                new NeaPsiRequest.RequestErrorListener(callback));

        return request;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static class RequestResponseListener implements Response.Listener<String>  {

        public NeaRequestCallback<NeaPsiResponse> callback;

        public RequestResponseListener(NeaRequestCallback<NeaPsiResponse> callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(String json)  {
            // A null or empty body is reported as a failure without attempting to parse it.
            if (json == null || json.length() == 0) {
                this.callback.onRequestError();
            } else {
                final NeaPsiResponse result;
                // Per-region read failures are swallowed inside NeaPsi.update, so only problems in
                // the top-level structure reach this catch. In those cases the callback receives
                // an error instead of a partly filled result.
                try {
                    result = SgAirUtil.parseNeaPsiJson(json);
                } catch (RuntimeException e) {
                    // A malformed body or a missing field fails the request.
                    this.callback.onRequestError();
                    return;
                }
                // Success is reported outside the try, so an exception thrown by the callback does
                // not also trigger onRequestError.
                this.callback.onRequestSuccess(result);
            }
        }
    }

    public static class RequestErrorListener implements Response.ErrorListener {

        public NeaRequestCallback callback;

        public RequestErrorListener(NeaRequestCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onErrorResponse(final VolleyError error)  {
            // The VolleyError is logged under this class's tag, and the callback is told of the
            // failure without details.
            Log.e(getLogTag(), "exception! ", error);
            this.callback.onRequestError();
        }
    }
}
