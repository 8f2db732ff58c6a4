// A stand-in for firebase-jobdispatcher's GooglePlayDriver (the library is not served): it only
// carries the application context that FirebaseJobDispatcher runs its jobs with.
package com.firebase.jobdispatcher;

import android.content.Context;

/**
 * Does no scheduling and no Google Play services availability check, unlike the library's driver.
 */
public class GooglePlayDriver {
    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
