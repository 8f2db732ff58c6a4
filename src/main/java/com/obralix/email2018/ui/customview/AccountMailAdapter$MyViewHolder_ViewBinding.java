/*
 * Connects a MyViewHolder to its row layout. The constructor finds each required view by id and
 * stores it in the holder's fields. It also puts debounced click listeners on the card container
 * and the remove button, and both forward to the holder's onClick. unbind undoes all of this. It
 * can only run once, because target is set to null first and a second call throws.
 */
package com.obralix.email2018.ui.customview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AccountMailAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AccountMailAdapter.MyViewHolder target;

  /**
   * The card container view is kept so that unbind can remove the click listener set on it.
   */
  private View viewCvContainer;

  /**
   * The remove button view is kept for the same reason: unbind must clear its listener.
   */
  private View viewBtnRemove;

  public AccountMailAdapter$MyViewHolder_ViewBinding(final AccountMailAdapter.MyViewHolder target, View source) {
    this.target = target;

    View view;
    target.rltContainer = Utils.findRequiredView(source, R.id.rlt_container, "field 'rltContainer'");
    target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tv_full_name, "field 'tvFullName'", TextView.class);
    target.tvEmailAddress = Utils.findRequiredViewAsType(source, R.id.tv_email_address, "field 'tvEmailAddress'", TextView.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", CircleImageView.class);
    target.imvAvatarLetter = Utils.findRequiredViewAsType(source, R.id.imv_avatar_letter, "field 'imvAvatarLetter'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cv_container, "method 'onClick'");
    viewCvContainer = view;
    // Both listeners call the same holder method, and the holder tells the two views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remove, "method 'onClick'");
    viewBtnRemove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AccountMailAdapter.MyViewHolder target = this.target;
    // This check is what makes unbind single-use. The second call finds target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rltContainer = null;
    target.tvFullName = null;
    target.tvEmailAddress = null;
    target.imgAvatar = null;
    target.imvAvatarLetter = null;

    // Removing the listeners stops the views from holding references back to the holder through
    // the anonymous classes.
    viewCvContainer.setOnClickListener(null);
    viewCvContainer = null;
    viewBtnRemove.setOnClickListener(null);
    viewBtnRemove = null;
  }
}
