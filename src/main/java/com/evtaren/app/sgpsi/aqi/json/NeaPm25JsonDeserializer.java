/*
 * Reads the latest regional PM2.5 values into a NeaPm25Response. Only the first element of "items"
 * is used. Its readings.pm25_one_hourly object supplies one integer for each of the five regions.
 */
package com.evtaren.app.sgpsi.aqi.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evtaren.app.sgpsi.aqi.nea.NeaPm25Response;

import java.lang.reflect.Type;

public class NeaPm25JsonDeserializer implements JsonDeserializer<NeaPm25Response> {

    @Override
    public NeaPm25Response deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        final NeaPm25Response response = new NeaPm25Response();

        JsonObject obj = (JsonObject) json;

        JsonArray items = obj.get("items").getAsJsonArray();
        // An empty items array or an empty first item leaves the response at its default field
        // values. A missing "items", "readings" or region key throws instead, and NeaPm25Request
        // turns that exception into onRequestError.
        if (items.size() > 0 && items.get(0).getAsJsonObject().size() > 0) {
            JsonObject pm25Region = items.get(0).getAsJsonObject()
                    .get("readings").getAsJsonObject()
                    .get("pm25_one_hourly").getAsJsonObject();

            response.north = pm25Region.get("north").getAsInt();
            response.south = pm25Region.get("south").getAsInt();
            response.east = pm25Region.get("east").getAsInt();
            response.west = pm25Region.get("west").getAsInt();
            response.central = pm25Region.get("central").getAsInt();
        }

        return response;
    }
}
