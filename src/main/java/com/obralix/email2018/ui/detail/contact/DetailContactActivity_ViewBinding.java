/*
 * Binds DetailContactActivity's views and click handlers. The constructor looks up each required
 * view in source, assigns it to the activity's field and attaches debouncing listeners that route
 * thumbnail, address and search clicks to target.onClick. unbind reverses this by clearing the
 * fields and listeners. It can run only once, because a second call finds target null and throws
 * IllegalStateException.
 */
package com.obralix.email2018.ui.detail.contact;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;

public class DetailContactActivity_ViewBinding implements Unbinder {
  private DetailContactActivity target;

  private View thumbnailView;

  private View addressView;

  private View searchView;

  public DetailContactActivity_ViewBinding(DetailContactActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    // One lookup serves as both the field and the click source, and the description names both
    // uses for the error raised when the view is missing.
    View thumbnailView = Utils.findRequiredView(source, R.id.imv_thumbnail, "field 'imvThumbnail' and method 'onClick'");
    target.imvThumbnail = Utils.castView(thumbnailView, R.id.imv_thumbnail, "field 'imvThumbnail'", ImageView.class);
    this.thumbnailView = thumbnailView;
    thumbnailView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvDisplayName = Utils.findRequiredViewAsType(source, R.id.tv_display_name, "field 'tvDisplayName'", TextView.class);
    View addressView = Utils.findRequiredView(source, R.id.tv_address_mail, "field 'tvAddressMail' and method 'onClick'");
    target.tvAddressMail = Utils.castView(addressView, R.id.tv_address_mail, "field 'tvAddressMail'", TextView.class);
    this.addressView = addressView;
    addressView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
    // The search button has no field in the activity, only a listener, and it is kept in
    // searchView so that unbind can remove the listener.
    View searchView = Utils.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    this.searchView = searchView;
    searchView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DetailContactActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw instead of clearing the bindings
    // twice.
    this.target = null;

    target.mToolbar = null;
    target.imvThumbnail = null;
    target.tvDisplayName = null;
    target.tvAddressMail = null;
    target.viewBannerAds = null;

    // Each listener captures target, so removing them stops the views from holding the activity.
    thumbnailView.setOnClickListener(null);
    thumbnailView = null;
    addressView.setOnClickListener(null);
    addressView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
