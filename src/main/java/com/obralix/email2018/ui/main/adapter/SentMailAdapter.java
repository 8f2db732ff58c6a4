/*
 * Adds nothing to InboxMailAdapter: the list and listener go straight to its constructor, so these
 * rows look and behave exactly like the inbox's.
 */
package com.obralix.email2018.ui.main.adapter;

import com.obralix.email2018.data.model.Email;

import java.util.List;

/**
 * Rows of the local Outbox (type 6): mails waiting to be sent, shown with their recipients.
 */
public class SentMailAdapter extends InboxMailAdapter {

    public SentMailAdapter(List<Email> emails, MailAdapterListener listener) {
        super(emails, listener);
    }
}
