/*
 * Binds the text field, the search button and both condition panels into a SearchView, and sends
 * clicks on the search and close buttons to its onViewClicked, which switches on the view id. The
 * close button has no field on SearchView and is kept only here so unbind can detach it.
 */
package com.obralix.email2018.ui.main.customview;

import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;

public class SearchView_ViewBinding implements Unbinder {
  private SearchView target;

  private View btnSearchView;
  private View btnCloseView;

  public SearchView_ViewBinding(final SearchView target, View source) {
    this.target = target;

    View view;
    target.mEdtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'mEdtSearch'", AppCompatAutoCompleteTextView.class);
    // The search button is stored as a plain View with no cast, both on the target and locally for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onViewClicked'");
    target.mBtnSearch = view;
    btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.firstConditionSearch = Utils.findRequiredViewAsType(source, R.id.first_condition_search, "field 'firstConditionSearch'", FirstConditionSearchView.class);
    target.secondConditionSearch = Utils.findRequiredViewAsType(source, R.id.second_condition_search, "field 'secondConditionSearch'", SecondConditionSearchView.class);
    // Only the click method is bound for close, so a missing id produces an error that names just
    // that method.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onViewClicked'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchView target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdtSearch = null;
    target.mBtnSearch = null;
    target.firstConditionSearch = null;
    target.secondConditionSearch = null;

    // Detaching these listeners ends the buttons' references to the SearchView.
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
