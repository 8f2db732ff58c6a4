/*
 * Binding for FirstConditionSearchView. The constructor fills the spinner and arrow fields from
 * the inflated view and wires the arrow to onArrowClicked through a debounced listener. unbind
 * clears those fields and the listener, and it may run only once.
 */
package com.obralix.email2018.ui.main.customview;

import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;

/**
 * Binds the search-type spinner and the arrow button; an arrow click calls onArrowClicked.
 */
public class FirstConditionSearchView_ViewBinding implements Unbinder {
  private FirstConditionSearchView target;

  /**
   * Kept so that unbind can remove the click listener after the view's own field has been nulled.
   */
  private View arrowView;

  public FirstConditionSearchView_ViewBinding(final FirstConditionSearchView target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or is not an AppCompatSpinner.
    target.spSearchType = Utils.findRequiredViewAsType(source, R.id.sp_search_type, "field 'spSearchType'", AppCompatSpinner.class);
    view = Utils.findRequiredView(source, R.id.btn_arrow, "field 'btnArrow' and method 'onArrowClicked'");
    target.btnArrow = Utils.castView(view, R.id.btn_arrow, "field 'btnArrow'", ImageButton.class);
    arrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArrowClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FirstConditionSearchView target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spSearchType = null;
    target.btnArrow = null;

    arrowView.setOnClickListener(null);
    arrowView = null;
  }
}
