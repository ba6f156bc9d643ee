// Stand-in for the Google Mobile Ads SDK: it reaches no ad server, so every load ends in no fill.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    private NoFill() {
    }

    /** Reports no fill to the listener that is set, on the main thread. */
    static void report(AdListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(
                    new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill.")));
        }
    }
}
