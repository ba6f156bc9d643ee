/*
 * Holds one app-wide Volley request queue and a five-thread executor as static state. init must
 * run before getRequestQueue or addRequestToQueue, which otherwise throw IllegalStateException.
 * Both submit methods hand their runnable to the same shared pool.
 */
package com.evtaren.app.sgpsi.fragment;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyVolley {

    public static RequestQueue requestQueue;
    public static ExecutorService executor = Executors.newFixedThreadPool(5);

    public static RequestQueue getRequestQueue() {
        if (requestQueue != null) {
            return requestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    public static void addRequestToQueue(Request request) {
        getRequestQueue().add(request);
    }

    /**
     * Each call builds a new queue and replaces the static one.
     */
    public static void init(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    public static void parseUrl(Runnable command) {
        executor.submit(command);
    }

    public static void parse4dResult(Runnable command) {
        executor.submit(command);
    }
}
