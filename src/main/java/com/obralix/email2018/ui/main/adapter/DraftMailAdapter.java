/*
 * Draft rows differ from the base mail list only in their first line, which names the recipients
 * under a draft label.
 */
package com.obralix.email2018.ui.main.adapter;

import android.content.Context;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.Email;

import java.util.List;

/**
 * Rows of the Drafts folder (type 4): marked as drafts, with their recipients. A tap opens the
 * composer (DraftMailFragment).
 */
public class DraftMailAdapter extends MailAdapter {

    public DraftMailAdapter(List<Email> emails, MailAdapterListener listener) {
        super(emails, listener);
    }

    @Override
    protected String getSenderText(Context context, Email email) {
        // getRecipientsText joins To and then Cc, for example "A, B, C", and the string resource
        // wraps the result.
        return context.getString(R.string.mail_row_draft, getRecipientsText(email));
    }
}
