/*
 * Assigns the activity's frm_container FrameLayout to frmContainer when constructed and clears it
 * on unbind. Because target is nulled first, a second unbind throws IllegalStateException.
 */
package com.obralix.email2018.ui.signin;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;

public class SignInHomeActivity_ViewBinding implements Unbinder {
  private SignInHomeActivity target;

  public SignInHomeActivity_ViewBinding(SignInHomeActivity target, View source) {
    this.target = target;

    target.frmContainer = Utils.findRequiredViewAsType(source, R.id.frm_container, "field 'frmContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SignInHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frmContainer = null;
  }
}
