/*
 * Two-outcome callback: listeners pass the parsed result to onRequestSuccess, or call
 * onRequestError with no details.
 */
package com.evtaren.app.sgpsi.aqi.nea;

public interface NeaRequestCallback<T> {
    void onRequestSuccess(T result);
    void onRequestError();
}
