/*
 * Keeps one interstitial loaded and shows it at most so often, running a caller action in place of
 * it otherwise. createAd builds the ad, hooks its events and starts a load, possibly delayed.
 * Opening records the show time, closing schedules the next load. show lets the ad through only
 * when it's loaded, more than 300000 ms have passed since it last opened and AdsHelper doesn't
 * find it too frequent. Otherwise the action runs at once.
 */
package com.evtaren.app.commons.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evtaren.app.commons.AbstractPreferences;

public class IntervalInterstitial {
    public static final String TAG = IntervalInterstitial.class.getSimpleName();

    public InterstitialAd interstitialAd;
    public String adUnitId;
    public AbstractPreferences preferences;
    public Activity activity;
    public long lastShownMs = 0;
    public boolean adsEnabled;
    /**
     * Set only by inactive(). activate() clears it after creating the ad, so a deferred instance
     * is created at most once.
     */
    public volatile boolean pendingActivation;

    public static IntervalInterstitial inactive(Activity activity, AbstractPreferences preferences, boolean adsEnabled, String adUnitId) {
        IntervalInterstitial interstitial = new IntervalInterstitial(activity, preferences, adsEnabled, adUnitId, false);
        interstitial.pendingActivation = true;
        return interstitial;
    }

    public void activate() {
        if(pendingActivation){
            createAd(true);
            pendingActivation = false;
        }
    }

    public IntervalInterstitial(final Activity activity, final AbstractPreferences preferences, boolean adsEnabled) {
        this(activity, preferences, adsEnabled, "ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN");
    }

    public IntervalInterstitial(final Activity activity, final AbstractPreferences preferences, boolean adsEnabled, String interstitialUnitId) {
        this(activity, preferences, adsEnabled, interstitialUnitId, true);
    }

    /**
     * createNow false leaves interstitialAd null, so show just runs the action until createAd or
     * activate runs.
     */
    public IntervalInterstitial(final Activity activity, final AbstractPreferences preferences, boolean adsEnabled, String interstitialUnitId, boolean createNow) {
        this.activity = activity;
        this.preferences = preferences;
        this.adsEnabled = adsEnabled;
        this.adUnitId = interstitialUnitId;

        if(createNow){
            createAd(true);
        }
    }

    public final void loadRequest(AdRequest adRequest){
        try{
            interstitialAd.loadAd(adRequest);
        }catch (Throwable t){
            Log.e(TAG, "error.", t);
        }
    }

    /**
     * The delay comes from preferences. 0 or less loads right away, otherwise the load runs later
     * on the calling thread's looper, and only if the activity isn't finishing.
     */
    public final void scheduleAdLoad(){
        long delay = AdsHelper.getInterstitialPreLoadDelay(preferences);
        if(delay <= 0){
            AdRequest adRequest = AdsHelper.createAdRequest(activity);
            loadRequest(adRequest);
        }else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!activity.isFinishing()){
                        AdRequest adRequest = AdsHelper.createAdRequest(activity);
                        loadRequest(adRequest);
                    }
                }
            }, delay);
        }
    }

    /**
     * Each call makes a new InterstitialAd, replacing any earlier one. With ads disabled nothing
     * is made and interstitialAd keeps its value.
     */
    public final void createAd(final boolean reloadOnFail){

        if(adsEnabled){
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(adUnitId);
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d(TAG, "Failed to receive interstitial. errorCode: " + errorCode);
                    // The retry passes false, so a failed load leads to one fresh ad and load, not
                    // an endless chain.
                    if (reloadOnFail) {
                        createAd(false);
                    }
                }

                @Override
                public void onAdClosed() {
                    // Closing uses up the shown ad, so the next one is loaded.
                    scheduleAdLoad();
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdOpened() {
                    // Set on opening, not closing, so the 300000 ms wait counts from when the ad
                    // appeared.
                    lastShownMs = System.currentTimeMillis();
                }

                @Override
                public void onAdLoaded() {
                    Log.d(TAG, "onAdLoaded");
                }
            });

            scheduleAdLoad();
        }
    }

    public void show(Runnable action){
        show(action, 45000L);
    }

    public void show(Runnable action, long gapMs){
        // lastShownMs starts at 0, so the first check passes. Example: opened at t, show at
        // t+200000 gives 200000, not over 300000, so the action runs with no ad.
        boolean longSinceLastShown = (System.currentTimeMillis() - lastShownMs) > 300000L;
        if(interstitialAd != null && interstitialAd.isLoaded() && longSinceLastShown){
            // gapMs goes to AdsHelper unchanged. The one-argument show passes 45000.
            if(!AdsHelper.isShowingInterstitialTooOften(preferences, gapMs)){
                // When the ad is shown the action goes to AdsHelper.showInterstitial instead of
                // running here.
                AdsHelper.showInterstitial(activity, preferences, interstitialAd, action);
            }else{
                if(action != null){
                    action.run();
                }
            }
        }else {
            if(action != null){
                action.run();
            }
        }
    }
}
