/*
 * Binds AllAccountDialog's views. It sets the accounts RecyclerView field and puts a debounced
 * click listener on the add-account row that forwards to the dialog's onClick. unbind runs through
 * the Unbinder the dialog keeps and calls in onDestroyView. It clears the field and the listener,
 * and a second call throws.
 */
package com.obralix.email2018.ui.customview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;

public class AllAccountDialog_ViewBinding implements Unbinder {
  private AllAccountDialog target;

  private View viewLnlAddAccount;

  public AllAccountDialog_ViewBinding(final AllAccountDialog target, View source) {
    this.target = target;

    View view;
    target.rvAllAccounts = Utils.findRequiredViewAsType(source, R.id.rv_accounts, "field 'rvAllAccounts'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.lnl_add_account, "method 'onClick'");
    viewLnlAddAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AllAccountDialog target = this.target;
    // target is set to null just below, so this check makes a repeated unbind fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAllAccounts = null;

    viewLnlAddAccount.setOnClickListener(null);
    viewLnlAddAccount = null;
  }
}
