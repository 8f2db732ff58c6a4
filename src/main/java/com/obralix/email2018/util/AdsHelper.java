/*
 * Static ad helpers. loadBanner hides the container, then, unless CommonUtils.isPurchased, puts a
 * fresh AdView in it and shows the container only from onAdLoaded. Interstitials are created with
 * a listener and loaded only when the app is not purchased. All loads use the shared
 * AdConstants.adRequest.
 */
package com.obralix.email2018.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Banner and interstitial ads. A banner's container stays hidden until an ad fills it, and no ad
 * is shown once the app is purchased.
 */
public class AdsHelper {

    public static void showBannerAd(Activity activity, FrameLayout container) {
        loadBanner(container, AdSize.BANNER);
    }

    static void loadBanner(final ViewGroup container, AdSize size) {
        if (container == null) return;
        // Hidden first, so a skipped or failed load leaves no empty space behind.
        container.setVisibility(View.GONE);
        if (CommonUtils.isPurchased()) return;
        AdView adView = new AdView(container.getContext());
        adView.setAdSize(size);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
            }
        });
        // Earlier banners are removed, so repeated calls, such as one per onResume, leave a single
        // AdView in the container.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(AdConstants.adRequest);
    }

    /** Creates an interstitial and starts loading it; the listener hears its events. */
    public static InterstitialAd createInterstitialAd(Context context, AdListener listener) {
        InterstitialAd ad = new InterstitialAd(context);
        ad.setAdListener(listener);
        // When purchased, the ad is still returned but never loaded here, so its onAdLoaded does
        // not arrive.
        if (!CommonUtils.isPurchased()) ad.loadAd(AdConstants.adRequest);
        return ad;
    }

    public static InterstitialAd createInterstitialAd(Context context, final AdCallback callback) {
        // Adapts AdCallback to AdListener. Only the loaded and closed events are forwarded; the
        // other events keep AdListener's empty defaults.
        return createInterstitialAd(context, new AdListener() {
            @Override
            public void onAdLoaded() {
                callback.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                callback.onAdClosed();
            }
        });
    }

    public interface AdCallback {
        void onAdLoaded();

        void onAdClosed();
    }
}
