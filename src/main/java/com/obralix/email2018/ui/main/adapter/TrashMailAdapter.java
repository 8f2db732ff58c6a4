/*
 * Changes only the date column of MailAdapter's rows: a mail with a positive snoozedTime shows a
 * localized "snoozed until" line built from that time, and every other mail keeps the parent's
 * date text.
 */
package com.obralix.email2018.ui.main.adapter;

import android.content.Context;
import android.text.format.DateUtils;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.Email;

import java.util.List;

/**
 * Rows of the local Snoozed folder (type 7): the date column shows when the mail comes back
 * (snoozedTime holds that time in ms).
 */
public class TrashMailAdapter extends MailAdapter {

    public TrashMailAdapter(List<Email> emails, MailAdapterListener listener) {
        super(emails, listener);
    }

    @Override
    protected String getDateText(Context context, Email email) {
        // Zero or a negative value means no snooze time is set, so the parent's usual date text is
        // used.
        if (email.snoozedTime <= 0) return super.getDateText(context, email);
        // The time is formatted in the device's locale with date, time and a short month name,
        // then put into the mail_row_snoozed_until string.
        return context.getString(R.string.mail_row_snoozed_until, DateUtils.formatDateTime(context, email.snoozedTime,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH));
    }
}
