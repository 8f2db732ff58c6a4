/*
 * Connects AutoBccActivity's @BindView fields to the inflated layout and sends clicks on three
 * rows to the activity's onClick(View): the master button and the two BCC rows. The constructor
 * does every lookup and throws IllegalStateException naming the field if a required id is missing
 * or has the wrong type. unbind() nulls those fields, removes the three listeners, and throws if
 * called a second time.
 */
package com.obralix.email2018.ui.setting.autobcc;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.ui.compose.customview.InputMoreMailsView;

public class AutoBccActivity_ViewBinding implements Unbinder {
  private AutoBccActivity target;

  /**
   * Kept only so unbind() can detach the listeners set in the constructor.
   */
  private View viewBtnAutoBcc;

  private View viewBtnBbcMe;

  private View viewBtnBbcOther;

  public AutoBccActivity_ViewBinding(AutoBccActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    // bccInputCover and the two row views are bound as plain View, with no cast check.
    target.bccInputCover = Utils.findRequiredView(source, R.id.amazing_view, "field 'bccInputCover'");
    target.swBccMe = Utils.findRequiredViewAsType(source, R.id.switch_bcc_me, "field 'swBccMe'", SwitchCompat.class);
    target.swBccOther = Utils.findRequiredViewAsType(source, R.id.switch_bcc_other, "field 'swBccOther'", SwitchCompat.class);
    target.swAutoBcc = Utils.findRequiredViewAsType(source, R.id.sw_auto_bcc, "field 'swAutoBcc'", SwitchCompat.class);
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
    target.inputBccMailsView = Utils.findRequiredViewAsType(source, R.id.input_bcc_mails_view, "field 'inputBccMailsView'", InputMoreMailsView.class);
    target.tvMyMail = Utils.findRequiredViewAsType(source, R.id.my_mail, "field 'tvMyMail'", TextView.class);
    target.tvBccTitle = Utils.findRequiredViewAsType(source, R.id.title_bbc_me, "field 'tvBccTitle'", TextView.class);
    target.tvBccOtherTitle = Utils.findRequiredViewAsType(source, R.id.title_bbc_other, "field 'tvBccOtherTitle'", TextView.class);
    // btn_auto_bcc is both the field btnAutoBcc and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.btn_auto_bcc, "field 'btnAutoBcc' and method 'onClick'");
    target.btnAutoBcc = Utils.castView(view, R.id.btn_auto_bcc, "field 'btnAutoBcc'", Button.class);
    viewBtnAutoBcc = view;
    // Debounced, so a double tap toggles the master once rather than flipping it straight back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bbc_me, "field 'viewBbcMe' and method 'onClick'");
    target.viewBbcMe = view;
    viewBtnBbcMe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bbc_other, "field 'viewBbcOthers' and method 'onClick'");
    target.viewBbcOthers = view;
    viewBtnBbcOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the nulling below still reach the activity after the field is cleared,
    // while a repeat call sees null and throws.
    AutoBccActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.bccInputCover = null;
    target.swBccMe = null;
    target.swBccOther = null;
    target.swAutoBcc = null;
    target.viewBannerAds = null;
    target.inputBccMailsView = null;
    target.tvMyMail = null;
    target.tvBccTitle = null;
    target.tvBccOtherTitle = null;
    target.btnAutoBcc = null;
    target.viewBbcMe = null;
    target.viewBbcOthers = null;

    // The listeners capture the constructor's target, so clearing them is what stops the rows from
    // calling the activity after unbinding.
    viewBtnAutoBcc.setOnClickListener(null);
    viewBtnAutoBcc = null;
    viewBtnBbcMe.setOnClickListener(null);
    viewBtnBbcMe = null;
    viewBtnBbcOther.setOnClickListener(null);
    viewBtnBbcOther = null;
  }
}
