/*
 * Decides when the rate prompt is due and opens the store. The launch count is read from Paper
 * under KEY_LAUNCHES_SINCE_RATE_PROMPT and reset to 0 when a due prompt is consumed. Once AppRate
 * records rated or declined, shouldShowRate is always false; the neutral dialog choice and
 * openStore write that record.
 */
package com.obralix.email2018.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mail.emailforgmail.pro.R;
import com.obralix.lib.AppRate;

import io.paperdb.Paper;

/**
 * The app's own "rate us" prompt, offered after the start-up ad: due every 3 launches until the
 * user rates or declines.
 */
public class RateUtils {
    private static final int LAUNCHES_BETWEEN_PROMPTS = 3;

    /**
     * Whether the prompt is due. With consume, a due prompt restarts the count, so the next one
     * waits another 3 launches.
     */
    public static boolean shouldShowRate(Context context, boolean consume) {
        // Checked first, so after rating or declining the count is neither read nor reset.
        if (AppRate.isRatedOrDeclined()) return false;
        int launches = Paper.book().read("KEY_LAUNCHES_SINCE_RATE_PROMPT", 0);
        // Counts 0, 1 and 2 are not due; 3 or more is. Without consume the count is left as is, so
        // a caller can check without using up the prompt.
        boolean due = launches >= LAUNCHES_BETWEEN_PROMPTS;
        if (due && consume) Paper.book().write("KEY_LAUNCHES_SINCE_RATE_PROMPT", 0);
        return due;
    }

    /** Rate it (positive), Later (negative) or Not really (neutral, never asked again). */
    public static void showRateDialog(Activity activity, final MaterialDialog.SingleButtonCallback callback) {
        new MaterialDialog.Builder(activity)
                .title(R.string.rate_title)
                .positiveText(R.string.rate_yes)
                .negativeText(R.string.rate_later)
                .neutralText(R.string.rate_no)
                .onAny((dialog, which) -> {
                    // Neutral is recorded before the callback runs, so the callback already sees
                    // it; positive and negative are only passed on.
                    if (which == DialogAction.NEUTRAL) AppRate.setRatedOrDeclined();
                    callback.onClick(dialog, which);
                })
                .show();
    }

    /** Opens the app's store page, and counts the app as rated. */
    public static void openStore(Context context) {
        // Recorded before the page opens, so it stays even if no store page can be shown.
        AppRate.setRatedOrDeclined();
        openStorePage(context, context.getPackageName());
    }

    /** Opens the store page of the app {@code id}: in the store app, else on the web. */
    public static void openStorePage(Context context, String id) {
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // The web page is the fallback when no app handles market links; if nothing handles
            // this either, the exception reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
