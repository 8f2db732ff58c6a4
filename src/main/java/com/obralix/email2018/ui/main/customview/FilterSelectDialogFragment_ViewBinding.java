/*
 * ButterKnife-style binding for FilterSelectDialogFragment. The constructor looks up the four
 * buttons and the divider in the inflated view, writes them into the fragment's fields, hooks one
 * shared click listener to every button, and loads the eight active and normal icon drawables.
 * unbind nulls the fragment's view fields and removes the listeners, and it may run only once
 * because a second call throws. The drawable fields are left set by unbind.
 */
package com.obralix.email2018.ui.main.customview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;

/**
 * Binds the four filter buttons (each click goes to onClick), the unread divider and the
 * active/normal icons.
 */
public class FilterSelectDialogFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which also marks the bindings as cleared so that a second unbind throws.
   */
  private FilterSelectDialogFragment target;

  /**
   * These are kept apart from the fragment's fields so that unbind can still detach the click
   * listeners after clearing those fields.
   */
  private View btnAllView;
  private View btnUnreadView;
  private View btnFlaggedView;
  private View btnAttachmentView;

  public FilterSelectDialogFragment_ViewBinding(final FilterSelectDialogFragment target, View source) {
    this.target = target;

    // One debounced listener serves all four buttons and hands the clicked view to onClick, which
    // must tell the buttons apart by that view; rapid repeat clicks are ignored.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    // findRequiredView throws if the layout lacks this id, and the description string names the
    // field and method in that error.
    btnAllView = Utils.findRequiredView(source, R.id.btn_all, "field 'btnAll' and method 'onClick'");
    target.btnAll = Utils.castView(btnAllView, R.id.btn_all, "field 'btnAll'", Button.class);
    btnAllView.setOnClickListener(click);
    btnUnreadView = Utils.findRequiredView(source, R.id.btn_unread, "field 'btnUnread' and method 'onClick'");
    target.btnUnread = Utils.castView(btnUnreadView, R.id.btn_unread, "field 'btnUnread'", Button.class);
    btnUnreadView.setOnClickListener(click);
    // The divider gets no listener, so no saved view is needed to clean it up later.
    target.divUnread = Utils.findRequiredView(source, R.id.div_unread, "field 'divUnread'");
    btnFlaggedView = Utils.findRequiredView(source, R.id.btn_flagged, "field 'btnFlagged' and method 'onClick'");
    target.btnFlagged = Utils.castView(btnFlaggedView, R.id.btn_flagged, "field 'btnFlagged'", Button.class);
    btnFlaggedView.setOnClickListener(click);
    btnAttachmentView = Utils.findRequiredView(source, R.id.btn_attachment, "field 'btnAttachment' and method 'onClick'");
    target.btnAttachment = Utils.castView(btnAttachmentView, R.id.btn_attachment, "field 'btnAttachment'", Button.class);
    btnAttachmentView.setOnClickListener(click);

    // The icons are resolved through the source view's context, so they follow that context's
    // theme.
    Context context = source.getContext();
    target.icFolderActive = ContextCompat.getDrawable(context, R.drawable.ic_folder_active);
    target.icUnreadActive = ContextCompat.getDrawable(context, R.drawable.ic_unread_active);
    target.icFlagActive = ContextCompat.getDrawable(context, R.drawable.ic_flag_active);
    target.icAttachActive = ContextCompat.getDrawable(context, R.drawable.ic_attachments_active);
    target.icFolderNomal = ContextCompat.getDrawable(context, R.drawable.ic_folder_nomal);
    target.icUnreadNomal = ContextCompat.getDrawable(context, R.drawable.ic_unread_nomal);
    target.icFlagNomal = ContextCompat.getDrawable(context, R.drawable.ic_flag_nomal);
    target.icAttachNomal = ContextCompat.getDrawable(context, R.drawable.ic_attach_nomal);
  }

  @Override
  public void unbind() {
    FilterSelectDialogFragment target = this.target;
    // A second call fails loudly instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAll = null;
    target.btnUnread = null;
    target.divUnread = null;
    target.btnFlagged = null;
    target.btnAttachment = null;

    // Removing the listeners stops the button views from keeping the fragment reachable through
    // the click callback.
    btnAllView.setOnClickListener(null);
    btnAllView = null;
    btnUnreadView.setOnClickListener(null);
    btnUnreadView = null;
    btnFlaggedView.setOnClickListener(null);
    btnFlaggedView = null;
    btnAttachmentView.setOnClickListener(null);
    btnAttachmentView = null;
  }
}
