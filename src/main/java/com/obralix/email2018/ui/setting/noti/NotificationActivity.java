/*
 * Settings screen with two switches backed by AppPreferences. onCreate shows the stored values,
 * then every change is written straight back, and the notify switch also enables or dims the sound
 * row. Tapping either row's container toggles its switch, which runs the same listener. onResume
 * posts a banner ad load when the network is up.
 */
package com.obralix.email2018.ui.setting.noti;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.util.AdsHelper;
import com.obralix.email2018.util.AppPreferences;
import com.obralix.email2018.util.NetworkUtils;

/**
 * New-mail notification settings: notifications on/off (read by Settings, EmailJobService and
 * CommonUtils.isNewMailNotifyEnabled) and their sound (read by NewMailNotificationBuilder). Each
 * switch is saved the moment it changes.
 */
public class NotificationActivity extends BaseActivity {
    private SwitchCompat swNotify;
    private SwitchCompat swSound;
    private FrameLayout viewBannerAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        getSupportActionBar().setTitle(R.string.settings_notifications);
        swNotify = findViewById(R.id.switch_new_mail_notify);
        swSound = findViewById(R.id.switch_notify_sound);
        viewBannerAds = findViewById(R.id.view_banner_ads_bottom);

        // The stored values are applied before the listeners are attached, so loading them writes
        // nothing back.
        swNotify.setChecked(AppPreferences.getInstance().isNewMailNotifyEnabled());
        swSound.setChecked(AppPreferences.getInstance().isNotifySoundEnabled());
        // Run once by hand because no listener exists yet. For example, with notifications stored
        // off, the sound row starts disabled at 0.4 alpha.
        updateSoundRow(swNotify.isChecked());
        swNotify.setOnCheckedChangeListener((button, checked) -> {
            AppPreferences.getInstance().setNewMailNotifyEnabled(checked);
            updateSoundRow(checked);
        });
        swSound.setOnCheckedChangeListener((button, checked) ->
                AppPreferences.getInstance().setNotifySoundEnabled(checked));
        // toggle flips the checked state and fires the change listener, so a row tap saves the
        // setting just as a switch tap does.
        findViewById(R.id.btn_new_mail_notify).setOnClickListener(v -> swNotify.toggle());
        findViewById(R.id.btn_notify_sound).setOnClickListener(v -> swSound.toggle());
    }

    /**
     * The sound only matters while notifications are on.
     */
    private void updateSoundRow(boolean enabled) {
        View soundRow = findViewById(R.id.btn_notify_sound);
        // The row and the switch are both disabled, so the sound setting cannot change while
        // notifications are off, and its stored value is kept.
        soundRow.setEnabled(enabled);
        soundRow.setAlpha(enabled ? 1f : 0.4f);
        swSound.setEnabled(enabled);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (NetworkUtils.isNetworkConnected(this)) {
            // Posting runs the load on a later pass of the main loop, after onResume has returned.
            new Handler().post(() -> AdsHelper.showBannerAd(NotificationActivity.this, viewBannerAds));
        }
    }
}
