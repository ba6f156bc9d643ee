package com.evtaren.app.commons.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.commons.AppHelper;

/**
 * Sets up an activity's banner and shows its exit dialog. The statics serve the interstitials.
 */
public abstract class AdsHelper {

    public static final long DELAY_LOAD_MS = 1000L;

    /**
     * The app-wide Google interstitial, made by initSharedInterstitial.
     */
    public static InterstitialAd sharedInterstitial;

    public Activity activity;
    public AbstractPreferences preferences;
    public boolean useAds;
    public boolean userEeaLocation;
    public ExitDialog exitDialog;

    public AdsHelper(Activity activity, AbstractPreferences preferences, boolean useAds, boolean userEeaLocation) {
        this.activity = activity;
        this.preferences = preferences;
        this.useAds = useAds;
        this.userEeaLocation = userEeaLocation;
    }

    public abstract void initBanner(BannerAdsContainer container, String adUnitId);

    public void init(BannerAdsContainer container, String adUnitId) {
        initBanner(container, adUnitId);
    }

    public void showAdsBeforeExit() {
        exitDialog.showDialog(useAds);
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public static void initAppUnit(Context context, String appId) {
        MobileAds.initialize(context, appId);
    }

    public static void initSharedInterstitial(Context context) {
        sharedInterstitial = new InterstitialAd(context);
    }

    public static AdRequest createAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

    /**
     * Loads the view DELAY_LOAD_MS later, unless the activity is finishing by then.
     */
    public static void delayLoad(Activity activity, AdView adView, AdRequest adRequest) {
        AppHelper.runOnMainThreadDelayed(activity, DELAY_LOAD_MS, () -> {
            if (!activity.isFinishing()) {
                adView.loadAd(adRequest);
            }
        });
    }

    /**
     * True while less than gapMs has passed since the last interstitial.
     */
    public static boolean isShowingInterstitialTooOften(AbstractPreferences preferences, long gapMs) {
        return System.currentTimeMillis() - preferences.getLastInterstitialCloseMs() < gapMs;
    }

    public static void showInterstitial(Activity activity, AbstractPreferences preferences,
                                        InterstitialAd interstitialAd, Runnable afterAction) {
        showInterstitialUsingCallback(activity, preferences, interstitialAd::show, afterAction);
    }

    /**
     * Records the time, shows, then runs afterAction when there is one.
     */
    public static void showInterstitialUsingCallback(Activity activity, AbstractPreferences preferences,
                                                     Runnable show, Runnable afterAction) {
        preferences.setLastInterstitialCloseMs();
        show.run();
        if (afterAction != null) {
            afterAction.run();
        }
    }

    /**
     * The wait in ms before an interstitial is preloaded; 0 or less loads at once.
     */
    public static long getInterstitialPreLoadDelay(AbstractPreferences preferences) {
        return 0L;
    }
}
