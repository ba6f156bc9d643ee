package com.evtaren.app.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default SharedPreferences.
 */
public abstract class AbstractPreferences {

    public static final String LAST_INTERSTITIAL_CLOSE_MS = "last_interstitial_close_ms";

    public final SharedPreferences preferences;

    public AbstractPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public long getLastInterstitialCloseMs() {
        return preferences.getLong(LAST_INTERSTITIAL_CLOSE_MS, 0L);
    }

    /**
     * Stores now as the time of the last interstitial.
     */
    public void setLastInterstitialCloseMs() {
        preferences.edit().putLong(LAST_INTERSTITIAL_CLOSE_MS, System.currentTimeMillis()).apply();
    }
}
