/*
 * Entry screen. It drops duplicate launcher starts, resets the unlocked flag, clears the compress
 * cache and the icon badge, and runs AppSetup. It then either asks for the passcode under request
 * 10002 or calls prepareData directly. prepareData always schedules MainActivity two seconds
 * later. If the current account is valid, it first checks the connection and, when connected or
 * after an automatic sign-in, fires five JavaMailHelper sync calls whose results are ignored.
 * onDestroy removes the pending navigation.
 */
package com.obralix.email2018.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.utils.PreferenceUtils;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.setup.AppSetup;
import com.obralix.email2018.data.imap.JavaMailHelper;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.passcode.UnlockAppActivity;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.main.MainActivity;
import com.obralix.email2018.util.FileUtils;
import com.obralix.email2018.util.LogUtils2;

import me.leolin.shortcutbadger.ShortcutBadger;

public class SplashActivity extends BaseActivity {

    public long startTime = 0;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher start while this task already has activities below would stack a second
        // splash over the running app, so this instance finishes at once and skips all setup.
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            LogUtils2.logError("SplashActivity onCreate SplashActivity is not the root."
                    + "  Finishing Activity instead of launching.");
            finish();
            return;
        }
        // Cleared before the passcode check; UnlockAppActivity or a later screen is left to set it
        // again.
        PreferenceUtils.put(this, "KEY_APP_IS_UNLOCKED", false);
        setContentView(R.layout.activity_splash);

        FileUtils.clearCompressCache();
        ShortcutBadger.applyCount(this, 0);// Clear the app icon badge

        AppSetup.init(this);

        // Ask for the passcode first when it is enabled
        if (PreferenceUtils.getBoolean(this, "ENABLE_PASSWORD", false)) {
            // Only an unlock (RESULT_OK) continues into prepareData; cancelling the passcode
            // screen closes the app.
            startActivityForResult(new Intent(this, UnlockAppActivity.class), 10002);
        } else prepareData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10002) {
            // Other request codes are ignored here.
            if (resultCode == RESULT_OK) prepareData();
            else finish();
        }
    }

    private void prepareData() {
        // Navigate to MainActivity with or without result check
        navigateToMain(2000L);
        // Navigation is posted before the connection check, so the two-second delay does not wait
        // for the check, and the sync callbacks may arrive after this activity has finished.
        if (!AccountManager.isInvalidAccount(AccountManager.getCurrentAccount())) {
            startTime = System.currentTimeMillis();
            // Check network connectivity
            JavaMailHelper.getInstance().checkConnection(new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean connected) {
                    // A connected result starts the sync at once. A disconnected result first
                    // tries to sign in with the current account.
                    if (connected) startBackgroundSync();
                    else {
                        // Auto sign in if needs
                        AccountManager.signInWithCurrentAccount(new ApiCallback<MailAccount>() {
                            @Override
                            public void onSuccess(MailAccount currentAccount) {
                                startBackgroundSync();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String msg) {}
            });
        }
    }

    private void navigateToMain(long delayMillis) {
        // The Handler was created on the main thread, so the navigation runs there. It is tied to
        // this activity's handler so onDestroy can cancel it.
        handler.postDelayed(() -> {
            // Goto MainActivity
            startActivityUnlocked(MainActivity.class);
            finish();
        }, delayMillis);
    }

    private void sendOutbox() {
        JavaMailHelper.getInstance().sendOutbox(new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean hasEvents) {
            }
        });
    }

    private void replaceServerDrafts() {
        JavaMailHelper.getInstance().replaceServerDrafts(new ApiCallback<Boolean>() {
            @Override public void onSuccess(Boolean hasEvents) {
            }
        });

    }

    private void uploadDrafts() {
        JavaMailHelper.getInstance().uploadDrafts(new ApiCallback<Boolean>() {
            @Override public void onSuccess(Boolean hasEvents) {
            }
        });
    }

    private void applyPendingActions() {
        JavaMailHelper.getInstance().applyPendingActions(new ApiCallback<Boolean>() {
            @Override public void onSuccess(Boolean hasEvents) {
            }
        });
    }

    private void applyPendingDeletes() {
        JavaMailHelper.getInstance().applyPendingDeletes(new ApiCallback<Boolean>() {
            @Override public void onSuccess(Boolean hasEvents) {
            }
        });

    }

    /**
     * All five calls start one after another without waiting for each other. Their relative
     * completion order is up to JavaMailHelper.
     */
    private void startBackgroundSync() {
        sendOutbox();
        replaceServerDrafts();
        uploadDrafts();
        applyPendingActions();
        applyPendingDeletes();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback, so MainActivity is not started after this
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onConnectivityChanged(boolean connected, boolean metered) {

    }
}
