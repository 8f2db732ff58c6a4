// A stand-in for play-services-ads' InterstitialAd (not served): a full-screen ad that never
// fills; each load reports "no fill", isLoaded() stays false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }


    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }


    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    public boolean isLoaded() {
        return false;
    }


    public void show() {
    }
}
