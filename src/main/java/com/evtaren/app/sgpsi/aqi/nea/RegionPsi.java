/*
 * Serializable per-region record of PM10 and PM2.5 values. getPsi reports the larger of the two;
 * for example, pm10 40 and pm25 55 give 55.
 */
package com.evtaren.app.sgpsi.aqi.nea;

import com.evtaren.app.sgpsi.aqi.SgRegion;

import java.io.Serializable;

public class RegionPsi implements Serializable {

    public String id;
    public SgRegion region;
    public int pm10;
    public int pm25;

    public RegionPsi() {

    }

    public int getPsi() {
        return Math.max(this.pm10, this.pm25);
    }

    @Override
    public String toString() {
        // The leading newline puts each record on its own line when ResultList prints the list.
        return "\nRegionPsi [id=" + id + ", region=" + region + ", pm10=" + pm10
                + ", pm25=" + pm25 + "]";
    }


}
