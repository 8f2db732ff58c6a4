/*
 * Hosts the per-account mail search. It sets the layout, may show a bottom banner ad, and puts a
 * SearchMailOfAccountFragment in the container. It then stores the address to search, taken from
 * the launching intent, in accountEmail, where the fragment reads it through its activity.
 */
package com.obralix.email2018.ui.detail.contact.search;

import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.util.AdsHelper;

public class SearchMailOfAccountActivity extends BaseActivity {
    public FrameLayout bannerAdsContainer;
    public String accountEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_mail_of_account);
        bannerAdsContainer = findViewById(R.id.view_banner_ads_bottom);
        showBannerAd();
        replaceFragment(R.id.fl_fragment_container, new SearchMailOfAccountFragment());

        // Stays null if the intent carries no such extra.
        accountEmail = getIntent().getStringExtra("EXTRA_EMAIL_TO_SEARCH_MAILS_OF_ACCOUNT");
    }

    public void showBannerAd() {
        if (isPasscodeEnabled()) {
            // The ad is shown only when isPasscodeEnabled() returns true. It is posted to the main
            // thread's queue, so it runs after onCreate returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdsHelper.showBannerAd(SearchMailOfAccountActivity.this,
                            bannerAdsContainer);
                }
            });
        }
    }
}
