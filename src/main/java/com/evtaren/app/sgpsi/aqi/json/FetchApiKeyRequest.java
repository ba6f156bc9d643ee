/*
 * Fetches a city page for a randomly chosen Singapore region and extracts an API key from it.
 * create builds the URL with UrlGenerator and wires two listeners. The success listener runs
 * SgAirUtil.parseApiKey on the body and passes the result to ApiKeyReadyListener.keyReady; the
 * error listener only logs. getHeaders asks for gzip, and parseNetworkResponse checks
 * Content-Encoding to decide whether to decompress the body or decode it directly with the charset
 * from the headers.
 */
package com.evtaren.app.sgpsi.aqi.json;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.evtaren.app.sgpsi.aqi.util.SgAirUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class FetchApiKeyRequest extends StringRequest {

    public static final String TAG = FetchApiKeyRequest.class.getSimpleName();
    /**
     * Each request appends one of these names to the base, for example base plus "/north", picked
     * at random by UrlGenerator.
     */
    public static final String[] REGIONS = {"north", "south", "central", "east", "west"};

    public FetchApiKeyRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        // Caching is off, so every call goes to the network and fetches a fresh page.
        setShouldCache(false);
    }

    public static FetchApiKeyRequest create(ApiKeyReadyListener apiKeyReadyListener) {
        final String url = UrlGenerator.generate("http://aqicn.org/city/singapore", REGIONS);
        FetchApiKeyRequest request = new FetchApiKeyRequest(
                url,
                createSuccessListener(apiKeyReadyListener),
                createErrorListener());
        return request;
    }

    public static Response.ErrorListener createErrorListener() {
        // Failures are only logged. The ApiKeyReadyListener is not told, so a caller waiting on
        // keyReady gets no call when the request fails.
        return error -> Log.e(TAG, "", error);
    }

    /**
     * Closes {@link Closeable}, logging checked exceptions. Does nothing if {@code closeable} is
     * null.
     */
    public static void closeQuietly(final Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            Log.w(TAG, "", ioe);
        }
    }

    public static Response.Listener<String> createSuccessListener(
            ApiKeyReadyListener apiKeyReadyListener) {
        return response -> {
            // With a null listener the body is still downloaded but never parsed.
            if (apiKeyReadyListener != null) {
                String apiKey = SgAirUtil.parseApiKey(response);
                apiKeyReadyListener.keyReady(apiKey);
            }
        };
    }

    /**
     * The value check ignores case and matches a substring, so "GZIP" or "x-gzip" both count as
     * gzip.
     */
    public static final boolean isGzipEncoded(final Map<String, String> headers) {
        final String contentEncoding = headers.get("Content-Encoding");

        if (contentEncoding != null) {
            return contentEncoding.toLowerCase()
                    .contains("gzip");
        }

        return false;
    }

    @Override
    public Map<String, String> getHeaders() {
        final Map<String, String> params = new HashMap<String, String>();
        // A fresh map is returned on every call, and it holds only this header. Because gzip is
        // requested here, parseNetworkResponse must handle compressed bodies.
        params.put("Accept-Encoding", "gzip");
        return params;
    }

    /**
     * If the charset name is unknown, the bytes are decoded with the platform default charset
     * rather than failing.
     */
    public final String decodeResponse(NetworkResponse response, final String charset) {
        String result = null;

        try {
            result = new String(response.data,
                    charset);
        } catch (UnsupportedEncodingException unsupported) {
            result = new String(response.data);
        }

        return result;
    }

    /* Decompresses the gzip encoded response data and decodes it with the given charset,
       falling back to the platform default charset. Returns an empty string on read errors.
     */
    public String parseGZippedResponseData(final NetworkResponse response, final String charset) {
        GZIPInputStream zis = null;
        ByteArrayOutputStream baos = null;
        try {
            // InflaterInputStream.available only reports 0 or 1, so the capacity given below is a
            // tiny starting size; the output stream grows as bytes are written.
            zis = new GZIPInputStream(new ByteArrayInputStream(response.data), 1024);
            baos = new ByteArrayOutputStream(zis.available());

            byte[] buffer = new byte[1024];
            int len = 0;
            // Reads in chunks of up to 1024 bytes until read returns -1. For example, 2500
            // inflated bytes arrive as 1024, 1024 and 452 bytes, followed by -1.
            while (len != -1) {
                len = zis.read(buffer, 0, 1024);
                if (len != -1) {
                    baos.write(buffer, 0, len);
                }
            }
            byte[] rawData = baos.toByteArray();

            String result = null;

            try {
                result = new String(rawData, charset);
            } catch (UnsupportedEncodingException unsupported) {
                result = new String(rawData);
            }
            return result;
        } catch (IOException e) {
            Log.e(TAG, "unexpected error", e);
        } finally {
            // The finally block runs on both paths. closeQuietly accepts null, which covers the
            // case where the GZIPInputStream constructor threw before zis was assigned.
            closeQuietly(zis);
            closeQuietly(baos);
        }
        return "";
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        final String charset = HttpHeaderParser.parseCharset(response.headers);

        // Both decoding paths are delivered as a successful response.
        return Response.success(
                isGzipEncoded(response.headers) ?
                        parseGZippedResponseData(response, charset)
                        : decodeResponse(response, charset)  , // parsed response
                HttpHeaderParser.parseCacheHeaders(response));

    }

    /**
     * Receives whatever parseApiKey returns for the fetched page.
     */
    public interface ApiKeyReadyListener {
        void keyReady(String apiKey);
    }

}
