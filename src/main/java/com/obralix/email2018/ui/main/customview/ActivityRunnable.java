/*
 * Wraps a MainActivity in a Runnable whose run closes that activity's drawer; the private
 * constructor leaves the static create factory as the only way to build one.
 */
package com.obralix.email2018.ui.main.customview;

import com.obralix.email2018.ui.main.MainActivity;

final class ActivityRunnable implements Runnable {

    private final MainActivity activity;

    private ActivityRunnable(MainActivity activity) {
        this.activity = activity;
    }

    static Runnable create(MainActivity activity) {
        return new ActivityRunnable(activity);
    }

    @Override
    public void run() {
        activity.closeDrawer();
    }
}
