/*
 * Exercises the app's ad helpers on Robolectric, where the ad SDK classes on the classpath never
 * load anything and report every load as no fill through the main looper. Each test starts the
 * real SgAirActivity and then drives the helpers in one of two ways: by calling the listeners the
 * helpers installed, or by swapping in InterstitialAd subclasses whose isLoaded, show or loadAd
 * are overridden. Time passes only when idle advances the main looper's clock, so delayed retries
 * and no-fill callbacks run only at those points.
 */
package com.evtaren.app.sgpsi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import com.evtaren.app.commons.ads.BannerAdsContainer;
import com.evtaren.app.commons.ads.InterstitialHelper;
import com.evtaren.app.commons.ads.IntervalInterstitial;
import com.evtaren.app.commons.ads.NativeAdsAdvancedHelper;
import com.evtaren.app.commons.ads.NativeAdsHelper;
import com.evtaren.app.sgpsi.AppTestBase;
import com.evtaren.app.sgpsi.R;
import com.evtaren.app.sgpsi.SgAirPreferences;
import com.evtaren.app.sgpsi.fragment.SgAirActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

public class AdsTest extends AppTestBase {

    SgAirActivity activity;
    SgAirPreferences preferences;
    /**
     * Counts how many times the actions handed to the helpers run; JUnit makes a new test instance
     * for each method, so every test starts it at zero.
     */
    final AtomicInteger actions = new AtomicInteger();

    @Before
    public void startApp() {
        activity = Robolectric.setupActivity(SgAirActivity.class);
        // Two seconds of main-looper time let the no-fill reports posted by the activity's ad
        // loads run, along with anything they schedule, before a test looks at the helpers.
        idle(Duration.ofSeconds(2));
        preferences = SgAirPreferences.get();
    }

    static void idle(Duration duration) {
        // Runs every main-looper task that falls due within the duration and moves the looper's
        // clock forward, so delayed posts fire without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void facebookBannerLoadRemovesPlaceholder() {
        MediatedAdsHelper helper = (MediatedAdsHelper) activity.adsHelper;
        BannerAdsContainer banner = activity.findViewById(R.id.ads_container);
        // Before any load, the bannerAdView is kept out of the container, while the other banner
        // view is already attached inside it.
        assertEquals(-1, banner.indexOfChild(helper.bannerAdView));
        assertSame(banner, helper.googleBannerView.getParent());
        // adListener is set only by loadAd, so this call plays the part of a successful load of
        // the banner that the helper requested.
        helper.bannerAdView.adListener.onAdLoaded(helper.bannerAdView);
        assertNull(banner.placeHolder.getParent());
    }

    @Test
    public void mediatorWithNothingLoadedRunsActionAtOnce() {
        // No interstitial here ever reports loaded, so show must run the action itself,
        // synchronously, rather than wait for a close.
        activity.interstitialMediator.show(actions::incrementAndGet);
        assertEquals(1, actions.get());
    }

    @Test
    public void intervalInterstitialShowsLoadedAdThenWaitsFiveMinutes() {
        IntervalInterstitial interval = new IntervalInterstitial(activity, preferences, true, "unit");
        // Keeps the listener the helper gave its first ad, so the replacement ad below can report
        // back to the same helper.
        AdListener listener = interval.interstitialAd.adListener;
        AtomicInteger shown = new AtomicInteger();
        // The replacement claims to be loaded and, when shown, calls onAdOpened as an opening ad
        // would.
        interval.interstitialAd = new InterstitialAd(activity) {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show() {
                shown.incrementAndGet();
                listener.onAdOpened();
            }
        };
        // Marks the ad as loaded in the helper, because the replacement never fires this callback
        // itself.
        listener.onAdLoaded();
        interval.show(actions::incrementAndGet);
        assertEquals(1, shown.get());
        // The action has already run after only onAdOpened, and the next check shows the
        // last-close time was stored within the last five seconds, that is, on opening.
        assertEquals(1, actions.get());
        assertTrue(System.currentTimeMillis() - preferences.getLastInterstitialCloseMs() < 5000);
        // An immediate second call finds the last-close time recent, so it skips the ad (shown
        // stays at 1) and just runs the action.
        interval.show(actions::incrementAndGet);
        assertEquals(1, shown.get());
        assertEquals(2, actions.get());
    }

