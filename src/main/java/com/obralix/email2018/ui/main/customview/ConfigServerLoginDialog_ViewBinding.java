/*
 * Wires ConfigServerLoginDialog's annotated fields and click methods to the views in a given
 * layout root, and undoes that wiring on request. The constructor looks up each required view by
 * id, casts it into the dialog's field, and attaches click listeners that call signIn or onClick.
 * unbind reverses every step once.
 */
package com.obralix.email2018.ui.main.customview;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.ui.signin.customview.SplashScreenView;

/**
 * Keeps the three clicked views so unbind can detach their listeners after the target's fields are
 * cleared.
 */
public class ConfigServerLoginDialog_ViewBinding implements Unbinder {
  private ConfigServerLoginDialog target;

  private View viewSignIn;
  private View viewBack;
  private View viewShowPassword;

  public ConfigServerLoginDialog_ViewBinding(final ConfigServerLoginDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field description if the id is absent or of the
    // wrong type, so a layout change that drops one of these views breaks binding at once.
    target.tvLoginFailed = Utils.findRequiredViewAsType(source, R.id.tv_login_failed, "field 'tvLoginFailed'", TextView.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edtEmail'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    target.edtImapHost = Utils.findRequiredViewAsType(source, R.id.edt_host, "field 'edtImapHost'", EditText.class);
    target.edtImapPort = Utils.findRequiredViewAsType(source, R.id.edt_port, "field 'edtImapPort'", EditText.class);
    target.edtSmtpHost = Utils.findRequiredViewAsType(source, R.id.edt_out_host, "field 'edtSmtpHost'", EditText.class);
    target.edtSmtpPort = Utils.findRequiredViewAsType(source, R.id.edt_out_port, "field 'edtSmtpPort'", EditText.class);
    target.swStartTls = Utils.findRequiredViewAsType(source, R.id.switch_out_ssl, "field 'swStartTls'", SwitchCompat.class);
    target.splashScreenView = Utils.findRequiredViewAsType(source, R.id.splash_screen_view, "field 'splashScreenView'", SplashScreenView.class);
    view = Utils.findRequiredView(source, R.id.btn_sign_in, "method 'signIn'");
    viewSignIn = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeat clicks, which keeps a double
    // tap from starting two sign-ins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.signIn();
      }
    });
    // Back and show-password share the target's single onClick(View), which tells them apart by
    // the view id it receives.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_show_password, "method 'onClick'");
    viewShowPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Taking target into a local and nulling the field first makes a second call hit the
   * IllegalStateException. Removing the listeners stops the views from keeping the dialog
   * reachable.
   */
  @Override
  public void unbind() {
    ConfigServerLoginDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLoginFailed = null;
    target.edtEmail = null;
    target.edtPassword = null;
    target.edtImapHost = null;
    target.edtImapPort = null;
    target.edtSmtpHost = null;
    target.edtSmtpPort = null;
    target.swStartTls = null;
    target.splashScreenView = null;

    viewSignIn.setOnClickListener(null);
    viewSignIn = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewShowPassword.setOnClickListener(null);
    viewShowPassword = null;
  }
}
