/*
 * Uses the base mail rows but fills the first line with the mail's recipients rather than its
 * sender.
 */
package com.obralix.email2018.ui.main.adapter;

import android.content.Context;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.Email;

import java.util.List;

/**
 * Rows of the Sent folder (type 2): they name the recipients instead of the sender.
 */
public class InboxMailAdapter extends MailAdapter {

    public InboxMailAdapter(List<Email> emails, MailAdapterListener listener) {
        super(emails, listener);
    }

    @Override
    protected String getSenderText(Context context, Email email) {
        // With no To or Cc contacts the joined text is empty, and the resource is formatted with
        // an empty name.
        return context.getString(R.string.mail_row_to, getRecipientsText(email));
    }
}
