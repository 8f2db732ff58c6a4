/*
 * Base activity adding an app passcode lock, connectivity reactions, fragment swaps and keyboard
 * hiding on outside touches. The lock combines the per-instance locked field with the shared
 * KEY_APP_IS_UNLOCKED and ENABLE_PASSWORD preferences. onCreate and onStop set locked, onStart
 * checks all three through isAppLocked and may open UnlockAppActivity, and the start*Unlocked
 * helpers and onBackPressed set the shared flag so the next onStart skips the passcode once.
 * onResume registers a NetworkReceiver with this activity as its callback, and onPause undoes
 * both. When a connection comes up, the mail connection is checked and the account may sign in
 * again, reporting to an optional ActivityCallback.
 */
package com.obralix.email2018.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.utils.AppLog;
import com.utils.PreferenceUtils;
import com.obralix.email2018.data.imap.JavaMailHelper;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.passcode.UnlockAppActivity;
import com.obralix.email2018.passcode.forgot.ForgotPasswordActivity;
import com.obralix.email2018.passcode.setup.SetupPasswordActivity;
import com.obralix.email2018.ui.splash.SplashActivity;
import com.obralix.email2018.util.AccountUtils;
import com.obralix.email2018.util.AdsUtils;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.util.LogUtils2;
import com.obralix.email2018.util.NetworkReceiver;
import com.obralix.email2018.util.NetworkUtils;

