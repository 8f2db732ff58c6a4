/*
 * Shows the current account's email and saved signature, and opens ChangeSignatureDialog when the
 * signature row is tapped. A save from the dialog is written through AccountManager, and the
 * screen then reloads from there, so the displayed text comes from storage rather than from the
 * dialog. A banner ad is added on each resume when the network is available.
 */
package com.obralix.email2018.ui.setting.signature;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.util.AdsHelper;
import com.obralix.email2018.util.NetworkUtils;
import com.obralix.email2018.util.ViewUtils;

public class SignatureActivity extends BaseActivity {
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_your_mail)
    TextView tvYourMail;
    @BindView(R.id.tv_your_signature)
    TextView tvYourSignature;
    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;
    /**
     * Holds the last value read by loadSignature, which is handed to the dialog as its starting
     * text.
     */
    private String signature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        // The back arrow behaves like the system back key.
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.action_add_your_signature));
        loadSignature();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBannerAd();
    }

    private void loadSignature() {
        tvYourMail.setText(AccountManager.getCurrentAccount().getEmail());
        signature = AccountManager.getSignature();
        // An empty stored signature shows a placeholder message instead, while this field keeps
        // the empty string, so the dialog then opens blank.
        if (!signature.isEmpty()) {
            tvYourSignature.setText(signature);
        } else {
            tvYourSignature.setText(getString(R.string.msg_no_signature));
        }
    }

    @OnClick
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.lnl_signature:
                showSignatureDialog();
                break;
            default:
                break;
        }
    }

    private void showSignatureDialog() {
        ChangeSignatureDialog dialog = ChangeSignatureDialog.newInstance(signature);
        dialog.setOnSignatureChangedListener(new ChangeSignatureDialog.OnSignatureChangedListener() {
            @Override
            public void onSignatureChanged(String signature) {
                // The signature is stored first and then reloaded, so the screen shows what was
                // saved.
                AccountManager.setSignature(signature);
                loadSignature();
            }
        });
        ViewUtils.showDialogFragment(SignatureActivity.this, dialog, "ChangeSignatureDialog");
    }

    public void showBannerAd() {
        if (NetworkUtils.isNetworkAvailable(SignatureActivity.this)) {
            // Add BannerAds
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdsHelper.showBannerAd(SignatureActivity.this, viewBannerAds);
                }
            });
        }
    }
}
