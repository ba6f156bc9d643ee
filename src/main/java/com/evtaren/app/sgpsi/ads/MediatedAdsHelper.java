/*
 * Fills a banner container by trying a Facebook Audience Network banner first and replacing it
 * with a Google AdMob banner when that load reports an error. Both views are kept in fields so the
 * lifecycle methods can reach them. onDestroy destroys whichever exists, while onPause and
 * onResume act only on the AdMob view. create is the factory that also attaches the exit dialog.
 */
package com.evtaren.app.sgpsi.ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.ads.BannerAdsContainer;
import com.evtaren.app.commons.ads.ExitDialog;

public class MediatedAdsHelper extends AdsHelper {
    public static final String TAG = "MediatedAdsHelper";
    public com.facebook.ads.AdView bannerAdView;
    public com.google.android.gms.ads.AdView googleBannerView;

    public MediatedAdsHelper(Activity activity, AbstractPreferences preferences, boolean useAds, boolean userEeaLocation) {
        super(activity, preferences, useAds, userEeaLocation);
    }

    public static MediatedAdsHelper create(Activity activity,
                                           AbstractPreferences preferences, boolean useAds, boolean userEeaLocation, ExitDialog exitDialog) {
        MediatedAdsHelper mediatedAdsHelper = new MediatedAdsHelper(activity, preferences, useAds, userEeaLocation);
        // exitDialog is a field inherited from AdsHelper; setting it here is what links the dialog
        // to this helper.
        mediatedAdsHelper.exitDialog = exitDialog;
        return mediatedAdsHelper;
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public void initBanner(final BannerAdsContainer container, final String adUnitId) {
        // When ads are off, nothing is added to the container and both view fields stay null.
        if (!useAds) {
            return;
        }
        bannerAdView = new com.facebook.ads.AdView(activity, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", getBannerSize());

        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(getTag(), "onError: " + adError.getErrorCode() + ", " + adError.getErrorMessage());
                // The fallback is triggered from the error callback, so the AdMob banner is
                // requested only after the Facebook load has failed.
                attachGoogleBanner(container, adUnitId);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The placeholder is removed only when the Facebook banner loads.
                container.removePlaceHolder();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        com.facebook.ads.AdView.AdViewLoadConfig loadAdConfig = bannerAdView.buildLoadAdConfig()
                .withAdListener(adListener)
                .build();

        // The view is added before loading so that attachGoogleBanner can later remove it from
        // this container.
        container.addView(bannerAdView);
        // A thrown load failure is only logged. The Facebook view stays in the container and no
        // fallback is attempted from here.
        try {
            bannerAdView.loadAd(loadAdConfig);
        } catch (Throwable e) {
            Log.e(TAG, "error.", e);
        }
    }

    public final com.facebook.ads.AdSize getBannerSize() {
        // A fixed 50 dp high banner.
        return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
    }

    public final void attachGoogleBanner(ViewGroup androidAdViewContainer, String adUnitId) {
        if (!useAds) {
            return;
        }
        googleBannerView = new com.google.android.gms.ads.AdView(this.activity);
        googleBannerView.setAdUnitId(adUnitId);
        // SMART_BANNER lets AdMob size the banner to the screen width.
        googleBannerView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);

        try {
            // The Facebook view is removed first so that the two banners do not stack. A failed
            // removal is logged and the AdMob view is added anyway.
            androidAdViewContainer.removeView(bannerAdView);
        } catch (Throwable e) {
            Log.e(TAG, "error.", e);
        }
        androidAdViewContainer.addView(googleBannerView);

        com.google.android.gms.ads.AdRequest adRequest = AdsHelper.createAdRequest(activity);
        try {
            googleBannerView.loadAd(adRequest);
        } catch (Throwable e) {
            Log.e(TAG, "error.", e);
        }
    }

    /**
     * Both views are released before the base class cleans up; the null checks cover ads being off
     * or the fallback never running.
     */
    @Override
    public void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (googleBannerView != null) {
            googleBannerView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Only the AdMob view is paused and resumed here.
     */
    @Override
    public void onPause() {
        if (googleBannerView != null) {
            googleBannerView.pause();
        }
    }

    @Override
    public void onResume() {
        if (googleBannerView != null) {
            googleBannerView.resume();
        }
    }
}
