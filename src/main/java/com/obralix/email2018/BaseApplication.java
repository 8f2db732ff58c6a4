/*
 * Publishes the application as a static context in attachBaseContext and again in onCreate, then
 * initialises Paper and the AppPreferences singleton. getAppContext() returns null only when
 * called before attachBaseContext has run.
 */
package com.obralix.email2018;

import android.app.Application;
import android.content.Context;

import com.obralix.email2018.util.AppPreferences;

import io.paperdb.Paper;

/**
 * The app's Application. It makes the app context and the stores that screens and services read
 * (Paper, AppPreferences) ready before any of them runs, also in a cold process started for a
 * service.
 */
public class BaseApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Assigned before onCreate, so anything that runs during attachment already gets a
        // non-null context.
        appContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        Paper.init(this);
        AppPreferences.getInstance(this);
    }
}
