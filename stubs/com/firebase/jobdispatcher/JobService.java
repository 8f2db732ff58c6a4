// A stand-in for firebase-jobdispatcher's JobService (the library is not served). It is a Service
// so the manifest can declare it; FirebaseJobDispatcher makes a fresh instance for each run, gives
// it the application context and calls onStartJob on the main thread.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    final boolean runJob(Context context, JobParameters job) {
        if (getBaseContext() == null) {
            attachBaseContext(context);
        }
        return onStartJob(job);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
