package com.obralix.email2018.util;

import com.obralix.email2018.data.imap.JavaMailHelper;
import com.obralix.email2018.data.remote.client.ApiCallback;

/**
 * Account helpers: the domain of an address, and the catch-up run once the mail connection is
 * back.
 */
public class AccountUtils2 {

    /** "example.org" for "me@example.org"; the text itself when it has no "@". */
    public static String getDomain(String email) {
        if (email == null) return "";
        return email.substring(email.lastIndexOf('@') + 1).trim();
    }

    /**
     * Sends what was queued while offline: the outbox, drafts, and the pending flag, move and
     * delete actions. As at app start, results are not awaited.
     */
    public static void refreshAllSettings() {
        JavaMailHelper helper = JavaMailHelper.clearFolderCache();
        ApiCallback<Boolean> ignore = CommonUtils.createEmptyCallback(Boolean.class);
        helper.sendOutbox(ignore);
        helper.replaceServerDrafts(ignore);
        helper.uploadDrafts(ignore);
        helper.applyPendingActions(ignore);
        helper.applyPendingDeletes(ignore);
    }
}
