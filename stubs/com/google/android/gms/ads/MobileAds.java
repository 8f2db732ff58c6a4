// A stand-in for play-services-ads' MobileAds (not served): initialising does nothing, as no ad
// network is reached.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
