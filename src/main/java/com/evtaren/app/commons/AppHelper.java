/*
 * Static helpers that activities share: a typed view lookup, main-thread scheduling, opening the
 * publisher's store listing, a dialog with the privacy text, and ending the app. The class keeps
 * no state, and its private constructor blocks instances.
 */
package com.evtaren.app.commons;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;

public final class AppHelper {

    public static final String MY_APPS_URL = "https://play.google.com/store/apps/developer?id=Evtaren";

    public static final String PRIVACY_STATEMENT = "This app shows ads from Google AdMob and Facebook"
            + " Audience Network. These networks may collect and use your device's advertising ID"
            + " and usage data to show ads, as their own privacy policies describe.\n\n"
            + "The app itself collects no personal data. It keeps only its own settings on this device.";

    private AppHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(Activity activity, int id) {
        // The cast is unchecked and erased, so a view of the wrong type fails with
        // ClassCastException where the caller assigns the result, not here.
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(View view, int id) {
        return (T) view.findViewById(id);
    }

    public static void runOnMainThread(Activity activity, Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    public static void runOnMainThreadDelayed(Activity activity, long delayMs, Runnable runnable) {
        // Posts to the main looper, so the runnable runs there after delayMs even if the activity
        // has finished in the meantime; callers such as AdsHelper.delayLoad check isFinishing
        // inside the runnable.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }

    /**
     * Opens the store page that lists the publisher's apps.
     */
    public static void gotoMyApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MY_APPS_URL)));
    }

    public static void showPrivacyStatement(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy statement")
                .setMessage(PRIVACY_STATEMENT)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void finishActivityAndKillProcess(Activity activity) {
        activity.finish();
        // The process is killed right after the activity is asked to finish, so lifecycle
        // callbacks that finish would schedule may not get to run.
        Process.killProcess(Process.myPid());
    }
}
