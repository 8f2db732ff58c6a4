/*
 * Connects an attachment row's holder to its inflated view. The constructor looks up the
 * thumbnail, name and size views by id, stores them in the holder's fields, and routes clicks on
 * the container card to the holder's onClick. unbind() reverses this, so it must run after the
 * constructor and only once.
 */
package com.obralix.email2018.ui.detail.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;

public class AttachFilesReceiveAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AttachFilesReceiveAdapter.MyViewHolder target;

  private View viewContainer;

  /**
   * Each findRequired call throws if its id is absent from source, so the row layout must contain
   * all four ids. The debouncing listener filters out rapid repeat taps before they reach onClick.
   */
  public AttachFilesReceiveAdapter$MyViewHolder_ViewBinding(
      final AttachFilesReceiveAdapter.MyViewHolder target, View source) {
    this.target = target;

    View view;
    target.imvThumbnail = Utils.findRequiredViewAsType(source, R.id.imv_thumbnail, "field 'imvThumbnail'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvFileName'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_size_file, "field 'tvFileSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cv_container, "method 'onClick'");
    viewContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clearing target first makes a second call throw. The holder's fields and the container's click
   * listener are then released, so the views no longer reference the holder.
   */
  @Override
  public void unbind() {
    AttachFilesReceiveAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvThumbnail = null;
    target.tvFileName = null;
    target.tvFileSize = null;

    viewContainer.setOnClickListener(null);
    viewContainer = null;
  }
}
