/*
 * Picks which interstitial to show when the app asks for one. A Facebook InterstitialAd is used
 * when it exists, has loaded and AdsHelper does not report interstitials being shown too often for
 * the value 50000. Otherwise the request goes to an IntervalInterstitial built for an AdMob unit
 * and activated in the constructor. forceShowInterstitial always uses the interval interstitial.
 */
package com.evtaren.app.sgpsi.ads;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.ads.IntervalInterstitial;
import com.evtaren.app.sgpsi.SgAirPreferences;
import com.evtaren.app.sgpsi.fragment.SgAirActivity;

public final class SgAirInterstitialMediator {

    public InterstitialAd interstitialAd;
    public final Activity activity;
    public IntervalInterstitial intervalInterstitial;

    public SgAirInterstitialMediator(SgAirActivity activity, boolean useAds) {

        this.activity = activity;
        // The interval interstitial is created inactive and activated immediately, so it is live
        // for the mediator's whole lifetime.
        intervalInterstitial = IntervalInterstitial.inactive(activity, SgAirPreferences.get(), useAds, "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        intervalInterstitial.activate();
    }

    private void showInterstitial() {
        interstitialAd.show();
    }

    public void forceShowInterstitial(Runnable afterAction) {
        // Passes 0 where show passes 50000, so this path always goes to the interval interstitial
        // with a zero value.
        intervalInterstitial.show(afterAction, 0L);
    }

    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    public void show(Runnable afterAction) {
        boolean useIntervalInterstitial;
        // The Facebook path needs all three conditions; failing any one of them sends the request
        // to the interval interstitial.
        if (interstitialAd != null && interstitialAd.isAdLoaded()
                && !AdsHelper.isShowingInterstitialTooOften(SgAirPreferences.get(), 50000L)) {
            useIntervalInterstitial = false;
        } else {
            useIntervalInterstitial = true;
        }

        if (useIntervalInterstitial) {
            intervalInterstitial.show(afterAction, 50000L);
        } else {
            // AdsHelper receives showInterstitial as the display action and afterAction to run
            // afterwards.
            AdsHelper.showInterstitialUsingCallback(activity, SgAirPreferences.get(),
                    this::showInterstitial, afterAction);
        }
    }
}
