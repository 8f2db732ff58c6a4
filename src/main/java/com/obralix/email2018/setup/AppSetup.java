package com.obralix.email2018.setup;

import android.content.Context;

import com.obralix.lib.AppRate;

/**
 * Once-per-launch setup run by the splash screen, before the lock and sign-in: counts the launch
 * for the rating prompts. What services need is made ready by BaseApplication instead.
 */
public class AppSetup {
    private static boolean done;

    public static void init(Context context) {
        if (done) return;
        done = true;
        AppRate.onLaunch();
    }
}
