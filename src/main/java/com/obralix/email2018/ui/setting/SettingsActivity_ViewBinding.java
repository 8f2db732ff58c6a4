/*
 * Connects SettingsActivity's view fields to the inflated layout and routes fourteen clickable
 * views to the activity's single onClick(View). The constructor looks up each view by id and
 * assigns it straight into the activity's fields. unbind() later clears those fields and detaches
 * every listener the constructor set. The view references held here exist so that unbind() can
 * remove those listeners, including on views that have no field in the activity. unbind() works
 * once per binding, and a second call throws.
 */
package com.obralix.email2018.ui.setting;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled. unbind() sets this to null and uses it to detect a repeat
   * call.
   */
  private SettingsActivity target;

  /**
   * Each view* field keeps one clicked view so unbind() can detach its listener. Only the
   * constructor assigns them.
   */
  private View viewTvPeriodicNewMail;

  private View viewBtnAds;

  private View viewBtnSercuPassword;

  private View viewBtnPro;

  private View viewBtnEnableAvatar;

  private View viewBtnEnableResize;

  private View viewBtnCreateSignature;

  private View viewBtnEnableNotification;

  private View viewBtnReport;

  private View viewBtnRateApp;

  private View viewBtnShareApp;

  private View viewBtNeverAskConfirm;

  private View viewBtnMoreApps;

  private View viewBtnBcc;

  /**
   * Lookups run in order, and a missing view throws partway through, which leaves earlier activity
   * fields set and later ones null.
   */
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the quoted field if the id is
    // missing from the layout or the view has a different type. A layout change that drops one of
    // these ids therefore fails at bind time, not at first use.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads, "field 'viewBannerAds'", FrameLayout.class);
    target.tvCurrVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvCurrVersion'", TextView.class);
    target.switchNotifyNewMail = Utils.findRequiredViewAsType(source, R.id.switch_enable_notify, "field 'switchNotifyNewMail'", SwitchCompat.class);
    target.switchSecuPassword = Utils.findRequiredViewAsType(source, R.id.switch_enable_sercu, "field 'switchSecuPassword'", SwitchCompat.class);
    // A view that is both a field and a click target is found once, then cast for the field, kept
    // for unbind(), and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_periodic_check_new_mail, "field 'tvPeriodicNewMail' and method 'onClick'");
    target.tvPeriodicNewMail = Utils.castView(view, R.id.tv_periodic_check_new_mail, "field 'tvPeriodicNewMail'", TextView.class);
    viewTvPeriodicNewMail = view;
    // Butterknife's debouncing listener drops a click that arrives before the previous one has
    // been re-enabled on the main looper, so a double tap reaches onClick once. Every listener
    // passes the same method the view, so the activity must branch on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ads, "field 'btnAds' and method 'onClick'");
    target.btnAds = Utils.castView(view, R.id.btn_ads, "field 'btnAds'", Button.class);
    viewBtnAds = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imgGift = Utils.findRequiredViewAsType(source, R.id.img_gift, "field 'imgGift'", ImageView.class);
    // Dividers and layouts are bound as plain View, so no cast check applies to them.
    target.divGiftAds = Utils.findRequiredView(source, R.id.divider_7, "field 'divGiftAds'");
    target.recoverEmailLayout = Utils.findRequiredView(source, R.id.recover_email_layout, "field 'recoverEmailLayout'");
    target.recoverEmailDivider = Utils.findRequiredView(source, R.id.divider_1, "field 'recoverEmailDivider'");
    target.txtEmailRecover = Utils.findRequiredViewAsType(source, R.id.email_recover, "field 'txtEmailRecover'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sercu_password, "field 'btn_sercu_password' and method 'onClick'");
    // btn_sercu_password is stored as plain View without a cast, as are btn_enable_avatar and
    // btn_enable_resize.
    target.btn_sercu_password = view;
    viewBtnSercuPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pro_app, "field 'btnPro' and method 'onClick'");
    target.btnPro = Utils.castView(view, R.id.btn_pro_app, "field 'btnPro'", Button.class);
    viewBtnPro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imgPro = Utils.findRequiredViewAsType(source, R.id.imgPro, "field 'imgPro'", ImageView.class);
    target.dividerPro = Utils.findRequiredView(source, R.id.divider_10, "field 'dividerPro'");
    target.tvState_Notification = Utils.findRequiredViewAsType(source, R.id.tvState_Notification, "field 'tvState_Notification'", TextView.class);
    target.tvState_autoBcc = Utils.findRequiredViewAsType(source, R.id.tvState_auto_bcc, "field 'tvState_autoBcc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_enable_avatar, "field 'btn_enable_avatar' and method 'onClick'");
    target.btn_enable_avatar = view;
    viewBtnEnableAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.switch_enable_avatar = Utils.findRequiredViewAsType(source, R.id.switch_enable_avatar, "field 'switch_enable_avatar'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.btn_enable_resize, "field 'btn_enable_resize' and method 'onClick'");
    target.btn_enable_resize = view;
    viewBtnEnableResize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.switch_enable_resize = Utils.findRequiredViewAsType(source, R.id.switch_enable_resize, "field 'switch_enable_resize'", SwitchCompat.class);
    // From here on, eight views take clicks only. The activity has no field for them, so the
    // reference kept in this binding is the only one.
    view = Utils.findRequiredView(source, R.id.btn_create_your_signature, "method 'onClick'");
    viewBtnCreateSignature = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_enable_notification, "method 'onClick'");
    viewBtnEnableNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_report, "method 'onClick'");
    viewBtnReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rate_app, "method 'onClick'");
    viewBtnRateApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share_app, "method 'onClick'");
    viewBtnShareApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_never_ask_confirm, "method 'onClick'");
    viewBtNeverAskConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more_apps, "method 'onClick'");
    viewBtnMoreApps = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bcc, "method 'onClick'");
    viewBtnBcc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target into a local before clearing the field. The nulling below can still reach
    // the activity, while a second unbind() finds null and throws.
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set, so the activity stops holding these views. Reading
    // any of them after unbinding gives null.
    target.mToolbar = null;
    target.viewBannerAds = null;
    target.tvCurrVersion = null;
    target.switchNotifyNewMail = null;
    target.switchSecuPassword = null;
    target.tvPeriodicNewMail = null;
    target.btnAds = null;
    target.imgGift = null;
    target.divGiftAds = null;
    target.recoverEmailLayout = null;
    target.recoverEmailDivider = null;
    target.txtEmailRecover = null;
    target.btn_sercu_password = null;
    target.btnPro = null;
    target.imgPro = null;
    target.dividerPro = null;
    target.tvState_Notification = null;
    target.tvState_autoBcc = null;
    target.btn_enable_avatar = null;
    target.switch_enable_avatar = null;
    target.btn_enable_resize = null;
    target.switch_enable_resize = null;

    // The anonymous listeners capture the constructor's target parameter, not the field, so they
    // would keep calling the activity after this.target is cleared. Setting each listener to null
    // cuts that link before the reference is dropped.
    viewTvPeriodicNewMail.setOnClickListener(null);
    viewTvPeriodicNewMail = null;
    viewBtnAds.setOnClickListener(null);
    viewBtnAds = null;
    viewBtnSercuPassword.setOnClickListener(null);
    viewBtnSercuPassword = null;
    viewBtnPro.setOnClickListener(null);
    viewBtnPro = null;
    viewBtnEnableAvatar.setOnClickListener(null);
    viewBtnEnableAvatar = null;
    viewBtnEnableResize.setOnClickListener(null);
    viewBtnEnableResize = null;
    viewBtnCreateSignature.setOnClickListener(null);
    viewBtnCreateSignature = null;
    viewBtnEnableNotification.setOnClickListener(null);
    viewBtnEnableNotification = null;
    viewBtnReport.setOnClickListener(null);
    viewBtnReport = null;
    viewBtnRateApp.setOnClickListener(null);
    viewBtnRateApp = null;
    viewBtnShareApp.setOnClickListener(null);
    viewBtnShareApp = null;
    viewBtNeverAskConfirm.setOnClickListener(null);
    viewBtNeverAskConfirm = null;
    viewBtnMoreApps.setOnClickListener(null);
    viewBtnMoreApps = null;
    viewBtnBcc.setOnClickListener(null);
    viewBtnBcc = null;
  }
}
