/*
 * Holds the pollutant sub-indices and the 24-hour PSI for one region. update reads from a readings
 * object in which each pollutant key maps to an object of region keys, and picks the entry named
 * by regionKey. For example, north's psi comes from readings.psi_twenty_four_hourly.north.
 */
package com.evtaren.app.sgpsi.aqi.nea;

import android.util.Log;

import com.google.gson.JsonObject;

public class NeaPsi {

    public static final String TAG = "NeaPsi";

    public String regionKey;
    public int co;
    public int no2;
    public int o3;
    public int pm10;
    public int psi;
    public int so2;

    public NeaPsi(String regionKey) {
        this.regionKey = regionKey;
    }

    public final int readIndex(final JsonObject obj, final String key) {
        // A missing pollutant key or region key yields null here, which causes a
        // NullPointerException that update catches.
        return obj.get(key).getAsJsonObject()
                .get(regionKey).getAsInt();
    }

    public void update(final JsonObject obj) {
        if (obj == null) {
            return;
        }
        // The fields are assigned one by one. If a read fails midway, the values read before the
        // failure keep their new contents and the later fields keep their old ones.
        try {
            this.co = readIndex(obj, "co_sub_index");
            this.no2 = readIndex(obj, "no2_one_hour_max");
            this.o3 = readIndex(obj, "o3_sub_index");
            this.pm10 = readIndex(obj, "pm10_sub_index");
            this.psi = readIndex(obj, "psi_twenty_four_hourly");
            this.so2 = readIndex(obj, "so2_sub_index");
        } catch (Exception e) {
            Log.e(TAG, "update: ", e);
        }
    }

}
