package com.evtaren.app.sgpsi.aqi.nea;

/**
 * One-hour PM2.5 per region; null until read.
 */
public class NeaPm25Response {

    public Integer north;
    public Integer south;
    public Integer east;
    public Integer west;
    public Integer central;
}
