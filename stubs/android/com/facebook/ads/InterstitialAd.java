// Stand-in for Facebook's Audience Network SDK, which no registry here serves: nothing is ever
// loaded, and show does nothing.
package com.facebook.ads;

public class InterstitialAd implements Ad {
    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
