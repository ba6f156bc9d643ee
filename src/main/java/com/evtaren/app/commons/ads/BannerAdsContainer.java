/*
 * A FrameLayout whose first child is a grey, centred "Ad" label, so the banner area has height
 * before any ad view is added.
 */
package com.evtaren.app.commons.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds the banner views. A plain placeholder shows until removePlaceHolder.
 */
public class BannerAdsContainer extends FrameLayout {

    public TextView placeHolder;

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        placeHolder = new TextView(context);
        placeHolder.setText("Ad");
        placeHolder.setGravity(Gravity.CENTER);
        placeHolder.setTextColor(Color.BLACK);
        placeHolder.setBackgroundColor(Color.LTGRAY);
        // This is 50 dp in pixels, truncated: at density 2.0 the label is 100 px tall, and at 1.5
        // it is 75 px.
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        addView(placeHolder, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void removePlaceHolder() {
        removeView(placeHolder);
    }
}
