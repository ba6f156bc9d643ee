// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain view that loads
// nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
