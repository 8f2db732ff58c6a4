// A stand-in for play-services-ads' AdRequest (not served): an empty ad request.
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code a stand-in ad reports: there is no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
