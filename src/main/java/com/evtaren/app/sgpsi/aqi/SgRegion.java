/*
 * Five Singapore regions, each tied to the page URL that AqiRequest fetches for it through getUrl.
 */
package com.evtaren.app.sgpsi.aqi;

public enum SgRegion {
  NORTH("http://aqicn.org/city/singapore/north/m/"),
  SOUTH("http://aqicn.org/city/singapore/south/m/"),
  CENTRAL("http://aqicn.org/city/singapore/central/m/"),
  EAST("http://aqicn.org/city/singapore/east/m/"),
  WEST("http://aqicn.org/city/singapore/west/m/");

  public String url;

  SgRegion(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }
}
