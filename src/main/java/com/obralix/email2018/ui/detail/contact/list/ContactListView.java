/*
 * View contract for a contact list that is asked to show one mail account.
 */
package com.obralix.email2018.ui.detail.contact.list;

import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.ui.base.ContextView;

public interface ContactListView extends ContextView {
    void showContact(MailAccount mailAccount);
}
