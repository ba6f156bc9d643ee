/*
 * Robolectric tests of the whole SgAirActivity against the sample readings. They cover the tabs
 * and banner at start, summary values and band colours, the PSI switch, refresh with its wheel and
 * failure toast, the web tabs, the exit dialog, the menu and privacy links, and recreation. Setup
 * waits until the first reply has filled the summary, which the update time becoming visible
 * signals.
 */
package com.evtaren.app.sgpsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.ads.BannerAdsContainer;
import com.evtaren.app.sgpsi.aqi.AqiTextView;
import com.evtaren.app.sgpsi.fragment.AbstractWebViewFragment;
import com.evtaren.app.sgpsi.fragment.AqiFragment;
import com.evtaren.app.sgpsi.fragment.SgAirActivity;
import com.evtaren.app.sgpsi.fragment.SgAirApp;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class SgAirActivityTest extends AppTestBase {

    /**
     * Kept so that the recreation test can rebuild the activity.
     */
    ActivityController<SgAirActivity> controller;
    SgAirActivity activity;
    AqiFragment summary;

    @Before
    public void startApp() throws Exception {
        // setup takes the activity through create, start and resume, and makes it visible.
        controller = Robolectric.buildActivity(SgAirActivity.class).setup();
        activity = controller.get();
        summary = (AqiFragment) activity.fragments[SgAirActivity.POSITION_AQI];
        idleUntil(() -> summary.updatedTimeView.getVisibility() == View.VISIBLE);
    }

    /**
     * Expects a plain colour background; any other drawable fails the cast.
     */
    static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void startsWithTabsAndGoogleBannerAfterFacebookFailure() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SgAirApp);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Summary", tabs.getTabAt(0).getText());
        assertEquals("News", tabs.getTabAt(1).getText());
        assertEquals("Twitter", tabs.getTabAt(2).getText());
        BannerAdsContainer banner = activity.findViewById(R.id.ads_container);
        // The ad view is the last child, drawn on top of the placeholder, which is still child 0.
        assertTrue(banner.getChildAt(banner.getChildCount() - 1) instanceof AdView);
        assertEquals(banner.placeHolder, banner.getChildAt(0));
    }

    @Test
    public void summaryShowsPm25ByBandWithUpdateTime() {
        // Sample PM2.5 values and their bands: 12 is good, 58 is moderate and 131 is unhealthy for
        // sensitive groups.
        assertEquals("12", summary.northView.getText().toString());
        assertEquals(AqiTextView.COLOR_GOOD, background(summary.northView));
        assertEquals("58", summary.southView.getText().toString());
        assertEquals(AqiTextView.COLOR_MODERATE, background(summary.southView));
        assertEquals("131", summary.westView.getText().toString());
        assertEquals(AqiTextView.COLOR_UNHEALTHY_SENSITIVE, background(summary.westView));
        assertEquals("23", summary.eastView.getText().toString());
        assertEquals("9", summary.centralView.getText().toString());
        // A two-digit hour and minute, a space, then one more word.
        assertTrue(summary.updatedTimeView.getText().toString().matches("\\d\\d:\\d\\d \\S+"));
    }

    @Test
    public void psiButtonShowsPsiOnceAndFailureKeepsValues() throws Exception {
        // Requests queued before the click, so the check below counts only those that the two
        // clicks send.
        int before = queued.get();
        summary.psiButton.performClick();
        // West's PSI reading of 170 replaces its PM2.5 value of 131 once the reply arrives.
        idleUntil(() -> summary.westView.getText().toString().equals("170"));
        assertEquals("45", summary.northView.getText().toString());
        assertEquals(AqiTextView.COLOR_UNHEALTHY, background(summary.westView));
        // The selected button's text turns yellow, rgb(255, 235, 59), and the other button's text
        // turns white.
        assertEquals(Color.rgb(255, 235, 59), summary.psiButton.getCurrentTextColor());
        assertEquals(Color.WHITE, summary.pm25Button.getCurrentTextColor());
        summary.psiButton.performClick();
        // A second click on the PSI view already shown queues nothing, so the count rose by
        // exactly one.
        assertEquals(before + 1, queued.get());

        // Closing the API server makes the next fetch fail.
        server.close();
        activity.findViewById(R.id.refresh).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Unable to retrieve data.", ShadowToast.getTextOfLatestToast());
        // The failed refresh leaves the last good reading in place.
        assertEquals("170", summary.westView.getText().toString());
    }

    @Test
    public void refreshShowsWheelUntilReplyAndReloadsPageShown() throws Exception {
        View wheel = activity.findViewById(R.id.progress_wheel);
        View refresh = activity.findViewById(R.id.refresh);
        int before = queued.get();
        // Clearing the time lets the wait below see that a new reply was shown.
        summary.updatedTimeView.setText("");
        refresh.performClick();
        assertEquals(before + 1, queued.get());
        assertEquals(View.VISIBLE, wheel.getVisibility());
        // While the request is out, the wheel replaces the refresh button; both swap back after
        // the reply.
        assertEquals(View.GONE, refresh.getVisibility());
        idleUntil(() -> summary.updatedTimeView.length() > 0);
        assertEquals(View.GONE, wheel.getVisibility());
        assertEquals(View.VISIBLE, refresh.getVisibility());

        activity.viewPager.setCurrentItem(SgAirActivity.POSITION_NEWS);
        shadowOf(Looper.getMainLooper()).idle();
        WebView news = ((AbstractWebViewFragment) activity.fragments[SgAirActivity.POSITION_NEWS]).webView;
        // Loading a blank page first proves that the next URL comes from refresh reloading the
        // tab's page.
        news.loadUrl("about:blank");
        refresh.performClick();
        assertEquals("http://www.google.com.sg/search?q=singapore+haze", shadowOf(news).getLastLoadedUrl());
    }

    @Test
    public void webTabsLoadTheirPages() {
        // Selecting the third tab leaves both web fragments created, with their start pages
        // loaded.
        activity.viewPager.setCurrentItem(SgAirActivity.POSITION_TWITTER);
        shadowOf(Looper.getMainLooper()).idle();
        WebView news = ((AbstractWebViewFragment) activity.fragments[SgAirActivity.POSITION_NEWS]).webView;
        WebView twitter = ((AbstractWebViewFragment) activity.fragments[SgAirActivity.POSITION_TWITTER]).webView;
        assertEquals("http://www.google.com.sg/search?q=singapore+haze", shadowOf(news).getLastLoadedUrl());
        assertEquals("https://mobile.twitter.com/NEAsg", shadowOf(twitter).getLastLoadedUrl());
        assertTrue(twitter.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void backAsksBeforeExiting() {
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only dismisses: the activity keeps running and the process lives.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        activity.onBackPressed();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button finishes the activity and kills the process, which the Robolectric
        // shadow records instead of ending the test run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void menuAndPrivacyLink() {
        shadowOf(activity).clickMenuItem(R.id.action_more_apps);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The more-apps item opens the store listing through a view intent carrying AppHelper's
        // URL.
        assertEquals(AppHelper.MY_APPS_URL, intent.getDataString());

        activity.findViewById(R.id.privacy_statement).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The privacy view opens AppHelper's dialog with the statement text unchanged.
        assertEquals(AppHelper.PRIVACY_STATEMENT, dialog.getMessage().toString());
    }

    @Test
    public void rotationKeepsValuesAndRefreshReachesRestoredPage() throws Exception {
        // With the server closed, no reply can refill the views, so the values seen after
        // recreation come from saved state.
        server.close();
        activity = controller.recreate().get();
        AqiTextView west = activity.findViewById(R.id.west_10);
        assertEquals("131", west.getText().toString());
        assertEquals(AqiTextView.COLOR_UNHEALTHY_SENSITIVE, background(west));
        int before = queued.get();
        activity.findViewById(R.id.refresh).performClick();
        // Refresh on the recreated activity still queues exactly one request.
        assertEquals(before + 1, queued.get());
    }
}
