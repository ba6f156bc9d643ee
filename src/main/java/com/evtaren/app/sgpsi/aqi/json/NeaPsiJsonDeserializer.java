/*
 * Builds a NeaPsiResponse from the first element of "items". The single readings object is handed
 * to all five regional NeaPsi instances, and each one picks out its own region key in update.
 */
package com.evtaren.app.sgpsi.aqi.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evtaren.app.sgpsi.aqi.nea.NeaPsiResponse;

import java.lang.reflect.Type;

public class NeaPsiJsonDeserializer implements JsonDeserializer<NeaPsiResponse> {

    @Override
    public NeaPsiResponse deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        final NeaPsiResponse response = new NeaPsiResponse();

        JsonObject obj = (JsonObject) json;

        // getAsJsonArray returns null when "items" is absent. In that case, or when the array is
        // empty, no region is updated and every value stays 0.
        JsonArray items = obj.getAsJsonArray("items");
        if (items != null && items.size() != 0) {
            // Without readings update gets null and leaves the zero values.
            JsonObject readings = items.get(0).getAsJsonObject()
                    .getAsJsonObject("readings");

            // Each update catches its own failures, so bad data for one region does not stop the
            // regions after it.
            response.north.update(readings);
            response.south.update(readings);
            response.east.update(readings);
            response.west.update(readings);
            response.central.update(readings);
        }

        return response;
    }
}
