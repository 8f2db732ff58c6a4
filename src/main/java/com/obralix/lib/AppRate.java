/*
 * Counts launches in Paper storage and, once the count reaches a threshold, shows a three-button
 * rating dialog at most once per process. Static flags carry the outcome to the polling caller:
 * any button sets canExit, and cancelling sets dismissed. Both flags are reset each time the
 * dialog is shown. Within this class, only the feedback button writes the rated-or-declined flag;
 * the rate button calls RateUtils.openStore, and Later only closes the dialog.
 */
package com.obralix.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.util.RateUtils;

import io.paperdb.Paper;

/**
 * Rating prompt shown when the user leaves the app. The caller polls canExit() (a choice was made:
 * the app may close) and isDismissed() (the prompt was cancelled: stay).
 */
public class AppRate {
    /**
     * Static, so it lasts for the process: the prompt is offered at most once until the process
     * restarts, whichever activity asks.
     */
    private static boolean shownThisLaunch;
    /**
     * Set by any of the three buttons.
     */
    private static boolean canExit;
    /**
     * Set when the dialog is cancelled with back or an outside touch, which fires no button.
     */
    private static boolean dismissed;

    /** Counts one app launch toward the prompt. */
    public static void onLaunch() {
        // Read-then-write of a persisted count; the default of 0 makes the first launch store 1.
        Paper.book().write("KEY_APP_LAUNCH_COUNT", Paper.book().read("KEY_APP_LAUNCH_COUNT", 0) + 1);
        Paper.book().write("KEY_LAUNCHES_SINCE_RATE_PROMPT", Paper.book().read("KEY_LAUNCHES_SINCE_RATE_PROMPT", 0) + 1);
    }

    public static boolean isRatedOrDeclined() {
        return Paper.book().read("KEY_APP_RATED_OR_DECLINED", false);
    }

    public static void setRatedOrDeclined() {
        Paper.book().write("KEY_APP_RATED_OR_DECLINED", true);
    }

    /**
     * Shows the prompt, once per launch, when the app has been launched at least minLaunches times
     * and was neither rated nor declined. Returns whether it is shown. Rate it opens the store,
     * feedback writes to feedbackEmail; both end the prompts, Later only closes it.
     */
    public static boolean showRateDialog(final Activity activity, int minLaunches, final String feedbackEmail, final String appName) {
        // Compares the total launch count, so minLaunches 3 allows the prompt from the third
        // recorded launch on.
        if (shownThisLaunch || isRatedOrDeclined()
                || Paper.book().read("KEY_APP_LAUNCH_COUNT", 0) < minLaunches) return false;
        shownThisLaunch = true;
        // Until the user acts, polls see both flags false.
        canExit = false;
        dismissed = false;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setPositiveButton(R.string.rate_yes, (d, w) -> {
                    canExit = true;
                    RateUtils.openStore(activity);
                })
                .setNeutralButton(R.string.rate_dislike3, (d, w) -> {
                    canExit = true;
                    setRatedOrDeclined();
                    // SENDTO with a mailto URI targets only mail apps; the app name becomes the
                    // subject.
                    Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + feedbackEmail))
                            .putExtra(Intent.EXTRA_SUBJECT, appName);
                    // With no app to handle mailto, the intent is skipped instead of throwing
                    // ActivityNotFoundException.
                    if (mail.resolveActivity(activity.getPackageManager()) != null) activity.startActivity(mail);
                })
                .setNegativeButton(R.string.rate_later, (d, w) -> canExit = true)
                .setOnCancelListener(d -> dismissed = true)
                .show();
        return true;
    }

    public static boolean canExit() {
        return canExit;
    }

    public static boolean isDismissed() {
        return dismissed;
    }
}
