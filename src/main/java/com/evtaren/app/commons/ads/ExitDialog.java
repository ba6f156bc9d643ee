/*
 * Shows an "exit the app?" confirmation dialog that can carry an ad, leaving ad readiness and
 * placement to subclasses. showDialog inflates the body and title, fills the ad area only when ads
 * are enabled, requested and ready, then builds an AlertDialog whose OK button ends the app.
 * Header color, button color and theme are optional and set through chained setters before
 * showDialog is called.
 */
package com.evtaren.app.commons.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.OnExitCancelListener;
import com.evtaren.app.commons.ads.admob.R;

public abstract class ExitDialog {

    @ColorInt public int buttonTextColor;
    @ColorInt public int headerColor;
    public int theme;
    public Activity activity;
    /**
     * Container from the last dialog that showed an ad; null until the first ad is placed.
     * Subclasses get it back in doShowAds so they can move the ad out of it.
     */
    public ViewGroup oldAdsContainer;
    public boolean adsEnabled;
    public OnExitCancelListener listener;

    public abstract void init();
    /**
     * Gets the previous container, possibly null, and the new dialog's container, and must place
     * the ad view into the new one.
     */
    public abstract void doShowAds(ViewGroup oldAdsContainer, RelativeLayout adsContainer);
    public abstract boolean isAdsReady();

    public ExitDialog(Activity activity, boolean isAdsEnabled, OnExitCancelListener listener) {
        this.activity = activity;
        this.adsEnabled = isAdsEnabled;
        this.listener = listener;
    }

    private void exitApp(DialogInterface dialogInterface, int i) {
        AppHelper.finishActivityAndKillProcess(activity);
    }

    public final void showDialog(boolean withAds) {

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View dialogLayout = layoutInflater.inflate(R.layout.exit_dialog_body, null);

        // All three must hold: adsEnabled, withAds and isAdsReady(). Otherwise the ad container
        // keeps its layout visibility.
        if(adsEnabled && withAds){
            if(isAdsReady()){
                RelativeLayout newAdsContainer = dialogLayout.findViewById(R.id.ads_container);
                doShowAds(oldAdsContainer, newAdsContainer);
                newAdsContainer.setVisibility(View.VISIBLE);
                // Stored only after an ad is placed, so a dialog without an ad leaves the earlier
                // container as the one handed to the next doShowAds.
                oldAdsContainer = newAdsContainer;
            }
        }

        View titleLayout = layoutInflater.inflate(R.layout.exit_dialog_title, null);
        TextView dialogTitle = titleLayout.findViewById(R.id.title);
        dialogTitle.setText(activity.getString(R.string.confirm_exit));

        // 0 means "unset": the title keeps its layout color, so fully transparent black can't be
        // chosen.
        if(headerColor != 0){
            dialogTitle.setTextColor(headerColor);
        }

        AlertDialog.Builder builder;
        // With theme 0 the builder uses the activity's default dialog theme and forces the inverse
        // background; any other value is passed on as a style resource.
        if(theme == 0){
            builder = new AlertDialog.Builder(activity);
        }else{
            builder = new AlertDialog.Builder(activity, theme);
        }
        if(theme == 0){
            builder.setInverseBackgroundForced(true);
        }
        builder.setView(dialogLayout)
                .setCustomTitle(titleLayout)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                    exitApp(dialogInterface, i);
                });

        AlertDialog dialog = builder.create();
        // Button colors are set on show because AlertDialog buttons don't exist until the dialog
        // is built and shown.
        dialog.setOnShowListener((dialogInterface) -> {
            applyButtonColors(dialog, dialogInterface);
        });

        // Showing a dialog on a finishing activity can fail because its window is going away, so
        // the dialog is built but skipped.
        if(!activity.isFinishing()){
            dialog.show();
        }
    }

    private void applyButtonColors(AlertDialog dialog, DialogInterface dialogInterface) {
        // As with headerColor, 0 leaves both buttons in their theme color.
        if(buttonTextColor != 0){
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(buttonTextColor);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonTextColor);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Each setter returns this for chaining and only takes effect on the next showDialog.
     */
    public ExitDialog setButtonTextColor(@ColorInt int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        return this;
    }

    public ExitDialog setHeaderColor(@ColorInt int headerColor) {
        this.headerColor = headerColor;
        return this;
    }

    public ExitDialog setTheme(int theme) {
        this.theme = theme;
        return this;
    }
}
