/*
 * Points MyVolley at a local EnvironmentApiServer by rewriting the environment API's URLs, starts
 * the activity, and pumps the main looper. It keeps pumping until the Summary tab shows an update
 * time, a toast appears, or WAIT_MS passes. It then prints the tab titles, the fragment's mode,
 * each region's text, the update time and any toast, and draws the decor view into a PNG. The
 * server stays open inside try-with-resources until the picture is written, so every request made
 * in the meantime gets an answer.
 */
package com.evtaren.app.sgpsi;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.evtaren.app.sgpsi.fragment.AqiFragment;
import com.evtaren.app.sgpsi.fragment.MyVolley;
import com.evtaren.app.sgpsi.fragment.SgAirActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import envapi.EnvironmentApiServer;

/**
 * Starts the app as a user would open it, on Robolectric, against the environment API stand-in
 * with the readings file given as -Dreadings (the sample by default). Prints what the Summary tab
 * shows and saves a picture of the window as target/sg-air.png. Not part of the test run: the
 * README says how to start it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SgAirStart {

    public static final long WAIT_MS = 15000L;

    @Test
    public void start() throws Exception {
        // A -Dreadings path overrides the sample readings file.
        String readings = System.getProperty("readings", EnvironmentApiServer.SAMPLE.toString());
        // Port 0 takes any free loopback port; baseUrl reports the port that was chosen.
        try (EnvironmentApiServer server = new EnvironmentApiServer(Paths.get(readings), 0)) {
            // The existing queue is stopped and replaced by one whose HurlStack rewrites
            // environment API URLs to this server. This must happen before the activity starts,
            // since its requests go through MyVolley.requestQueue.
            MyVolley.requestQueue.stop();
            MyVolley.requestQueue = Volley.newRequestQueue(RuntimeEnvironment.getApplication(),
                    new HurlStack(server.urlRewriter()));
            SgAirActivity activity = Robolectric.setupActivity(SgAirActivity.class);
            AqiFragment summary = (AqiFragment) activity.fragments[SgAirActivity.POSITION_AQI];
            long end = System.currentTimeMillis() + WAIT_MS;
            // Either a visible update time or any toast ends the wait early; otherwise the wait
            // stops at WAIT_MS.
            while (summary.updatedTimeView.getVisibility() != View.VISIBLE
                    && ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
                // idle runs whatever the network threads have delivered to the main looper, and
                // the short sleep gives those threads real time to work.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            TabLayout tabs = activity.findViewById(R.id.tabs);
            StringBuilder out = new StringBuilder("SG Air on the stand-in at " + server.baseUrl() + "\nTabs:");
            for (int i = 0; i < tabs.getTabCount(); i++) {
                out.append(' ').append(tabs.getTabAt(i).getText());
            }
            out.append("\nMode: ").append(summary.mode);
            TextView[] views = {summary.northView, summary.southView, summary.eastView, summary.westView, summary.centralView};
            String[] names = {"North", "South", "East", "West", "Central"};
            for (int i = 0; i < views.length; i++) {
                out.append(String.format("\n%-8s %s", names[i], views[i].getText()));
            }
            out.append("\nUpdated: ").append(summary.updatedTimeView.getText());
            if (ShadowToast.getLatestToast() != null) {
                out.append("\nToast: ").append(ShadowToast.getTextOfLatestToast());
            }
            System.out.println(out);

            View window = activity.getWindow().getDecorView();
            // The decor view must already be laid out, because a zero width or height makes
            // createBitmap throw; the NATIVE graphics mode makes draw put real pixels into the
            // bitmap.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new android.graphics.Canvas(bitmap));
            // The target directory must already exist, or FileOutputStream throws.
            try (OutputStream png = new FileOutputStream("target/sg-air.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("Picture: target/sg-air.png");
        }
    }
}
