/*
 * Binding for FolderSelector's title and button container. The constructor looks both up by id and
 * fails if either is missing or of another type. unbind nulls them once, and a second call throws.
 * No listeners are set, so there is nothing else to release.
 */
package com.obralix.email2018.ui.main.customview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;

/**
 * Binds the folder picker's title and button container; SearchFolderSelector binds through it
 * too.
 */
public class FolderSelector_ViewBinding implements Unbinder {
  private FolderSelector target;

  public FolderSelector_ViewBinding(FolderSelector target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_folder_selector_title, "field 'tvTitle'", TextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.ll_folder_selector_container, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FolderSelector target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.linearLayout = null;
  }
}
