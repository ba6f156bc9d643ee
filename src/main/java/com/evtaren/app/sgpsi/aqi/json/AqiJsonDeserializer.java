/*
 * Turns a JSON array of city readings into an AqiResult. deserialize walks every element, reads
 * its "city" string and "aqi" integer, and passes both to AqiResult.addAqi, which decides which
 * region the reading fills, if any.
 */
package com.evtaren.app.sgpsi.aqi.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AqiJsonDeserializer implements JsonDeserializer<AqiResult> {

    private static ThreadLocal<SimpleDateFormat> DATE_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    };

    @Override
    public AqiResult deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)  {
        String key = null;
        AqiResult rs = new AqiResult();
        // The cast assumes the top-level element is an array; any other JSON shape throws a
        // ClassCastException before the loop starts, so nothing is returned.
        JsonArray array = (JsonArray) json;
        for(JsonElement el : array) {
            // Each element is guarded on its own. An entry without "city" or "aqi", or with an aqi
            // that is not a number, is printed and skipped, and the remaining entries still load.
            try {
                JsonObject obj = el.getAsJsonObject();
                key = obj.get("city").getAsString();
                rs.addAqi(key, obj.get("aqi").getAsInt());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return rs;
    }
}
