/*
 * Settings screen that shows and saves app preferences: new-mail notifications, auto BCC, password
 * lock with a recovery email, avatar display and image resizing, plus links to rate, share,
 * report, more apps and a paid edition. onCreate binds the views and calls setupViews, which
 * builds the interstitial ad and decides which promo rows show; onResume then reloads every toggle
 * and status label from saved preferences each time the screen returns to the front. The click
 * handler either opens another screen or flips a switch, and the switch listeners installed in
 * onResume persist the change. The ad countdown and the cached store path are shared state used
 * across several of these methods.
 */
package com.obralix.email2018.ui.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.InterstitialAd;
import com.utils.PreferenceUtils;
import com.utils.ValidationUtils;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.passcode.setup.SetupPasswordActivity;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.setting.autobcc.AutoBccActivity;
import com.obralix.email2018.ui.setting.noti.NotificationActivity;
import com.obralix.email2018.ui.setting.signature.SignatureActivity;
import com.obralix.email2018.util.AdConstants;
import com.obralix.email2018.util.AdsHelper;
import com.obralix.email2018.util.AppPreferences;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.util.NetworkUtils;
import com.obralix.email2018.util.PackageUtils;
import com.obralix.email2018.util.StringUtils;
import com.obralix.email2018.util.TimeUtils;
import com.obralix.email2018.util.ToastUtils;
import com.obralix.email2018.util.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsActivity extends BaseActivity {
    /**
     * Store path cached for the whole process; once it is set from the server reply or the failure
     * fallback, later More Apps taps skip the network request.
     */
    private static String storeDetailsPath;
    /**
     * These fields are filled by ButterKnife.bind in onCreate and are only valid after it runs.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.switch_notify_new_mail)
    SwitchCompat switchNotifyNewMail;
    @BindView(R.id.tv_periodic_new_mail)
    TextView tvPeriodicNewMail;
    @BindView(R.id.tvState_Notification)
    TextView tvState_Notification;
    @BindView(R.id.tvState_autoBcc)
    TextView tvState_autoBcc;
    @BindView(R.id.tv_curr_version)
    TextView tvCurrVersion;
    @BindView(R.id.btn_ads)
    Button btnAds;
    @BindView(R.id.div_gift_ads)
    View divGiftAds;
    @BindView(R.id.img_gift_ads)
    ImageView imgGift;

    @BindView(R.id.viewBannerAds)
    FrameLayout viewBannerAds;

    @BindView(R.id.recover_email_divider)
    View recoverEmailDivider;
    @BindView(R.id.btn_sercu_password)
    View btn_sercu_password;

    @BindView(R.id.btn_enable_resize)
    View btn_enable_resize;
    @BindView(R.id.switch_enable_resize)
    SwitchCompat switch_enable_resize;
    @BindView(R.id.btn_enable_avatar)
    View btn_enable_avatar;
    @BindView(R.id.switch_enable_avatar)
    SwitchCompat switch_enable_avatar;

    @BindView(R.id.recover_email_view)
    View recoverEmailLayout;
    @BindView(R.id.txt_email_recover)
    TextView txtEmailRecover;
    /**
     * Its listener is replaced in every onResume, so toggling it before the first resume saves
     * nothing.
     */
    @BindView(R.id.switch_secu_password)
    SwitchCompat switchSecuPassword;

    @BindView(R.id.btn_pro_app)
    Button btnPro;
    @BindView(R.id.img_pro_app)
    ImageView imgPro;
    @BindView(R.id.divider_pro)
    View dividerPro;
    /**
     * Created on the first More Apps tap and reused on later ones.
     */
    private ProgressDialog loadingDialog;
    /**
     * Non-null only while a countdown is waiting for an interstitial load; cancelAdTimer resets it
     * to null.
     */
    private CountDownTimer adTimer;
    /**
     * Built once in setupViews; showInterstitialAd dereferences it, so setupViews must run first.
     */
    private InterstitialAd interstitialAd;
    /**
     * Built lazily on first use and then kept, so its layout is inflated only once.
     */
    private Dialog recoverEmailDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        // The toolbar must be the support action bar before getSupportActionBar() below returns
        // it.
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //noinspection ConstantConditions
        getSupportActionBar().setTitle(getString(R.string.title_settings));
        // setupViews builds the interstitial ad, which showInterstitialAd needs when the ads
        // button is tapped.
        setupViews();
        showBannerAd();
    }

    @OnClick({R.id.btn_enable_notification, R.id.btn_bcc, R.id.btn_ads, R.id.btn_rate_app, R.id.btn_share_app, R.id.btn_more_apps, R.id.btn_create_your_signature, R.id.btn_sercu_password, R.id.btn_pro_app, R.id.btn_enable_resize, R.id.btn_enable_avatar,R.id.btn_report})
    void onClick(View view) {
        // Rows that map to a switch only flip that switch; the change is saved by the listener set
        // in onResume.
        switch (view.getId()) {
            case R.id.btn_report:
                reportProblem();
                break;
            case R.id.btn_enable_notification:
                openNotificationScreen();
                break;
            case R.id.btn_bcc:
                openAutoBccScreen();
                break;
            case R.id.btn_ads:
                showInterstitialAd();
                break;

            case R.id.btn_rate_app:
                rateApp();
                break;

            case R.id.btn_share_app:
                shareApp();
                break;

            case R.id.btn_more_apps:
                openMoreApps();
                break;

            case R.id.btn_create_your_signature:
                openSignatureScreen();
                break;
            case R.id.btn_sercu_password:
                togglePasswordSwitch();
                break;
            case R.id.btn_pro_app:
                openProApp();
                break;
            case R.id.btn_enable_resize:
                if (switch_enable_resize != null) {
                    // setChecked fires the resize listener, which writes the new value through
                    // AppPreferences.
                    switch_enable_resize.setChecked(!switch_enable_resize.isChecked());
                }
                break;
            case R.id.btn_enable_avatar:
                if (switch_enable_avatar != null) {
                    // Same as the resize row: the listener set in onResume stores the avatar
                    // value.
                    switch_enable_avatar.setChecked(!switch_enable_avatar.isChecked());
                }
                break;
        }
    }

    private void openAutoBccScreen() {
        startActivityUnlockedNoTransition(AutoBccActivity.class);
    }

    public void showBannerAd() {
        // The banner is requested only when the base class reports the passcode as enabled.
        if (isPasscodeEnabled()) {
            // Posting delays the banner request until the current message, such as onCreate, has
            // finished.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    com.obralix.email2018.util.AdsHelper.showBannerAd(SettingsActivity.this,
                            viewBannerAds);
                }
            });
        }
    }

    public void openSignatureScreen() {
        startActivityUnlockedNoTransition(SignatureActivity.class);
    }

    public void togglePasswordSwitch() {
        if (switchSecuPassword != null) {
            // Flipping the switch runs its onResume listener, so tapping the row behaves like
            // tapping the switch.
            switchSecuPassword.setChecked(!switchSecuPassword.isChecked());
        }
    }

    public void openNotificationScreen() {
        startActivityUnlockedNoTransition(NotificationActivity.class);
    }

    public void rateApp() {
        ConfirmRateDialog confirmDialog = new ConfirmRateDialog();
        confirmDialog.setListener(new ConfirmRateDialog.RateListener() {
            @Override
            public void onRateClicked() {
                // Both dialog choices clear the KEY_APP_IS_UNLOCKED flag before handing off to
                // another app.
                PreferenceUtils.putBoolean(SettingsActivity.this, "KEY_APP_IS_UNLOCKED", false);
                try {
                    // The market: scheme needs a store app; with none installed,
                    // ActivityNotFoundException is caught and the web page is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mail.emailforgmail.pro")));
                } catch (android.content.ActivityNotFoundException ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.mail.emailforgmail.pro")));
                }
            }

            @Override
            public void onCancelClicked() {
                PreferenceUtils.putBoolean(SettingsActivity.this, "KEY_APP_IS_UNLOCKED", false);
                // Declining to rate opens a feedback email whose subject ends with the app name.
                sendEmail(SettingsActivity.this, "feedback@developer.example", getResources().getString(R.string.app_name));
            }
        });
        confirmDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super so a pending tick cannot hide the progress or show an ad for a
        // destroyed screen.
        cancelAdTimer();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Status labels are refreshed here rather than in onCreate because the notification and
        // BCC screens opened from this one can change these values.
        boolean isNewMailNotifyEnabled =
                AppPreferences.getInstance().isNewMailNotifyEnabled();
        tvState_Notification.setText(isNewMailNotifyEnabled ? R.string.noti_on : R.string.noti_off);
        boolean enableAutoBCC = AppPreferences.getInstance().isAutoBccEnabled();
        tvState_autoBcc.setText(enableAutoBCC ? R.string.noti_on : R.string.noti_off);

        boolean enablePassword = PreferenceUtils.getBoolean(this, "ENABLE_PASSWORD", false);
        // Removing the listener first lets the saved state be restored without running it;
        // otherwise a saved true would launch password setup again on every resume.
        switchSecuPassword.setOnCheckedChangeListener(null);
        switchSecuPassword.setChecked(enablePassword);
        switchSecuPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the switch on does not write ENABLE_PASSWORD here; it opens setup with
                // request code 1025, and the next onResume re-reads the preference, so the switch
                // shows whatever state is saved after setup returns.
                if (b) {
                    PreferenceUtils.putBoolean(SettingsActivity.this, "KEY_APP_IS_UNLOCKED", true);
                    Intent intent = new Intent(SettingsActivity.this, SetupPasswordActivity.class);
                    intent.setAction("action_new_password");
                    startActivityForResult(intent, 1025);
                } else {
                    // Turning it off hides the recovery email row and saves ENABLE_PASSWORD as
                    // false at once.
                    recoverEmailDivider.setVisibility(View.GONE);
                    recoverEmailLayout.setVisibility(View.GONE);
                    PreferenceUtils.putBoolean(getContext2(), "ENABLE_PASSWORD", false);
                }

            }
        });
        boolean enableAvatar = AppPreferences.getInstance().isAvatarEnabled();
        // Same detach, set, reattach order as the password switch, so restoring the stored value
        // does not write it back.
        switch_enable_avatar.setOnCheckedChangeListener(null);
        switch_enable_avatar.setChecked(enableAvatar);
        switch_enable_avatar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppPreferences.getInstance().setAvatarEnabled(b);
            }
        });
        boolean enableResize = AppPreferences.getInstance().isResizeEnabled();
        switch_enable_resize.setOnCheckedChangeListener(null);
        switch_enable_resize.setChecked(enableResize);
        switch_enable_resize.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppPreferences.getInstance().setResizeEnabled(b);
            }
        });


        // The recovery row appears only while the password is enabled; with an empty saved value
        // the label is set to an empty string.
        String emailRecover = PreferenceUtils.getString(this, "EMAIL_RESTORE", "");
        if (!enablePassword) {
            recoverEmailDivider.setVisibility(View.GONE);
            recoverEmailLayout.setVisibility(View.GONE);
        } else {
            recoverEmailDivider.setVisibility(View.VISIBLE);
            recoverEmailLayout.setVisibility(View.VISIBLE);
            if (emailRecover != null) {
                txtEmailRecover.setText(emailRecover);
            }

        }
    }

    public void shareApp() {
        // Ignores a tap that quickly follows the previous one, so the chooser is not opened twice.
        if (ViewUtils.isFastClick()) {
            return;
        }
        try {
            PreferenceUtils.putBoolean(this, "KEY_APP_IS_UNLOCKED", false);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // The shared text is a blank line, the share message, a blank line, then the store
            // link and two more newlines.
            String sAux = "\n" + getString(R.string.msg_share_app) + "\n\n";
            sAux = sAux
                    + "https://play.google.com/store/apps/details?id=com.mail.emailforgmail.pro" + "\n\n";
            sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.title_choose_one)));
        } catch (Exception e) {
            // Sharing is optional; failures are ignored.
        }
    }


    public void showInterstitialAd() {
        // A preloaded ad is shown at once; otherwise one is loaded while a loading indicator is
        // shown.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            // With no connection the load is not attempted and only a toast is shown.
            if (!NetworkUtils.isNetworkAvailable(SettingsActivity.this)) {
                showToast(getString(R.string.msg_please_check_internet_connect));
                return;
            }
            CommonUtils.showLoading(SettingsActivity.this);
            interstitialAd.loadAd(com.obralix.email2018.util.AdConstants.adRequest);
            // Any earlier countdown is cancelled so that at most one is running.
            cancelAdTimer();
            // Waits up to 5 seconds, checking once per second whether the ad has loaded.
            adTimer = new CountDownTimer(TimeUtils.secondsToMillis(5), TimeUtils.secondsToMillis(1)) {
                @Override
                public void onTick(long l) {
                    if (interstitialAd.isLoaded()) {
                        // As soon as the ad reports loaded, the finish step runs early to hide the
                        // progress and show the ad.
                        onFinish();
                    }
                }

                @Override
                public void onFinish() {
                    // At the end of the wait the progress is hidden either way; if the ad still
                    // has not loaded, nothing is shown.
                    CommonUtils.hideProgress();
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            };
            adTimer.start();
        }
    }

    private void cancelAdTimer() {
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
    }

    private void setupViews() {
        ButterKnife.bind(this);
        // The ads button, divider and gift icon start hidden and become visible only in
        // onAdLoaded.
        btnAds.setVisibility(View.GONE);
        divGiftAds.setVisibility(View.GONE);
        imgGift.setVisibility(View.GONE);

        // The version label joins the version caption resource with a fixed version string.
        tvCurrVersion.setText(StringUtils.join(new String[]{getString(R.string.mgs_version_app), "1.10"}));

        interstitialAd = com.obralix.email2018.util.AdsHelper.createInterstitialAd(SettingsActivity.this, new com.obralix.email2018.util.AdsHelper.AdCallback() {
            @Override
            public void onAdLoaded() {
                // Revealing these three views is the only effect of a successful ad load here;
                // closing the ad does nothing.
                ViewUtils.setVisibilityAll(View.VISIBLE, btnAds, divGiftAds, imgGift);
            }

            @Override
            public void onAdClosed() {
            }
        });
        recoverEmailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRecoverEmailDialog();
            }
        });

        // The paid-edition row is hidden when a purchase is recorded or the paid package is
        // installed, and shown otherwise.
        if (CommonUtils.isPurchased() || PackageUtils.isPackageInstalled(getContext2(), "com.mail.emailforgmail.pro.pro")) {
            btnPro.setVisibility(View.GONE);
            imgPro.setVisibility(View.GONE);
            dividerPro.setVisibility(View.GONE);
        } else {
            btnPro.setVisibility(View.VISIBLE);
            imgPro.setVisibility(View.VISIBLE);
            dividerPro.setVisibility(View.VISIBLE);
        }
    }

    private void showRecoverEmailDialog() {
        if (recoverEmailDialog == null) {
            recoverEmailDialog = new Dialog(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_recover_email, null);
            // Window setup runs once, at creation; requestFeature must come before setContentView
            // or Android throws.
            recoverEmailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            recoverEmailDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            recoverEmailDialog.setContentView(view);
        }
        // Views are looked up on every show and the click listeners are replaced, so they capture
        // the email saved at the time the dialog opens.
        Button btnCancel = recoverEmailDialog.findViewById(R.id.btn_cancel_recover);
        Button btnDone = recoverEmailDialog.findViewById(R.id.btn_change_recover);
        final EditText emailInput = recoverEmailDialog.findViewById(R.id.et_content);
        final String emailRecover = PreferenceUtils.getString(this, "EMAIL_RESTORE", "");
        emailInput.setText(emailRecover);
        // Puts the cursor at the end of the prefilled address.
        emailInput.setSelection(emailRecover.length());
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel drops any edits by restoring the saved address before closing.
                emailInput.setText(emailRecover);
                recoverEmailDialog.dismiss();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is trimmed, so an entry of only spaces counts as empty and gets the
                // enter-email toast.
                String email = emailInput.getText().toString().trim();
                if (email.isEmpty()) {
                    ValidationUtils.showToast(SettingsActivity.this, getString(R.string.msg_enter_email));
                } else {
                    if (!ValidationUtils.isValidEmail(email)) {
                        ValidationUtils.showToast(SettingsActivity.this, getString(R.string.msg_email_incorrect_format));
                    } else {
                        // Only a non-empty address that passes the format check is saved, copied
                        // to the row label and closes the dialog; on either error the dialog stays
                        // open.
                        PreferenceUtils.putString(SettingsActivity.this, "EMAIL_RESTORE", email);
                        txtEmailRecover.setText(email);
                        recoverEmailDialog.dismiss();
                    }

                }
            }
        });

        recoverEmailDialog.show();
    }


    public void openMoreApps() {
        if (isNetworkAvailable()) {
            // The dialog is not cancelable, so it stays on screen until one of the branches below
            // dismisses it.
            if (loadingDialog == null) {
                loadingDialog = ProgressDialog.show(this, null, getString(R.string.msg_loading), false, false);
            } else {
                loadingDialog.show();
            }
            // The path is requested from the server only while nothing is cached; once cached, the
            // stored path is opened directly.
            if (TextUtils.isEmpty(storeDetailsPath)) {
                ApiClient.getInstance().createService(MoreAppService.class)
                        .getMoreApp("com.mail.emailforgmail.pro").enqueue(new Callback<MoreAppResponse>() {
                    @Override
                    public void onResponse(Call<MoreAppResponse> call, Response<MoreAppResponse> response) {
                        // Dismissed first so the dialog closes whatever the response holds.
                        loadingDialog.dismiss();
                        if (response.isSuccessful()) {
                            MoreAppResponse moreAppResponse = response.body();
                            PreferenceUtils.putBoolean(SettingsActivity.this, "KEY_APP_IS_UNLOCKED", false);
                            // A successful reply with no body caches nothing and opens nothing.
                            if (moreAppResponse != null) {
                                storeDetailsPath = moreAppResponse.moreApp;
                                openPlayStore(storeDetailsPath);
                            }
                        } else {
                            // An HTTP error shows a toast and leaves the cache empty, so the next
                            // tap tries again.
                            ToastUtils.showToast(R.string.load_moreapp_error);
                        }
                    }

                    @Override
                    public void onFailure(Call<MoreAppResponse> call, Throwable t) {
                        loadingDialog.dismiss();
                        // On a network failure a fixed fallback path is cached and opened, so
                        // later taps never ask the server again in this process.
                        storeDetailsPath = "details?id=com.obralix.mail.email.emailclient";
                        openPlayStore(storeDetailsPath);
                    }
                });
            } else {
                // The dialog was just shown above, so it is dismissed again before opening the
                // cached path.
                loadingDialog.dismiss();
                PreferenceUtils.putBoolean(this, "KEY_APP_IS_UNLOCKED", false);
                openPlayStore(storeDetailsPath);
            }
        } else {
            ToastUtils.showToast(R.string.check_connection_alert);
        }
    }


    public void openPlayStore(String path) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + path)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + path)));
        }
    }

    /**
     * Returns false when there is no active network; getActiveNetworkInfo is called a second time
     * to read isConnected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager
                .getActiveNetworkInfo().isConnected();
    }

    /**
     * Static so the rate dialog can call it with any Context; the subject is the feedback caption,
     * a colon and a space, then the app name.
     */
    public static void sendEmail(Context context, String receiver, String app) {
        String subject = context.getResources().getString(R.string.title_fb_mail3) + ": " + app;

        // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email addresses.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:" + receiver));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

        try {
            PreferenceUtils.putBoolean(context, "KEY_APP_IS_UNLOCKED", false);
            context.startActivity(Intent.createChooser(emailIntent, context.getResources().getString(R.string.rate_dislike3)));
        } catch (ActivityNotFoundException e) {
            // With no email app installed, a toast is shown instead of the chooser.
            ToastUtils.showToast(R.string.no_email_client_toast3);
        }
    }
    public void reportProblem(){
        // Builds the same kind of mailto intent as sendEmail, but with a fixed subject and the
        // report caption on the chooser.
        Intent reportMail = new Intent(Intent.ACTION_SENDTO);
        reportMail.setData(Uri.parse("mailto:feedback@developer.example"));
        reportMail.putExtra(Intent.EXTRA_SUBJECT, "Report problem for Email_v1.2");
        reportMail.putExtra(Intent.EXTRA_TEXT, "");
        try {
            PreferenceUtils.putBoolean(this, "KEY_APP_IS_UNLOCKED", false);
            startActivity(Intent.createChooser(reportMail, BaseApplication.getAppContext().getString(R.string.action_report)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(R.string.no_email_client_toast3);
        }
    }

    public void openProApp() {
        // Unlike the other store links, this one leaves the KEY_APP_IS_UNLOCKED flag as it is.
        openPlayStore("details?id=com.mail.emailforgmail.pro.pro");
    }


}
