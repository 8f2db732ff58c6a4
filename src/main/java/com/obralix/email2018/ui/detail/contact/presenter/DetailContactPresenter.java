/*
 * Builds a MailAccount from the display_contacts and email_contacts extras of an Intent and passes
 * it to the attached ContactListView.
 */
package com.obralix.email2018.ui.detail.contact.presenter;

import android.content.Intent;

import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.ui.base.BasePresenter;
import com.obralix.email2018.ui.detail.contact.model.ContactDetailModel;
import com.obralix.email2018.ui.detail.contact.list.ContactListView;

public class DetailContactPresenter extends BasePresenter<ContactListView> {

    private ContactDetailModel model;

    public DetailContactPresenter(ContactDetailModel model) {
        this.model = model;
    }

    public void loadContactFromIntent(Intent intent) {
        // A null intent shows nothing.
        if (intent != null) {
            // getStringExtra returns null for a missing extra, so the account may hold a null name
            // or email.
            String displayName = intent.getStringExtra("display_contacts");
            String emailAddress = intent.getStringExtra("email_contacts");
            MailAccount contact = new MailAccount();
            contact.setDisplayName(displayName);
            contact.setEmail(emailAddress);
            // The view must already be attached, because getView is used directly.
            getView().showContact(contact);
        }
    }
}
