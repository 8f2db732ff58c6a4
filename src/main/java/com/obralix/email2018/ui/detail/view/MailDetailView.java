/*
 * View contract for showing one mail by id and folder, or an error.
 */
package com.obralix.email2018.ui.detail.view;

import com.obralix.email2018.ui.base.ContextView;

public interface MailDetailView extends ContextView {

    void showMail(String mailId, String mailFolder);

    void showError();
}
