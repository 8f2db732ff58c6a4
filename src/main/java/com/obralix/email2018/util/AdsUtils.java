/*
 * Starts the Mobile Ads SDK once per process and loads banners into a given container through
 * AdsHelper.loadBanner; the two banner methods differ only in ad size.
 */
package com.obralix.email2018.util;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

/**
 * Ad network start-up and banners placed by views that hold no Activity.
 */
public class AdsUtils {
    private static boolean initialized;

    public static void initAds(Context context) {
        if (initialized) return;
        // The flag is set before the SDK call, so any later call returns at once.
        initialized = true;
        // The application context is passed, so the SDK keeps no reference to the calling screen.
        MobileAds.initialize(context.getApplicationContext());
    }

    public static void showBannerAd(ViewGroup container) {
        AdsHelper.loadBanner(container, AdSize.BANNER);
    }

    /** The larger banner of the exit dialog. */
    public static void showSecondaryBannerAd(ViewGroup container) {
        AdsHelper.loadBanner(container, AdSize.MEDIUM_RECTANGLE);
    }
}
