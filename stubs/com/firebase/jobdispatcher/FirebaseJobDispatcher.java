// A stand-in for firebase-jobdispatcher's FirebaseJobDispatcher (the library is not served). A job
// runs once within its trigger window (a random point between the window's start and end) and, if
// recurring, again after each run, as long as the app's process lives. Runs happen on the main
// thread. Scheduling a tag that is already scheduled keeps the existing job.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class FirebaseJobDispatcher {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, Job> scheduled = new HashMap<>();
    private static final Random random = new Random();
    private final Context context;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.context = driver.context;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Throws when the job has no service or tag. */
    public void mustSchedule(Job job) {
        if (job.service == null || job.tag == null) {
            throw new IllegalArgumentException("A job needs a service and a tag");
        }
        synchronized (scheduled) {
            if (scheduled.containsKey(job.tag)) {
                return;
            }
            scheduled.put(job.tag, job);
        }
        post(job);
    }

    private void post(Job job) {
        int spread = Math.max(0, job.trigger.windowEnd - job.trigger.windowStart);
        long delayMs = (job.trigger.windowStart + (spread > 0 ? random.nextInt(spread + 1) : 0)) * 1000L;
        handler.postDelayed(() -> run(job), delayMs);
    }

    private void run(Job job) {
        try {
            // Creates the service with newInstance and calls runJob directly on the main thread;
            // the library instead starts the app's JobService and calls its onStartJob.
            job.service.newInstance().runJob(context, job);
        } catch (Exception e) {
            Log.e("FirebaseJobDispatcher", "job " + job.tag + " failed", e);
        }
        if (job.recurring) {
            post(job);
        } else {
            synchronized (scheduled) {
                scheduled.remove(job.tag);
            }
        }
    }
}
