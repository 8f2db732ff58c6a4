/*
 * Schedules a recurring Firebase JobDispatcher job whose only task on each run is to enqueue one
 * NewMailWatcherIntentService work item, and only when new-mail notifications are enabled in
 * preferences. scheduleJob registers the job, and onStartJob hands the work off and returns at
 * once, so the dispatcher treats every run as finished immediately.
 */
package com.obralix.email2018.service;

import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Trigger;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.util.AppPreferences;
import com.obralix.email2018.util.LogUtils2;
import com.obralix.email2018.service.notifynewemail.NewMailWatcherIntentService;

public class EmailJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        LogUtils2.logErrorObjects("EmailJobService onStartJob");
        AppPreferences appPreferences = null;
        // The preferences singleton is read without a context first; if that throws, it is retried
        // with this service as context, and if both attempts fail the job ends without enqueuing
        // anything.
        try {
            appPreferences = AppPreferences.getInstance();
        } catch (Exception e) {
            LogUtils2.logErrorObjects("EmailJobService onStartJob :" + e.toString());
            try {
                appPreferences = AppPreferences.getInstance(this);
            } catch (Exception ex) {
            }
        }

        if (appPreferences == null) {
            // Returning false tells the dispatcher that no work is still running for this job.
            return false;
        }

        if (appPreferences.isNewMailNotifyEnabled()) {
            Intent serviceIntent = new Intent();
            // JobIntentService requires one job id per service class, so every enqueue for the
            // watcher uses the same id 1. The intent is empty because the watcher does not read
            // it.
            JobIntentService.enqueueWork(EmailJobService.this, NewMailWatcherIntentService.class, 1, serviceIntent);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Returning true asks the dispatcher to retry the job if it is stopped before finishing.
        return true;
    }

    public static void scheduleJob() {

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(BaseApplication.getAppContext()));
        Job myJob = dispatcher.newJobBuilder()
                .setService(EmailJobService.class)
                .setTag("EmailJobService")
                .setRecurring(true)
                .setLifetime(2)
                .setTrigger(Trigger.executionWindow(60, 70))
                .build();

        // mustSchedule throws instead of returning a result code if scheduling fails.
        dispatcher.mustSchedule(myJob);
        LogUtils2.logErrorObjects("start EmailJobService");
    }

}
