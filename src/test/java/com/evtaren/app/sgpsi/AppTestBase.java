package com.evtaren.app.sgpsi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.evtaren.app.sgpsi.fragment.MyVolley;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import envapi.EnvironmentApiServer;

/**
 * Starts the environment API stand-in with the sample readings and points the app's Volley queue
 * at it, as the start command does, before each test creates its activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public EnvironmentApiServer server;
    public final AtomicInteger queued = new AtomicInteger();

    @Before
    public void pointVolleyAtStandIn() throws Exception {
        server = new EnvironmentApiServer(EnvironmentApiServer.SAMPLE, 0);
        useQueue(new HurlStack(server.urlRewriter()));
    }

    public void useQueue(HurlStack stack) {
        MyVolley.requestQueue.stop();
        MyVolley.requestQueue = Volley.newRequestQueue(RuntimeEnvironment.getApplication(), stack);
        MyVolley.requestQueue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                queued.incrementAndGet();
            }
        });
    }

    @After
    public void stopStandIn() {
        server.close();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
