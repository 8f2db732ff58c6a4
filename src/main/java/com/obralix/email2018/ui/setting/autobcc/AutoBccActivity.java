/*
 * Screen that edits the automatic BCC settings: a master switch plus two sub-switches, one for BCC
 * to the current account and one for BCC to a list of other addresses. Each switch change is saved
 * to AppPreferences as it happens. The listeners cascade: the master goes off when the last
 * sub-switch goes off, and BCC me comes on when the master is turned on with BCC others off.
 * updateBccState greys out and hides the sub-options while the master is off. The address list is
 * saved only on leaving, after onBackPressed checks it, and the contact picker adds chips through
 * onActivityResult.
 */
package com.obralix.email2018.ui.setting.autobcc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.utils.PreferenceUtils;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.compose.contact.ContactActivity;
import com.obralix.email2018.ui.compose.customview.InputMoreMailsView;
import com.obralix.email2018.util.AdsHelper;
import com.obralix.email2018.util.AppPreferences;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class AutoBccActivity extends BaseActivity implements InputMoreMailsView.InputMoreMailsViewListener {

  @BindView(R.id.tool_bar)
  Toolbar mToolbar;

  /**
   * Covers the address input. The code shows it whenever BCC others is off or updateBccState
   * disables the screen.
   */
  @BindView(R.id.amazing_view)
  View bccInputCover;

  @BindView(R.id.switch_bcc_me)
  SwitchCompat swBccMe;
  @BindView(R.id.switch_bcc_other)
  SwitchCompat swBccOther;
  @BindView(R.id.sw_auto_bcc)
  SwitchCompat swAutoBcc;
  @BindView(R.id.btn_auto_bcc)
  Button btnAutoBcc;
  @BindView(R.id.view_banner_ads_bottom)
  FrameLayout viewBannerAds;

  @BindView(R.id.input_bcc_mails_view)
  InputMoreMailsView inputBccMailsView;

  @BindView(R.id.my_mail)
  TextView tvMyMail;
  @BindView(R.id.title_bbc_me)
  TextView tvBccTitle;
  @BindView(R.id.title_bbc_other)
  TextView tvBccOtherTitle;

  @BindView(R.id.btn_bbc_me)
  View viewBbcMe;
  @BindView(R.id.btn_bbc_other)
  View viewBbcOthers;

  /**
   * Request code passed to the contact picker and matched in onActivityResult, so only results
   * carrying 105 add a chip.
   */
  private final int contactRequestCode = 105;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_auto_bcc);
    ButterKnife.bind(this);
    setSupportActionBar(mToolbar);
    mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    getSupportActionBar().setTitle(R.string.auto_bcc);

    inputBccMailsView.setItfInputMoreMailsViewListener(this);

    tvMyMail.setText(AccountManager.getCurrentAccountEmail());

    // The switches are set from prefs before any listener is attached, so this first load neither
    // writes back to prefs nor starts the cascades below.
    swBccMe.setChecked(AppPreferences.getInstance().isAutoBccMeEnabled());
    swBccOther.setChecked(AppPreferences.getInstance().isAutoBccOthersEnabled());
    swAutoBcc.setChecked(AppPreferences.getInstance().isAutoBccEnabled());

    swBccMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Saves first. Then, if this was the last sub-switch on, it turns the master off, which
        // runs the master listener and disables the sub-options.
        AppPreferences.getInstance().setAutoBccMeEnabled(b);
        if (!b && !swBccOther.isChecked()) {
          swAutoBcc.setChecked(false);
        }
      }
    });

    swBccOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // bccInputCover is hidden exactly while BCC others is on, matching updateBccState.
        if (b) {
          inputBccMailsView.requestFocus();
          bccInputCover.setVisibility(View.GONE);
        } else {
          bccInputCover.setVisibility(View.VISIBLE);
        }

        // Same rule as BCC me: with both sub-switches off, the master is turned off. The master
        // listener runs before this switch's own value is saved on the next line.
        if (!b && !swBccMe.isChecked()) {
          swAutoBcc.setChecked(false);
        }

        AppPreferences.getInstance().setAutoBccOthersEnabled(b);
      }
    });

    swAutoBcc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        btnAutoBcc.setText(b ? R.string.noti_on : R.string.noti_off);
        // Example: with all three off, turning the master on forces BCC me on, and BCC me's
        // listener saves that. The master therefore comes on with at least BCC me checked.
        if (b && !swBccOther.isChecked()) {
          swBccMe.setChecked(true);
        }
        AppPreferences.getInstance().setAutoBccEnabled(b);
        updateBccState(b);
      }
    });

    // With no saved addresses, BCC others is forced off. Unlike the first load, this runs after
    // the listeners are attached: if the switch was on, it saves false and may also turn the
    // master off when BCC me is off.
    List<Contact> listContact = AppPreferences.getInstance().getBccOthers();
    if (listContact != null && listContact.size() > 0) {
      inputBccMailsView.setContacts(listContact);
    } else {
      swBccOther.setChecked(false);
    }

    // Reads the pref again rather than reusing the earlier value, because the step above may have
    // turned the master off.
    updateBccState(AppPreferences.getInstance().isAutoBccEnabled());
    btnAutoBcc.setText(AppPreferences.getInstance().isAutoBccEnabled() ? R.string.noti_on : R.string.noti_off);
  }

  @Override
  public void onBackPressed() {
    // Only the state with the master on and BCC others on is checked. Every other state leaves at
    // once, since the listeners have already saved the switch states.
    if (swAutoBcc.isChecked()) {
      if (swBccOther.isChecked()) {

        // No chips and nothing typed (blank after trim) shows a toast and keeps the screen open.
        if (inputBccMailsView.hasNoRecipients() && TextUtils.isEmpty(inputBccMailsView.getInputText().trim())) {
          CommonUtils.showToast(this, getString(R.string.msg_bbc_invalid));
          return;
        }

        // If validateInput returns false, the method ends without calling super, so the screen
        // stays open.
        if (inputBccMailsView.validateInput(getString(R.string.msg_bbc_invalid))) {
          List<Contact> listContact = new ArrayList<>();
          listContact = inputBccMailsView.getListContact();
          // An empty chip list skips saveBccOthers, so the previously saved list is left as it
          // was.
          if (listContact != null && listContact.size() > 0) {
            AppPreferences.getInstance().saveBccOthers(listContact);
          }
          super.onBackPressed();
        }
      } else {
        super.onBackPressed();
      }
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, including the return from the contact picker.
    loadBannerAds();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The flag is written for every result, before the request code is checked. openContactPicker
    // also writes it just before launching.
    PreferenceUtils.putValue(this, "KEY_APP_IS_UNLOCKED", true);

    if (requestCode == contactRequestCode) {
      // The picker's extras carry the chosen name under to_address_full_name and the address under
      // to_address. A chip built from them is added to the input.
      if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
        String displayName = data.getExtras().getString("to_address_full_name");
        String address = data.getExtras().getString("to_address");
        Contact selectedContact = new Contact(address);
        selectedContact.displayName = displayName;
        inputBccMailsView.addContact(selectedContact);
      }
    }
  }

  @Override
  public void onInputStateChanged(InputMoreMailsView inputMoreMailsView, boolean clearInput) {

  }

  @OnClick({ R.id.btn_bbc_me, R.id.btn_auto_bcc, R.id.btn_bbc_other })
  void onClick(View view) {
    // Each row only flips its switch, so the switch listener does the saving and cascading. The
    // debouncing binding is what calls this method.
    switch (view.getId()) {
      case R.id.btn_bbc_me:
        swBccMe.setChecked(!swBccMe.isChecked());
        break;
      case R.id.btn_auto_bcc:
        swAutoBcc.setChecked(!swAutoBcc.isChecked());
        break;
      case R.id.btn_bbc_other:
        swBccOther.setChecked(!swBccOther.isChecked());
        break;
    }
  }

  public void loadBannerAds() {
    if (NetworkUtils.isNetworkConnected(this)) {
      // A Handler created here uses the main looper, so the ad is shown after the current resume
      // work finishes. With no network, nothing is posted.
      Handler handler = new Handler();
      handler.post(new Runnable() {
        @Override
        public void run() {
          AdsHelper.showBannerAd(AutoBccActivity.this, viewBannerAds);
        }
      });
    }
  }

  @Override
  public void onAddContactsClicked(InputMoreMailsView inputMoreMailsView) {
    // Only the BCC input opens the picker, and other InputMoreMailsView sources are ignored.
    if (inputMoreMailsView.getId() == R.id.input_bcc_mails_view) {
      openContactPicker(contactRequestCode);
    }
  }

  /**
   * Disabled state greys the texts and hides both sub-switches with INVISIBLE, which keeps their
   * layout space. It also shows bccInputCover whatever BCC others holds.
   */
  public void updateBccState(boolean enable) {
    // Disabling the two rows stops their taps while the master is off, so onClick cannot flip the
    // sub-switches then.
    viewBbcMe.setEnabled(enable);
    viewBbcOthers.setEnabled(enable);

    if (enable) {
      int darkColor = ContextCompat.getColor(this, R.color.dark_text_3);
      int darkColor2 = ContextCompat.getColor(this, R.color.dark_text_2);
      tvMyMail.setTextColor(darkColor);
      tvBccTitle.setTextColor(darkColor2);
      tvBccOtherTitle.setTextColor(darkColor2);

      swBccOther.setVisibility(View.VISIBLE);
      swBccMe.setVisibility(View.VISIBLE);

      // While enabled, the cover follows BCC others, the same way that switch's listener sets it.
      if (swBccOther.isChecked()) {
        bccInputCover.setVisibility(View.GONE);
      } else {
        bccInputCover.setVisibility(View.VISIBLE);
      }
    } else {

      int darkColor = ContextCompat.getColor(this, R.color.gray_text_2);
      int darkColor2 = ContextCompat.getColor(this, R.color.gray_text);
      tvMyMail.setTextColor(darkColor2);
      tvBccTitle.setTextColor(darkColor);
      tvBccOtherTitle.setTextColor(darkColor);

      swBccOther.setVisibility(View.INVISIBLE);
      swBccMe.setVisibility(View.INVISIBLE);
      bccInputCover.setVisibility(View.VISIBLE);
    }
  }

  public void openContactPicker(int requestCode) {
    PreferenceUtils.putValue(this, "KEY_APP_IS_UNLOCKED", true);
    Intent newIntent = new Intent(this, ContactActivity.class);
    startActivityForResult(newIntent, requestCode);
  }
}
