/*
 * Process-wide setup when the app starts: preferences, ad units and the shared interstitial, then
 * the Volley queue with debug logging off, and a default cookie store for java.net connections.
 */
package com.evtaren.app.sgpsi.fragment;

import android.app.Application;

import com.android.volley.VolleyLog;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.sgpsi.SgAirPreferences;

import java.net.CookieHandler;
import java.net.CookieManager;

public final class SgAirApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SgAirPreferences.init(this);
        AdsHelper.initAppUnit(this, "ca-app-pub-0000000000000000~0000000000");
        AdsHelper.initSharedInterstitial(this);

        VolleyLog.DEBUG = false;
        MyVolley.init(this);

        CookieHandler.setDefault(new CookieManager());
    }
}
