/*
 * Static helpers shared by the app: Gson-based parsing of air-quality JSON, extraction of a key
 * parameter from a request URL, and two activity setup steps for the toolbar and theme. Each parse
 * method builds a fresh Gson from the calling thread's builder in BUILDER. It wraps the text in a
 * lenient JsonReader and lets the deserializer registered for the target type do the work.
 * parseAqiJson first trims the text to its outermost array with extractJsonArray, while the NEA
 * parsers read the text as given.
 */
package com.evtaren.app.sgpsi.aqi.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.evtaren.app.sgpsi.R;
import com.evtaren.app.sgpsi.aqi.json.AqiJsonDeserializer;
import com.evtaren.app.sgpsi.aqi.json.AqiResult;
import com.evtaren.app.sgpsi.aqi.json.NeaPm25JsonDeserializer;
import com.evtaren.app.sgpsi.aqi.json.NeaPsiJsonDeserializer;
import com.evtaren.app.sgpsi.aqi.nea.NeaPm25Response;
import com.evtaren.app.sgpsi.aqi.nea.NeaPsiResponse;
import com.evtaren.app.sgpsi.aqi.nea.ResultList;

import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Miscellaneous utilities.
 */
public class SgAirUtil {

	/**
	 * Each thread gets its own builder with the AQI and both NEA deserializers registered. Every
	 * parse method creates a new Gson from the calling thread's builder.
	 */
	public static final ThreadLocal<GsonBuilder> BUILDER = new ThreadLocal<GsonBuilder>() {
		@Override
		public GsonBuilder initialValue() {
			GsonBuilder builder = new GsonBuilder();
			builder.registerTypeAdapter(AqiResult.class, new AqiJsonDeserializer());
			builder.registerTypeAdapter(NeaPm25Response.class, new NeaPm25JsonDeserializer());
			builder.registerTypeAdapter(NeaPsiResponse.class, new NeaPsiJsonDeserializer());
			return builder;
		}
	};

	/**
	 * The lazy group captures the text between "&key=" and the next "&", so "a?x=1&key=abc&y=2"
	 * gives "abc"; a key that ends the URL with no trailing "&" does not match.
	 */
	public static final Pattern apiKeyPattern = Pattern.compile("&key=(.*?)&");

	/**
	 * Keeps the span from the first "[" to the last "]" inclusive, so "cb([1,[2]]);" becomes
	 * "[1,[2]]". When either bracket is missing, or "]" comes before "[", the input comes back
	 * unchanged, as with "{}".
	 */
	public static String extractJsonArray(String json) {
		int firstIndex = json.indexOf("[");
		int lastIndex = json.lastIndexOf("]");
		if (firstIndex >= 0 && lastIndex >= 0 && firstIndex < lastIndex) {
			json = json.substring(firstIndex, lastIndex + 1);
		}
		return json;
	}

	/**
	 * Returns the captured key from the first match, or the fixed text "dummy" when the URL has no
	 * "&key=...&" part.
	 */
	public static String parseApiKey(String url) {
		Matcher matcher = apiKeyPattern.matcher(url);
		return (matcher.find() ? matcher.group(1) : "dummy");
	}

	public static AqiResult parseAqiJson(String json) {
		Gson gson = BUILDER.get().create();
		// Strips any wrapper text around the array before reading, so the deserializer starts at
		// "[".
		json = extractJsonArray(json);
		JsonReader reader = new JsonReader(new StringReader(json));
		// Lenient mode lets the reader accept non-strict JSON, such as unquoted names or
		// single-quoted strings, instead of throwing.
		reader.setLenient(true);
		AqiResult result = gson.fromJson(reader, AqiResult.class);
		return result;
	}

	public static ResultList parseNeaAqiJson(String json) {
		Gson gson = BUILDER.get().create();
		JsonReader reader = new JsonReader(new StringReader(json));
		reader.setLenient(true);
		AqiResult result = gson.fromJson(reader, AqiResult.class);
		return null;
	}

	public static NeaPm25Response parseNeaPm25Json(String json) {
		Gson gson = BUILDER.get().create();
		JsonReader reader = new JsonReader(new StringReader(json));
		reader.setLenient(true);
		NeaPm25Response result = gson.fromJson(reader, NeaPm25Response.class);
		return result;
	}

	public static NeaPsiResponse parseNeaPsiJson(String json) {
		Gson gson = BUILDER.get().create();
		JsonReader reader = new JsonReader(new StringReader(json));
		reader.setLenient(true);
		NeaPsiResponse result = gson.fromJson(reader, NeaPsiResponse.class);
		return result;
	}

	/**
	 * Installs the layout's R.id.toolbar as the action bar when it is present; when the layout has
	 * none, it returns null and leaves the action bar untouched.
	 */
	public static Toolbar setSupportToolbar(AppCompatActivity activity) {
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		if (toolbar != null) {
			activity.setSupportActionBar(toolbar);
		}

		return toolbar;
	}

	/**
	 * Applies the Holo light theme with a dark action bar from Ice Cream Sandwich on, and plain
	 * Holo below that; it must run before views are inflated for them to pick up the theme.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void setTheme(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			context.setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);
		} else {
			context.setTheme(android.R.style.Theme_Holo);
		}
	}

}
