/*
 * Runs the app's Volley requests through MyVolley's queue against pages served by AppTestBase. The
 * tests check how each request parses a reply, which thread receives the callback, and which
 * headers and paths the requests send. Each test serves a body, queues a request whose callback
 * stores its result in an atomic holder or a thread-safe list, then idles until that holder is
 * filled. The wait is needed because Volley works on its own threads and delivers results through
 * the main looper. pageRequests records, in order, each request the server saw.
 */
package com.evtaren.app.sgpsi.aqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.evtaren.app.sgpsi.AppTestBase;
import com.evtaren.app.sgpsi.aqi.json.AqiJsonRequest;
import com.evtaren.app.sgpsi.aqi.json.AqiResult;
import com.evtaren.app.sgpsi.aqi.json.FetchApiKeyRequest;
import com.evtaren.app.sgpsi.aqi.nea.NeaPm25Request;
import com.evtaren.app.sgpsi.aqi.nea.NeaPsiRequest;
import com.evtaren.app.sgpsi.aqi.nea.NeaRequestCallback;
import com.evtaren.app.sgpsi.aqi.nea.RegionPsi;
import com.evtaren.app.sgpsi.aqi.nea.ResultList;
import com.evtaren.app.sgpsi.aqi.util.SgAirUtil;
import com.evtaren.app.sgpsi.fragment.MyVolley;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class AqiRequestsTest extends AppTestBase {

    /**
     * Holds three current-reading cells, where the pm25 and psi values sit inside b and span
     * elements, one tdmax cell that must be ignored, and a key parameter followed by another
     * parameter.
     */
    public static final String PAGE = "<html><table class='aqigraphtable'><tr>"
            + "<td id='cur_pm25' class='tdcur'><b>57</b></td><td id='max_pm25' class='tdmax'>80</td>"
            + "<td id='cur_pm10' class='tdcur'>33</td><td id='cur_psi' class='tdcur'><span>61</span></td>"
            + "</tr></table>&key=abc123&lang=en</html>";

    @Test
    public void aqiRequestReadsRegionPageOnMainThread() throws Exception {
        servePages(PAGE, true);
        AtomicReference<HashMap<String, Integer>> result = new AtomicReference<>();
        AtomicReference<Looper> looper = new AtomicReference<>();
        // WEST decides the page path that is checked at the end.
        MyVolley.addRequestToQueue(new AqiRequest(SgRegion.WEST, new AqiRequest.AqiRequestCallback() {
            public void onRequestSuccess(SgRegion region, HashMap<String, Integer> values) {
                assertSame(SgRegion.WEST, region);
                looper.set(Looper.myLooper());
                result.set(values);
            }

            public void onRequestError(SgRegion region) {
            }
        }));
        idleUntil(() -> result.get() != null);
        // Volley parses off the main thread, but the callback must arrive on the main looper.
        assertSame(Looper.getMainLooper(), looper.get());
        // Only the three tdcur cells count: max_pm25 (80) is left out, and cur_psi reads 61
        // through its span.
        assertEquals(3, result.get().size());
        assertEquals(61, (int) result.get().get("cur_psi"));
        assertEquals(33, (int) result.get().get("cur_pm10"));
        assertEquals(57, (int) result.get().get("cur_pm25"));
        assertEquals("/city/singapore/west/m/", pageRequests.get(0).getRequestURI().getPath());
    }

    @Test
    public void resultQueriesRotateUserAgents() throws Exception {
        servePages(PAGE, false);
        AtomicReference<String> body = new AtomicReference<>();
        for (int i = 0; i < 2; i++) {
            // Two identical queries; null and false are passed as they are, and body keeps
            // whichever reply arrives last.
            MyVolley.addRequestToQueue(new ResultQueryRequest("http://aqicn.org/x", body::set, null, false));
        }
        idleUntil(() -> pageRequests.size() == 2 && body.get() != null);
        String first = pageRequests.get(0).getRequestHeaders().getFirst("User-Agent");
        String second = pageRequests.get(1).getRequestHeaders().getFirst("User-Agent");
        assertTrue(first.startsWith("aqicn-android-app-130-85630-Asia-en"));
        // The first User-Agent starts with the app string, and the second request sends a
        // different one.
        assertFalse(first.equals(second));
        assertEquals(PAGE, body.get());
    }

    @Test
    public void fetchApiKeyTakesKeyFromGzippedPage() throws Exception {
        servePages(PAGE, true);
        AtomicReference<String> key = new AtomicReference<>();
        MyVolley.addRequestToQueue(FetchApiKeyRequest.create(key::set));
        idleUntil(() -> key.get() != null);
        // The key is the text between key= and the next &, which here is abc123.
        assertEquals("abc123", key.get());
        assertEquals("gzip", pageRequests.get(0).getRequestHeaders().getFirst("Accept-Encoding"));
        // A key that is the last parameter, with no & after it, yields "dummy".
        assertEquals("dummy", SgAirUtil.parseApiKey("a?x=1&key=last"));
    }

    @Test
    public void aqiJsonRequestParsesWrappedArrayAndFailsOnEmptyBody() throws Exception {
        // The body wraps an array in a cb( ) call; only two of its Singapore entries carry an aqi.
        servePages("cb([{\"city\":\"Singapore North\",\"aqi\":57},{\"city\":\"Singapore East\"},"
                + "{\"city\":\"Singapore Central\",\"aqi\":61},{\"city\":\"Kuala Lumpur\",\"aqi\":90}]);", false);
        AtomicReference<AqiResult> result = new AtomicReference<>();
        MyVolley.addRequestToQueue(new AqiJsonRequest("http://aqicn.org/json", new AqiJsonRequest.AqiRequestCallback() {
            public void onRequestSuccess(AqiResult aqiResult) {
                result.set(aqiResult);
            }

            public void onRequestError() {
            }
        }));
        idleUntil(() -> result.get() != null);
        assertEquals(57, (int) result.get().getPsi(SgRegion.NORTH));
        assertEquals(61, (int) result.get().getPsi(SgRegion.CENTRAL));
        // East has no aqi and Kuala Lumpur matches no region, so the map holds only North and
        // Central.
        assertEquals(2, result.get().psiMap.size());

        // Stops the first server at once, so servePages can answer the next request with an empty
        // body.
        pages.stop(0);
        servePages("", false);
        AtomicReference<Boolean> failed = new AtomicReference<>();
        MyVolley.addRequestToQueue(new AqiJsonRequest("http://aqicn.org/json", new AqiJsonRequest.AqiRequestCallback() {
            public void onRequestSuccess(AqiResult aqiResult) {
                failed.set(false);
            }

            public void onRequestError() {
                failed.set(true);
            }
        }));
        idleUntil(() -> failed.get() != null);
        // An empty body must reach onRequestError rather than give a success.
        assertTrue(failed.get());
    }

    @Test
    public void neaRequestsReportMalformedBodiesAsErrors() throws Exception {
        servePages("{\"items\": [", false);
        List<Object> results = new CopyOnWriteArrayList<>();
        NeaRequestCallback<Object> callback = new NeaRequestCallback<Object>() {
            public void onRequestSuccess(Object result) {
                results.add(result);
            }

            public void onRequestError() {
                results.add("error");
            }
        };
        // Raw casts let one Object callback serve both factories, whatever result type each
        // declares; both requests read the same cut-off JSON.
        MyVolley.addRequestToQueue(NeaPm25Request.create((NeaRequestCallback) callback));
        MyVolley.addRequestToQueue(NeaPsiRequest.create((NeaRequestCallback) callback));
        idleUntil(() -> results.size() == 2);
        // The cut-off JSON reaches onRequestError for both requests rather than a success.
        assertEquals(Arrays.asList("error", "error"), results);
        // No items, or an item without readings, leaves every region at zero.
        assertEquals(0, SgAirUtil.parseNeaPsiJson("{}").north.psi);
        assertEquals(0, SgAirUtil.parseNeaPsiJson("{\"items\":[{}]}").central.psi);
    }

    @Test
    public void resultListWithEntriesSerializes() throws Exception {
        ResultList list = new ResultList();
        list.psiList = Collections.singletonList(new RegionPsi());
        // The test passes if writeObject throws nothing; any object in the graph that is not
        // serializable, including the RegionPsi entry, would raise NotSerializableException.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(list);
    }
}
