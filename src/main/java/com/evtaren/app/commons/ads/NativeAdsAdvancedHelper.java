/*
 * Keeps a single shared pool of native express ad views, built and loaded ahead of time. init
 * stores the context and unit id resource, resets the hand-out counter and builds adsViewCount
 * views, each already loading. getAdsView hands each view out once, in order, then returns null.
 * The static loadAds methods load a view already in a layout, outside the pool.
 */
package com.evtaren.app.commons.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.StringRes;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.evtaren.app.commons.AppHelper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class NativeAdsAdvancedHelper {
    public static final String TAG = NativeAdsAdvancedHelper.class.getSimpleName();
    public static final NativeAdsAdvancedHelper instance = new NativeAdsAdvancedHelper();

    public ArrayList<NativeExpressAdView> adViews;
    /**
     * Atomic, so concurrent getAdsView calls get different indexes.
     */
    public AtomicInteger nextIndex = new AtomicInteger(0);
    public Context context;
    public int adUnitIdRes;

    public static void loadAdSafely(NativeExpressAdView adView, AdRequest request) {
        try {
            adView.loadAd(request);
        } catch (final Throwable t) {
            Log.e(TAG, "error.", t);
        }
    }

    public static NativeAdsAdvancedHelper getInstance() {
        return instance;
    }

    /**
     * Uses the context and adUnitIdRes from init, so it must run after they are set. The load
     * starts before the view is returned.
     */
    public final NativeExpressAdView createAdView() {
        NativeExpressAdView adView = new NativeExpressAdView(context);
        String unitId = context.getString(adUnitIdRes);
        AdRequest adRequest = AdsHelper.createAdRequest(context);
        adView.setAdSize(new AdSize(320, 80));
        adView.setAdUnitId(unitId);
        loadAdSafely(adView, adRequest);
        return adView;
    }

    /**
     * Needs init first, since adViews is null until then. Example: with 2 views, calls get indexes
     * 0 and 1, the third gets 2 and null.
     */
    public NativeExpressAdView getAdsView(){
        int index = nextIndex.getAndAdd(1);
        if(index < adViews.size()){
            return adViews.get(index);
        }else{
            return null;
        }
    }

    public void init(Context context, @StringRes int adUnitIdRes, int adsViewCount) {
        this.context = context;
        this.adUnitIdRes = adUnitIdRes;
        // Reset so a new init hands out the new views from index 0.
        nextIndex.set(0);

        adViews = new ArrayList<>();
        for(int i = 0; i < adsViewCount; i++){
            adViews.add(createAdView());
        }
    }

    /**
     * The view found by that id is cast to NativeExpressAdView, so the id must name one.
     */
    public static void loadAds(Activity activity, int adViewId) {
        loadAds((NativeExpressAdView) AppHelper.findById(activity, adViewId));
    }

    public static void loadAds(NativeExpressAdView adView) {
        AdRequest adRequest = AdsHelper.createAdRequest(adView.getContext());
        loadAdSafely(adView, adRequest);
    }
}
