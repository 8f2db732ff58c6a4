package com.obralix.email2018.ui.compose;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.ui.compose.customview.InputMoreMailsView;

/**
 * Binds the views of ComposeMailActivity and wires the two clickable ids to target.onClick.
 * ButterKnife finds this class for ReplyActivity and ForwardActivity too, through their superclass.
 */
public class ComposeMailActivity_ViewBinding implements Unbinder {
  private ComposeMailActivity target;

  private View viewShowDetailMail;

  private View viewClip;

  public ComposeMailActivity_ViewBinding(final ComposeMailActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.inputToMailsView = Utils.findRequiredViewAsType(source, R.id.input_to_mails_view, "field 'inputToMailsView'", InputMoreMailsView.class);
    target.inputCcMailsView = Utils.findRequiredViewAsType(source, R.id.input_cc_mails_view, "field 'inputCcMailsView'", InputMoreMailsView.class);
    target.inputBccMailsView = Utils.findRequiredViewAsType(source, R.id.input_bcc_mails_view, "field 'inputBccMailsView'", InputMoreMailsView.class);
    target.edtSubject = Utils.findRequiredViewAsType(source, R.id.edt_subject, "field 'edtSubject'", EditText.class);
    target.lnlAttachFiles = Utils.findRequiredViewAsType(source, R.id.lnl_attach_files, "field 'lnlAttachFiles'", LinearLayout.class);
    target.edtComposeMail = Utils.findRequiredViewAsType(source, R.id.edt_compose_mail, "field 'edtComposeMail'", EditText.class);
    target.edtMySignature = Utils.findRequiredViewAsType(source, R.id.edt_my_signature, "field 'edtMySignature'", EditText.class);
    target.lnlDetailMail = Utils.findRequiredView(source, R.id.lnl_detail_mail, "field 'lnlDetailMail'");
    target.wvDetailReplyMail = Utils.findRequiredViewAsType(source, R.id.wv_detail_reply_mail, "field 'wvDetailReplyMail'", WebView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.btn_show_detail_mail, "field 'btnShowDetailMail' and method 'onClick'");
    target.btnShowDetailMail = view;
    viewShowDetailMail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_clip, "method 'onClick'");
    viewClip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ComposeMailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.inputToMailsView = null;
    target.inputCcMailsView = null;
    target.inputBccMailsView = null;
    target.edtSubject = null;
    target.lnlAttachFiles = null;
    target.edtComposeMail = null;
    target.edtMySignature = null;
    target.btnShowDetailMail = null;
    target.lnlDetailMail = null;
    target.wvDetailReplyMail = null;

    viewShowDetailMail.setOnClickListener(null);
    viewShowDetailMail = null;
    viewClip.setOnClickListener(null);
    viewClip = null;
  }
}
