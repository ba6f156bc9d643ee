/*
 * Prepares two medium-rectangle ads for the exit dialog, one from Facebook Audience Network and
 * one from Google AdMob, and starts loading both when init runs. Each network's load callback sets
 * its own flag. isAdsReady reports true once either flag is set. doShowAds uses
 * shouldShowFacebookAd to pick which view goes into the dialog's container. Closing the AdMob ad
 * finishes the Activity and ends the process.
 */
package com.evtaren.app.sgpsi.ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.OnExitCancelListener;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.ads.ExitDialog;

public class MediatedExitDialog extends ExitDialog {
    public static final String TAG = "MediatedExitDialog";
    public static final String FACEBOOK_320x250_ADS_ID = "YOUR_FACEBOOK_RECTANGLE_PLACEMENT_ID";
    public com.google.android.gms.ads.AdView googleAdView;
    public AdView facebookAdView;
    public boolean googleAdLoaded;
    public boolean facebookAdLoaded;
    public int toggleCounter;

    public MediatedExitDialog(Activity context, boolean useAds, OnExitCancelListener onExitCancelListener) {
        super(context, useAds, onExitCancelListener);
    }

    public static MediatedExitDialog create(Activity context, boolean useAds) {
        // No cancel listener is passed, and init runs right away, so both ad loads begin as soon
        // as the dialog object is created.
        MediatedExitDialog mediatedExitDialog = new MediatedExitDialog(context, useAds, null);
        mediatedExitDialog.init();
        return mediatedExitDialog;
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public void init() {
        // The Facebook load is posted 500 ms later, while the AdMob request goes through
        // AdsHelper.delayLoad, so neither load happens inside init itself.
        initFacebookAd();
        initGoogleAd();
    }

    @Override
    public boolean isAdsReady() {
        // One network having loaded is enough to count as ready.
        return facebookAdLoaded || googleAdLoaded;
    }

    @Override
    public void doShowAds(ViewGroup oldAdsContainer, RelativeLayout adsContainer) {
        // Views from any earlier container are cleared before the chosen ad view is placed in the
        // new one.
        if (oldAdsContainer != null) {
            oldAdsContainer.removeAllViews();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The chosen ad keeps its own size and is centred in the container.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        boolean showFacebook = shouldShowFacebookAd();
        // Whenever the Facebook ad has not loaded, the AdMob view is the one added.
        if (showFacebook) {
            adsContainer.addView(facebookAdView, params);
        } else {
            adsContainer.addView(googleAdView, params);
        }
    }

    public final void initGoogleAd() {
        googleAdView = new com.google.android.gms.ads.AdView(getActivity());
        googleAdView.setAdUnitId("YOUR_ADMOB_EXIT_RECTANGLE_AD_UNIT_ID");
        googleAdView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);

        googleAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the AdMob ad is treated as the confirmation to leave, so the Activity is
                // finished and the process killed.
                AppHelper.finishActivityAndKillProcess(getActivity());
            }

            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
                Log.d(getTag(), "Failed to receive ads. loadAdError: " + loadAdError);
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLoaded() {
                // Only a successful load sets the flag; a failed load is just logged and leaves it
                // false.
                googleAdLoaded = true;
            }
        });

        com.google.android.gms.ads.AdRequest adRequest = AdsHelper.createAdRequest(getActivity());
        AdsHelper.delayLoad(getActivity(), googleAdView, adRequest);
    }

    public final void initFacebookAd() {
        facebookAdView = new AdView(getActivity(), FACEBOOK_320x250_ADS_ID, com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);

        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(getTag(), "onError: " + adError.getErrorCode() + ", " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only a successful load sets this flag; onError only logs.
                facebookAdLoaded = true;
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        AdView.AdViewLoadConfig loadAdConfig = facebookAdView.buildLoadAdConfig()
                .withAdListener(adListener)
                .build();

        // The Facebook load runs on the main thread 500 ms later, using the config captured here.
        AppHelper.runOnMainThreadDelayed(getActivity(), 500L, () -> loadFacebookAd(loadAdConfig));
    }

    private void loadFacebookAd(AdView.AdViewLoadConfig loadAdConfig) {
        facebookAdView.loadAd(loadAdConfig);
    }

    // Alternates between both networks when both ads are loaded
    public final boolean shouldShowFacebookAd() {
        // When only one network has loaded, that one is chosen. When neither has, the result is
        // false and the AdMob view is used.
        boolean shouldShowFacebookAd = facebookAdLoaded;
        if (facebookAdLoaded && googleAdLoaded) {
            // With both loaded, the counter alternates the choice: a counter of 0 picks Facebook,
            // 1 picks AdMob, and 2 picks Facebook again. The counter advances only on calls where
            // both ads are loaded.
            shouldShowFacebookAd = toggleCounter++ % 2 == 0;
        }
        return shouldShowFacebookAd;
    }
}
