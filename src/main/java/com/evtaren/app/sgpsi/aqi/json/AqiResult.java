/*
 * Holds at most one reading per Singapore region, built from city labels. addAqi maps a label to
 * an SgRegion by substring match. getPsi reads the value back and returns 0 for a region that
 * received no reading.
 */
package com.evtaren.app.sgpsi.aqi.json;

import com.evtaren.app.sgpsi.aqi.SgRegion;

import java.util.HashMap;

public class AqiResult {

    public HashMap<SgRegion, Item> psiMap;

    public AqiResult() {
        psiMap = new HashMap<SgRegion, Item>();
    }

    public Integer getPsi(SgRegion region) {
        Item item = psiMap.get(region);
        if (item == null) {
            // A missing region yields 0, not null, so callers can unbox the result directly.
            return 0;
        } else {
            return item.psi;
        }
    }

    public void addAqi(String city, int aqi) {
        // Labels without "Singapore" are dropped. The checks below run in order, so "Singapore
        // North-East" goes to NORTH. A label matching none of the five words is ignored, and a
        // later reading for the same region replaces the earlier one.
        if( ! city.contains("Singapore") ) {
            return;
        }
        if (city.contains("North")) {
            // Every Item built here has an empty lastUpdated.
            psiMap.put(SgRegion.NORTH , new Item(aqi, "") );
        } else if (city.contains("South")) {
            psiMap.put(SgRegion.SOUTH , new Item(aqi, "") );
        } else if (city.contains("East")) {
            psiMap.put(SgRegion.EAST, new Item(aqi, "") );
        } else if (city.contains("West")) {
            psiMap.put(SgRegion.WEST, new Item(aqi, "") );
        } else if (city.contains("Central")) {
            psiMap.put(SgRegion.CENTRAL, new Item(aqi, "") );
        }
    }

    @Override
    public String toString() {
        return psiMap.toString();
    }

    public static final class Item {

        public String lastUpdated;
        public int psi;

        public Item(int psi, String lastUpdated) {
            this.psi = psi;
            this.lastUpdated = lastUpdated;
        }
    }
}
