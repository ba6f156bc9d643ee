/*
 * Groups one NeaPsi per Singapore region, each created with the lowercase key it reads from the
 * readings. A fresh response therefore has no null regions, and every value starts at 0.
 */
package com.evtaren.app.sgpsi.aqi.nea;

public class NeaPsiResponse {

    public NeaPsi north;
    public NeaPsi south;
    public NeaPsi east;
    public NeaPsi west;
    public NeaPsi central;

    public NeaPsiResponse() {
        //regionKey is the key for the region fields
        north = new NeaPsi("north");
        south = new NeaPsi("south");
        east = new NeaPsi("east");
        west = new NeaPsi("west");
        central = new NeaPsi("central");
    }
}
