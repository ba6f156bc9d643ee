/*
 * Base for the Robolectric app tests. Each test gets a fresh shared Volley queue in MyVolley,
 * wired to a local environment API server with the sample readings, and a count of every request
 * queued. servePages can swap the queue again to a loopback HTTP server, and stopServers closes
 * both after the test.
 */
package com.evtaren.app.sgpsi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.evtaren.app.sgpsi.fragment.MyVolley;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;
import java.util.function.BooleanSupplier;

import envapi.EnvironmentApiServer;

/**
 * Starts the environment API stand-in with the sample readings and points the app's Volley queue
 * at it, as the start command does, before each test creates its activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public EnvironmentApiServer server;
    /**
     * Counts REQUEST_QUEUED events across every queue this test installs, because useQueue adds
     * the listener to each one; tests compare the count before and after a click to see how many
     * requests it sent.
     */
    public final AtomicInteger queued = new AtomicInteger();
    /** A loopback server for the other sites' pages, and the requests that it got. */
    public HttpServer pages;
    /**
     * A thread-safe list, because the server's handler thread adds to it while the test thread
     * reads it.
     */
    public final List<HttpExchange> pageRequests = new CopyOnWriteArrayList<>();

    @Before
    public void pointVolleyAtStandIn() throws Exception {
        server = new EnvironmentApiServer(EnvironmentApiServer.SAMPLE, 0);
        useQueue(new HurlStack(server.urlRewriter()));
    }

    public void useQueue(HurlStack stack) {
        // Stopping the previous queue first stops its dispatcher threads, so the replaced queue
        // serves no further requests.
        MyVolley.requestQueue.stop();
        MyVolley.requestQueue = Volley.newRequestQueue(RuntimeEnvironment.getApplication(), stack);
        MyVolley.requestQueue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                queued.incrementAndGet();
            }
        });
    }

    /**
     * Sends every request to a loopback server that answers each path with the body, gzipped
     * when asked.
     */
    public void servePages(String body, boolean gzip) throws IOException {
        pages = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pages.createContext("/", exchange -> {
            pageRequests.add(exchange);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            if (gzip) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                // Closing the gzip stream writes its trailer, so the bytes are complete only after
                // this block.
                try (OutputStream out = new GZIPOutputStream(zipped)) {
                    out.write(bytes);
                }
                bytes = zipped.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // For this HTTP server, -1 means no body and 0 would mean chunked, so an empty body is
            // sent with length -1.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        pages.start();
        String base = "http://127.0.0.1:" + pages.getAddress().getPort();
        // Keeps only each URL's raw path and appends it to the loopback base, so host, port and
        // query string are dropped; a request to any host for /city/singapore/north/m/ arrives
        // here with that path.
        useQueue(new HurlStack(url -> base + URI.create(url).getRawPath()));
    }

    @After
    public void stopServers() {
        server.close();
        if (pages != null) {
            pages.stop(0);
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs the tasks posted to the main looper, where replies are delivered, then sleeps
            // 20 ms so the network threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails the test if the ten seconds ran out before the condition held.
        assertTrue(condition.getAsBoolean());
    }
}
