/*
 * A WebView configured once by every constructor through initSettings. It keeps navigation inside
 * itself, answers back-key presses from its own history and forwards load progress to an Activity.
 * PageLoadClient times each page load from onPageStarted to onPageFinished and can toast the
 * result, and it answers some requests with an empty body. setActivity has to be called before
 * loading, because progress updates call into the stored Activity.
 */
package com.evtaren.app.sgpsi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Chronometer;
import android.widget.Toast;

import java.io.ByteArrayInputStream;

public class WebViewSupport extends WebView {
    public Activity activity;
    public boolean printTimeTaken = true;

    public WebViewSupport(Context context) {
        super(context);
        initSettings();
    }

    public WebViewSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public WebViewSupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    /**
     * Final so that the constructors calling it cannot run a subclass override before the subclass
     * is initialised.
     */
    public final void initSettings() {
        WebSettings webSettings = getSettings();
        webSettings.setBuiltInZoomControls(true);
        // Scripts may not open new windows on their own.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        // Pages start zoomed out so their whole width fits the view.
        webSettings.setLoadWithOverviewMode(true);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setWebViewClient(new PageLoadClient());
        setWebChromeClient(new ProgressChromeClient());
    }

    public void setJavaScriptEnabled (boolean enabled) {
        getSettings().setJavaScriptEnabled(enabled);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes back through page history first; only when there is none does the
        // event go to super, which lets the Activity handle it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.canGoBack()) {
            this.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // Progress arrives as 0 to 100 and is multiplied to 0 to 10000, the range
            // Activity.setProgress uses. For example, 45 becomes 4500. A null activity here throws
            // NullPointerException.
            getActivity().setProgress(progress * 100);
        }
    }

    Activity getActivity() {
        return activity;
    }

    public class PageLoadClient extends WebViewClient {
        /**
         * The chronometer is never shown; only its base time is used as a stored start timestamp.
         */
        public Chronometer chronometer = new Chronometer(getContext());

        @Override
        public void onPageFinished(WebView view, String url) {
            // The elapsed time is measured from the base set in onPageStarted; for example, a base
            // of 10000 and a finish at 10750 gives 750 ms.
            long elapsedMillis = SystemClock.elapsedRealtime()
                    - chronometer.getBase();
            chronometer.start();
            // Both the resource flag and printTimeTaken must be true for the toast to appear.
            if (getResources().getBoolean(R.bool.toastTimeTaken) && printTimeTaken) {
                Toast.makeText(getContext(), "Loaded in " + elapsedMillis + "  milliseconds", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Always load the page in the current WebView
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e("MyWebViewClient", "Error: " + description);
            Toast.makeText(getContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
        }

        // Blocks youtube requests by answering them with an empty response
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // This is a substring match on the whole URL, so any URL containing the text matches.
            // Returning null lets every other request load normally.
            if (url.contains("youtube.com")) {
                ByteArrayInputStream ins = new ByteArrayInputStream("".getBytes());
                return new WebResourceResponse("text/plain", "utf-8", ins);
            }
            return null;
        }
    }

    /**
     * We need the Activity to control the progress bar
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
