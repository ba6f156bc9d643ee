/*
 * Declares a class with no fields and no methods.
 */
package com.evtaren.app.sgpsi.aqi.nea;

public class RegionPsiConverter {
}