public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity implements NetworkReceiver.ConnectivityCallback, ContextView {
    public final String tag = getClass().getSimpleName();
    IntentFilter connectivityFilter;
    protected android.support.v7.app.ActionBar actionBar;
    protected Snackbar snackbar;
    private boolean hideKeyboardOnTouch = true;
    /**
     * Connectivity state from the previous onConnectivityChanged call, so a change from
     * disconnected to connected can be told apart from a repeat.
     */
    private boolean connected = false;
    private NetworkReceiver connectivityReceiver;
    protected boolean lockCheckEnabled = true;
    private ActivityCallback callback;
    /**
     * While true, onStop leaves locked unchanged; the unlocked branch of onStart resets it to
     * false.
     */
    private boolean navigating;
    /**
     * Per-instance lock: true after onCreate and after onStop, false after unlockApp.
     */
    private boolean locked;

    /**
     * Not added to the back stack; commit() applies the swap asynchronously.
     */
    public void replaceFragment(int containerId, android.support.v4.app.Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(containerId, fragment).commit();
    }

    /**
     * Performs the same fade-animated replace as replaceFragment, removing any fragment already in
     * the container.
     */
    public void addFragment(int containerId, android.support.v4.app.Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(containerId, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        CommonUtils.hideProgress();
        super.onDestroy();
    }

    public void setCallback(ActivityCallback callback) {
        this.callback = callback;
    }

    protected boolean isPasscodeEnabled() {
        return NetworkUtils.isPasscodeSet(this);
    }

    protected void dismissSnackbar() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new instance starts locked, so its first onStart runs the passcode check unless the
        // shared unlocked flag is set.
        locked = true;
        AdsUtils.initAds(this);
        connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        connectivityReceiver = new NetworkReceiver(NetworkUtils.getConnectivityManager());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils2.logWarnObjects("BaseActivity onLowMemory : finishAffinity");
        finishAffinity();
    }


    @Override
    protected void onResume() {
        super.onResume();
        AccountManager.checkSessionTimeout();
        // Paired with unregisterReceiver in onPause, so the receiver is registered only while this
        // screen is resumed.
        registerReceiver(connectivityReceiver, connectivityFilter);
        NetworkReceiver.callback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NetworkReceiver.clearCallback();
        // Must stay paired with the registration in onResume: unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(connectivityReceiver);
    }

    public void onSessionReady() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (lockCheckEnabled) {
            boolean isPasscodeEnabled = PreferenceUtils.getBoolean(this, "ENABLE_PASSWORD", false);
            // Example with ENABLE_PASSWORD true: once the screen goes to the background, onStop
            // sets locked and the shared flag is still false from the last onStart. isAppLocked
            // then returns true, and UnlockAppActivity opens unless this is a special screen.
            if (isAppLocked()) {
                if (isPasscodeEnabled && !isSpecialActivity()) {
                    AppLog.log("start pass screen");
                    Intent intent = new Intent(this, UnlockAppActivity.class);
                    startActivity(intent);
                }
                // Runs whether or not the unlock screen was opened, so locked stays false until
                // the next onStop.
                unlockApp();
            } else {
                AppLog.log("clear session unlock");
                // Clears the one-shot flag set by the start*Unlocked helpers or onBackPressed, so
                // it covers only the one screen change.
                PreferenceUtils.putBoolean(this, "KEY_APP_IS_UNLOCKED", false);
                setNavigating(false);
            }
        }
    }

    public void setNavigating(boolean navigating) {
        this.navigating = navigating;
    }

    public boolean isNavigating() {
        return navigating;
    }

    @Override
    public void onBackPressed() {
        PreferenceUtils.putBoolean(this, "KEY_APP_IS_UNLOCKED", true);
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isNavigating() && !isSpecialActivity()) {
            lockApp();
        }
    }

    /**
     * True for the unlock, setup, forgot-password and splash screens, which neither lock on stop
     * nor open the unlock screen in onStart.
     */
    protected boolean isSpecialActivity() {
        boolean isSpecialActivity = (this instanceof UnlockAppActivity) || (this
                instanceof SetupPasswordActivity) || (this instanceof ForgotPasswordActivity) ||
                (this instanceof SplashActivity);
        AppLog.log("isSpecialActivity : " + isSpecialActivity);
        return isSpecialActivity;
    }

    private void lockApp() {
        AppLog.log("lockApp");
        locked = true;
    }

    public void unlockApp() {
        AppLog.log("unLockApp");
        locked = false;
    }

    /**
     * True only when this instance is locked, the one-shot flag is unset and the passcode
     * preference is on.
     */
    public boolean isAppLocked() {
        boolean sessionUnlocked = PreferenceUtils.getBoolean(getContext2(), "KEY_APP_IS_UNLOCKED", false);
        boolean isEnablePasscode = PreferenceUtils.getBoolean(this, "ENABLE_PASSWORD", false);
        return locked && !sessionUnlocked && isEnablePasscode;
    }

    protected void showToast(String msg) {
        CommonUtils.showToast(getApplicationContext(), msg);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is captured before dispatch, since dispatch can move it; the keyboard logic runs
        // only if an EditText held focus at the start.
        try {
            View view = getCurrentFocus();
            boolean ret = super.dispatchTouchEvent(event);
            if (view instanceof EditText && hideKeyboardOnTouch) {
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                // Maps the raw touch into the focused view's parent coordinates. Example: view at
                // screen x 100 with left 20, touch at raw x 150 gives 150 + 20 - 100 = 70, inside
                // the view if its right edge is past 70.
                float x = event.getRawX() + w.getLeft() - scrcoords[0];
                float y = event.getRawY() + w.getTop() - scrcoords[1];
                // Hide the keyboard when a touch ends outside the focused text field
                if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >=
                        w.getRight()
                        || y < w.getTop() || y > w.getBottom())) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                                .getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                }
            }

            return ret;
        } catch (Exception e) {
            // Any exception during dispatch or the focus checks, including no view holding focus
            // afterwards, reports the event as not handled.
            return false;
        }
    }

    /**
     * The flag is written before the start so the new screen's onStart already sees it.
     */
    public void startActivityUnlocked(Class<? extends Activity> clazz) {
        PreferenceUtils.putBoolean(this, "KEY_APP_IS_UNLOCKED", true);
        startActivity(new Intent(this, clazz));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void startIntentUnlocked(Intent i) {
        PreferenceUtils.putBoolean(this, "KEY_APP_IS_UNLOCKED", true);
        startActivity(i);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void startActivityForResultUnlocked(Class<? extends Activity> clazz, int code) {
        PreferenceUtils.putBoolean(this, "KEY_APP_IS_UNLOCKED", true);
        startActivityForResult(new Intent(this, clazz), code);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void startActivityUnlockedNoTransition(Class<? extends Activity> claze) {
        Intent intent = new Intent(this, claze);
        PreferenceUtils.putBoolean(this, "KEY_APP_IS_UNLOCKED", true);
        startActivity(intent);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected, boolean isWiFi) {
        // Runs only on a change from disconnected to connected where isWiFi is false.
        if (isConnected && !connected && isConnected != isWiFi) {
            JavaMailHelper.getInstance().checkConnection(new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // A working connection only flushes queued changes; otherwise the current
                    // account signs in again before they are sent.
                    if (result) {
                        AccountUtils.sendQueuedChanges();
                    } else {
                        if (callback != null) callback.onStartLoading();
                        AccountManager.signInWithCurrentAccount(new ApiCallback<MailAccount>() {
                            @Override
                            public void onSuccess(MailAccount account) {
                                AccountUtils.sendQueuedChanges();
                                if (callback != null) callback.onLoaded();
                            }

                            @Override
                            public void onFailure(String error) {
                                super.onFailure(error);
                                if (callback != null) callback.onError();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String error) {

                }
            });
        }

        if (isConnected) {
            onConnected();
        } else {
            onDisconnected();
        }

        // Stored last so the next call compares against this one.
        connected = isConnected;
    }

    protected void onDisconnected() {

    }

    protected void onConnected() {

    }

    @Override
    public Context getContext2() {
        return this;
    }

    /**
     * Notified around the re-sign-in in onConnectivityChanged: onStartLoading first, then onLoaded
     * on success or onError on failure.
     */
    public interface ActivityCallback {

        void onLoaded();

        void onStartLoading();

        void onError();
    }
}
