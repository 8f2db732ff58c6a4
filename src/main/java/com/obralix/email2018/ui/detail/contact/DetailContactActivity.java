/*
 * Shows one contact's name, address and letter thumbnail. DetailContactPresenter reads these from
 * the launching Intent and hands them back through showContact. onCreate binds the views, builds
 * and attaches the presenter in onSessionReady, may show a banner ad, then asks the presenter to
 * load the contact, so the presenter must exist before that last call. Tapping the thumbnail or
 * the address opens a compose screen addressed to the contact. The search button opens a search of
 * mails for the contact's address.
 */
package com.obralix.email2018.ui.detail.contact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.utils.PreferenceUtils;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.compose.ComposeMailActivity;
import com.obralix.email2018.ui.detail.contact.model.ContactDetailModel;
import com.obralix.email2018.ui.detail.contact.presenter.DetailContactPresenter;
import com.obralix.email2018.ui.detail.contact.list.ContactListView;
import com.obralix.email2018.ui.detail.contact.search.SearchMailOfAccountActivity;
import com.obralix.email2018.util.AdsHelper;
import com.obralix.email2018.util.ViewUtils;

public class DetailContactActivity extends BaseActivity implements ContactListView {

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @BindView(R.id.imv_thumbnail)
    ImageView imvThumbnail;

    @BindView(R.id.tv_display_name)
    TextView tvDisplayName;

    @BindView(R.id.tv_address_mail)
    TextView tvAddressMail;

    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;

    private ContactDetailModel contactModel;
    private DetailContactPresenter contactPresenter;
    private MailAccount contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_contact);

        initViews();
        // Called directly so that contactPresenter is created and attached before
        // loadContactFromIntent runs below.
        onSessionReady();
        showBannerAd();

        contactPresenter.loadContactFromIntent(getIntent());
    }

    private void initViews() {
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void showBannerAd() {
        // The banner is requested only when isPasscodeEnabled returns true.
        if (isPasscodeEnabled()) {
            // Posting to a Handler created on this thread delays the ad request until the current
            // message, such as onCreate, has finished.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdsHelper.showBannerAd(DetailContactActivity.this, viewBannerAds);
                }
            });
        }
    }

    @Override
    public void showContact(MailAccount contact) {
        // Kept so that onClick can read the email and display name later.
        this.contact = contact;
        tvDisplayName.setText(contact.getDisplayNameOrEmail());
        ViewUtils.loadThumbnailLetter(imvThumbnail, contact.getDisplayNameOrEmail());
        tvAddressMail.setText(contact.getEmail());
    }

    @Override
    public void onSessionReady() {
        super.onSessionReady();
        contactModel = new ContactDetailModel();
        contactPresenter = new DetailContactPresenter(contactModel);
        contactPresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view so that the presenter no longer calls back into this destroyed
        // activity.
        contactPresenter.detachView();
    }

    /**
     * The thumbnail, address and search-button clicks are wired in
     * DetailContactActivity_ViewBinding.
     */
    @OnClick({R.id.btn_search, R.id.imv_thumbnail, R.id.tv_address_mail})
    void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.btn_search:
                // Both branches store true under KEY_APP_IS_UNLOCKED before starting the next
                // screen.
                PreferenceUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
                Intent intent = new Intent(this, SearchMailOfAccountActivity.class);
                intent.putExtra("EXTRA_EMAIL_TO_SEARCH_MAILS_OF_ACCOUNT", contact.getEmail());
                startActivity(intent);
                break;
            case R.id.imv_thumbnail:
            case R.id.tv_address_mail:
                PreferenceUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
                // The compose recipient uses the email address and the display name, or the email
                // when there is no name.
                ComposeMailActivity.start(this, new Contact(contact.getEmail(), contact.getDisplayNameOrEmail()));
                break;
        }
    }
}