    @Test
    public void interstitialsRetryAFailedLoadOnce() {
        IntervalInterstitial interval = new IntervalInterstitial(activity, preferences, true, "unit");
        InterstitialAd first = interval.interstitialAd;
        // The first ad's load posts a no-fill report; once that report runs, the helper has built
        // a new ad for its retry.
        idle(Duration.ofSeconds(1));
        InterstitialAd retry = interval.interstitialAd;
        assertNotSame(first, retry);
        // The retry's own no-fill must not start another retry: five seconds later the field still
        // holds the retry.
        idle(Duration.ofSeconds(5));
        assertSame(retry, interval.interstitialAd);

        AtomicInteger loads = new AtomicInteger();
        // Counts loadAd calls while still calling super, so each load keeps posting its no-fill
        // report.
        InterstitialAd ad = new InterstitialAd(activity) {
            @Override
            public void loadAd(AdRequest adRequest) {
                loads.incrementAndGet();
                super.loadAd(adRequest);
            }
        };
        new InterstitialHelper(activity).with(preferences).with(ad).setListeners(actions::incrementAndGet);
        idle(Duration.ofSeconds(5));
        // Two loads: the first one, plus a single retry after its no-fill.
        assertEquals(2, loads.get());
    }

    @Test
    public void interstitialHelperNeedsItsAdAndRecordsClose() {
        InterstitialHelper helper = new InterstitialHelper(activity).with(preferences);
        try {
            // setListeners needs the ad given through with(ad); only preferences are set here, so
            // the call must throw.
            helper.setListeners(actions::incrementAndGet);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Interstitial not set", expected.getMessage());
        }
        InterstitialAd ad = new InterstitialAd(activity);
        helper.with(ad).setListeners(actions::incrementAndGet);
        // Firing the close the helper listens for runs the action once and stores a positive
        // last-close time.
        ad.adListener.onAdClosed();
        assertEquals(1, actions.get());
        assertTrue(preferences.getLastInterstitialCloseMs() > 0);
    }

    static View adShown() {
        // Reads the latest AlertDialog's view; an ad counts as shown only while its container is
        // visible, and it is then the container's first child.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        ViewGroup container = dialog.getView().findViewById(R.id.ads_container);
        return container.getVisibility() == View.VISIBLE ? container.getChildAt(0) : null;
    }

    @Test
    public void exitDialogShowsLoadedAdsInTurn() {
        MediatedExitDialog dialog = (MediatedExitDialog) activity.exitDialog;
        dialog.showDialog(true);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // With no ad loaded, the dialog still opens, but no ad shows in a visible container.
        assertNull(adShown());

        // Each view's adListener was set when the dialog loaded it; firing onAdLoaded on both
        // marks both as available.
        dialog.facebookAdView.adListener.onAdLoaded(dialog.facebookAdView);
        dialog.googleAdView.adListener.onAdLoaded();
        // With both loaded, successive openings alternate between them: first, second, then the
        // first again.
        dialog.showDialog(true);
        assertSame(dialog.facebookAdView, adShown());
        dialog.showDialog(true);
        assertSame(dialog.googleAdView, adShown());
        dialog.showDialog(true);
        assertSame(dialog.facebookAdView, adShown());

        // Closing the second view's ad ends the app: the activity finishes and Robolectric records
        // the process as killed.
        dialog.googleAdView.adListener.onAdClosed();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void nativeAdsHandOutEachViewOnce() {
        // Asks for two views from one helper and one view from the other.
        NativeAdsHelper.getInstance().init(activity, R.string.summary, 2);
        NativeAdsAdvancedHelper.getInstance().init(activity, R.string.summary, 1);
        View first = NativeAdsHelper.getInstance().getAdsView();
        assertNotNull(first);
        // Each call hands out a different view until the requested count is used up, and then
        // returns null.
        assertNotSame(first, NativeAdsHelper.getInstance().getAdsView());
        assertNull(NativeAdsHelper.getInstance().getAdsView());
        assertNotNull(NativeAdsAdvancedHelper.getInstance().getAdsView());
        assertNull(NativeAdsAdvancedHelper.getInstance().getAdsView());
    }
}
