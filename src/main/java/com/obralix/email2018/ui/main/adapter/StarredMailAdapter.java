/*
 * Passes the list and listener straight to MailAdapter and overrides nothing, so every row is
 * drawn and handled by MailAdapter's own code.
 */
package com.obralix.email2018.ui.main.adapter;

import com.obralix.email2018.data.model.Email;

import java.util.List;

/**
 * Rows of the Trash folder (type 5). A delete there removes the mail for good
 * (ActionWithMailHelper), the rows themselves look like the inbox's.
 */
public class StarredMailAdapter extends MailAdapter {

    public StarredMailAdapter(List<Email> emails, MailAdapterListener listener) {
        super(emails, listener);
    }
}
