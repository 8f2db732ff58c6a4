/*
 * Assigns the holder's two ImageViews and routes clicks on cv_container to the holder's onClick
 * through a DebouncingOnClickListener, which drops rapid repeat clicks. unbind nulls the fields
 * and detaches the listener. Because target is cleared first, a second unbind throws
 * IllegalStateException.
 */
package com.obralix.email2018.ui.theme;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;

public class ThemeAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ThemeAdapter.MyViewHolder target;

  private View containerView;

  public ThemeAdapter$MyViewHolder_ViewBinding(final ThemeAdapter.MyViewHolder target, View source) {
    this.target = target;

    View view;
    target.imvTheme = Utils.findRequiredViewAsType(source, R.id.img_theme, "field 'imvTheme'", ImageView.class);
    target.imvCoverSelect = Utils.findRequiredViewAsType(source, R.id.imv_cover_select, "field 'imvCoverSelect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cv_container, "method 'onClick'");
    // Keeps the container view so unbind can remove the click listener it set.
    containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ThemeAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvTheme = null;
    target.imvCoverSelect = null;

    // Removing the listener drops the listener's reference to the holder.
    containerView.setOnClickListener(null);
    containerView = null;
  }
}
