/*
 * A Volley string GET request that sets its own User-Agent and decodes the body itself.
 * parseNetworkResponse reads the charset from the response headers, gunzips the bytes when
 * Content-Encoding names gzip and otherwise decodes them directly. A null body becomes a
 * ParseError, and a successful body carries the cache headers Volley parsed. Whether Volley caches
 * the response is set once in the constructor.
 */
package com.evtaren.app.sgpsi.aqi;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public class ResultQueryRequest extends StringRequest {
  public static final String TAG = ResultQueryRequest.class.getSimpleName();
  /**
   * Shared by every instance; each getHeaders call takes the next value to pick a user agent in
   * turn.
   */
  public static final AtomicInteger requestCounter = new AtomicInteger(0);
  private static String UA =
      "aqicn-android-app-130-85630-Asia-en";
  public static String[] USER_AGENTS = new String[] {
      "Mozilla/5.0 (Windows; U; MSIE 9.0; Windows NT 9.0; en-US)",
      "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1700.76",
      "Mozilla/5.0 (Windows NT 6.1; Trident/7.0; rv:11.0) like Gecko",
      "Mozilla/5.0 (Windows NT 6.1; rv:26.0) Gecko/20100101 Firefox/26.0"
  };

  public ResultQueryRequest(String url, Response.Listener<String> listener,
      Response.ErrorListener errorListener, boolean shouldCache) {
    super(Method.GET, url, listener, errorListener);
    setShouldCache(shouldCache);
  }

  public static void closeQuietly(Closeable c) {
    if (c != null) {
      try {
        c.close();
      } catch (IOException e) {
        Log.w(TAG, "", e);
      }
    }
  }

  /**
   * The header value is lowercased, so "GZIP" or "x-gzip, deflate" also count; no header means
   * plain data.
   */
  public static final boolean isGzipped(Map<String, String> headers) {
    String v = headers.get("Content-Encoding");
    if (v != null) {
      return v.toLowerCase().contains("gzip");
    }

    return false;
  }

  @Override
  public Map<String, String> getHeaders() {
    Map<String, String> h = new HashMap<String, String>(1);
    // The counter modulo the four entries cycles through them, so the fifth call sees 4 and uses
    // index 0. The chosen string is appended directly after UA with no separator.
    String ua = USER_AGENTS[requestCounter.getAndIncrement() % USER_AGENTS.length];
    ua = UA + ua;

    h.put("User-Agent", ua);

    return h;
  }

  public final String decodeData(NetworkResponse response, String charset) {
    String data;
    try {
      data = new String(response.data, charset);
    }
    catch (UnsupportedEncodingException e) {
      // For a charset name the platform does not know, the bytes are decoded with the default
      // charset rather than failing.
      data = new String(response.data);
    }
    return data;
  }

  /**
   * On an IOException this returns null, and the request fails with a ParseError.
   */
  public String parseGZippedResponseData(NetworkResponse response, String charset) {
    GZIPInputStream gis = null;
    ByteArrayOutputStream baos = null;

    try {
      gis = new GZIPInputStream(new ByteArrayInputStream(response.data), 1024);
      // available() only sizes the buffer at first; the loop below reads 1024-byte chunks until
      // read returns -1, and the buffer grows as needed.
      baos = new ByteArrayOutputStream(gis.available());

      byte[] buf = new byte[1024];
      int bytesRead = 0;

      while (bytesRead != -1) {
        bytesRead = gis.read(buf, 0, 1024);
        if (bytesRead != -1) {
          baos.write(buf, 0, bytesRead);
        }
      }

      byte[] uncompressed = baos.toByteArray();

      String data = null;
      try {
        data = new String(uncompressed, charset);
      }
      catch (UnsupportedEncodingException e) {
        data = new String(uncompressed);
      }
      return data;
    }
    catch (IOException e) {
      Log.e(TAG, "unexpected error", e);
      return null;
    }
    finally {
      closeQuietly(gis);
      closeQuietly(baos);
    }
  }

  @Override
  public Response<String> parseNetworkResponse(NetworkResponse response) {
    String charset = HttpHeaderParser.parseCharset(response.headers);

    boolean gzipped = isGzipped(response.headers);

    String data = gzipped ? parseGZippedResponseData(response, charset) :
        decodeData(response, charset);
    // Only the gzip path yields null.
    if (data == null) {
      return Response.error(new ParseError(response));
    }

    return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
  }
}
