/*
 * Serializable list of RegionPsi records. getPsi scans for the first entry whose region matches
 * and returns that entry's larger pollutant value. It returns 0 when the list is null or has no
 * matching entry.
 */
package com.evtaren.app.sgpsi.aqi.nea;

import com.evtaren.app.sgpsi.aqi.SgRegion;

import java.io.Serializable;
import java.util.List;

public class ResultList implements Serializable
{

    public List<RegionPsi> psiList;

    public ResultList() {

    }

    public int getPsi(SgRegion region) {
        if (psiList != null) {
            for (RegionPsi regionPsi : psiList) {
                // Only the first match counts, so a later duplicate entry for the same region is
                // never read.
                if (regionPsi.region == region) {
                    return regionPsi.getPsi();
                }
            }
        }

        return 0;

    }


    @Override
    public String toString() {

        return "ResultList [" + psiList + "]";
    }

}
