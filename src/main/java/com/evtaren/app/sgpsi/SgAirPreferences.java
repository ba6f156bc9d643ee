/*
 * Keeps one process-wide preferences object: init builds it from a Context into the static field,
 * and get returns it, so get yields null until init has run.
 */
package com.evtaren.app.sgpsi;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evtaren.app.commons.AbstractPreferences;

/**
 * @see AbstractPreferences for details.
 */
public class SgAirPreferences extends AbstractPreferences {

    public static SgAirPreferences instance;
    public SharedPreferences sharedPreferences;

    public SgAirPreferences(Context context) {
        super(context);

        // The default shared preferences are kept next to whatever the base class sets up.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SgAirPreferences get() {
        return instance;
    }

    public static void init(Context context) {
        instance = new SgAirPreferences(context);
    }
}
