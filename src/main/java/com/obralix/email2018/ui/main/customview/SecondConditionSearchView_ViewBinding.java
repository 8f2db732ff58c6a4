/*
 * Binds the two checkboxes and the folder label into a SecondConditionSearchView. A tap on the
 * label calls the panel's onViewClicked, which takes no view argument, so the clicked view is
 * dropped.
 */
package com.obralix.email2018.ui.main.customview;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;

public class SecondConditionSearchView_ViewBinding implements Unbinder {
  private SecondConditionSearchView target;

  private View folderView;

  public SecondConditionSearchView_ViewBinding(final SecondConditionSearchView target,
      View source) {
    this.target = target;

    View view;
    target.cbUnread = Utils.findRequiredViewAsType(source, R.id.ckb_unread, "field 'cbUnread'", AppCompatCheckBox.class);
    target.cbFlagged = Utils.findRequiredViewAsType(source, R.id.ckb_flagged, "field 'cbFlagged'", AppCompatCheckBox.class);
    // The label is used both as a field and as a click source, so it is found once and then cast
    // to TextView for the field.
    view = Utils.findRequiredView(source, R.id.tv_folder, "field 'tvFolder' and method 'onViewClicked'");
    target.tvFolder = Utils.castView(view, R.id.tv_folder, "field 'tvFolder'", TextView.class);
    folderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SecondConditionSearchView target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbUnread = null;
    target.cbFlagged = null;
    target.tvFolder = null;

    // The label's listener is detached only after the target's fields are cleared, using the
    // separately kept view.
    folderView.setOnClickListener(null);
    folderView = null;
  }
}
