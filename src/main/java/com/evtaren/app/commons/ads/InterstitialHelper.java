/*
 * Wires a full-screen interstitial ad for one activity and loads it, recording the close time.
 * Callers supply preferences and the ad through the with methods, then call setListeners. It
 * checks that all three parts are set, installs a listener and starts a load. When the ad is
 * closed the close time is saved to preferences before the caller's callback runs. A failed load
 * is retried once.
 */
package com.evtaren.app.commons.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.commons.Asserter;

public class InterstitialHelper {
    public static final String TAG = InterstitialHelper.class.getSimpleName();

    public Activity activity;
    public AbstractPreferences preferences;
    public InterstitialAd interstitialAd;

    public InterstitialHelper(Activity activity){
        this.activity = activity;
    }

    /**
     * Errors thrown by the ads library while loading are logged and swallowed so a failed request
     * can't crash the caller.
     */
    public final void loadRequest(AdRequest adRequest){
        try{
            interstitialAd.loadAd(adRequest);
        }catch (Throwable t){
            Log.e(TAG, "error.", t);
        }
    }

    /**
     * Replaces any listener on the ad and always starts an immediate load, so each call is one
     * load attempt.
     */
    public final void attachAdListener(Runnable onClosed, boolean canRetryOnFail) {
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "Failed to receive interstitial. errorCode: " + errorCode);
                // The retry re-attaches with canRetryOnFail false, so at most two loads are tried
                // per setListeners call: the first failure triggers one more, a second failure
                // stops.
                if (canRetryOnFail) {
                    attachAdListener(onClosed, false);
                }
            }

            @Override
            public void onAdClosed() {
                // The close time is saved before onClosed runs, so code in the callback already
                // sees the new time.
                preferences.setLastInterstitialCloseMs();
                onClosed.run();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }
        });
        requestAd(false);
    }

    /**
     * false loads now. true defers it as described below.
     */
    public final void requestAd(boolean delay) {
        if (!delay) {
            AdRequest adRequest = AdsHelper.createAdRequest(activity);
            loadRequest(adRequest);
        } else {
            // Retries after DELAY_LOAD_MS on the calling thread's looper, and are skipped if the
            // activity is finishing by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!activity.isFinishing()){
                        AdRequest adRequest = AdsHelper.createAdRequest(activity);
                        loadRequest(adRequest);
                    }
                }
            }, AdsHelper.DELAY_LOAD_MS);
        }
    }

    public void setListeners(Runnable onClosed) {

        // All three must be set first, since the listener uses preferences and attachAdListener
        // dereferences interstitialAd.
        Asserter.argumentSet(activity, "activity not set");
        Asserter.argumentSet(preferences, "Pref not set");
        Asserter.argumentSet(interstitialAd, "Interstitial not set");

        attachAdListener(onClosed, true);
    }

    public InterstitialHelper with(AbstractPreferences preferences) {
        this.preferences = preferences;
        return this;
    }

    public InterstitialHelper with(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
        return this;
    }
}
