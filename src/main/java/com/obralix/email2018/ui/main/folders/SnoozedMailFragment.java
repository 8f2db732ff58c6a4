/*
 * Inbox-style mail list that takes the snoozed-email map from Paper storage and runs each incoming
 * list through CommonUtils.excludeExisting against it before MailFragment shows it. It also
 * scrolls to the top once whenever a new email has been flagged as received, then clears that
 * flag.
 */
package com.obralix.email2018.ui.main.folders;

import android.text.TextUtils;

import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.ui.main.MailFragment;
import com.obralix.email2018.util.CollectionUtils;
import com.obralix.email2018.util.CommonUtils;

import io.paperdb.Paper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnoozedMailFragment extends MailFragment
{
  @Override
  public String getFolderName() {
    return !TextUtils.isEmpty(super.getFolderName()) ? super.getFolderName() : AccountManager.getCurrentAccount().getInboxFolder();
  }

  @Override
  protected void onListEmailsChanged(List<Email> listEmails) {
    // Reading with an empty-map default means that when nothing has been stored yet, the list
    // passes through unfiltered.
    Map<String, Long> snoozedEmailIds = Paper.book().read("KEY_MAP_SNOOZED_EMAIL_IDS", new HashMap<String, Long>());
    // Filtering runs only when both the list and the map are non-empty, so excludeExisting is
    // never handed an empty or null collection from here.
    listEmails = !CollectionUtils.isEmpty(listEmails) && !CollectionUtils.isEmpty(snoozedEmailIds) ? CommonUtils.excludeExisting(listEmails, snoozedEmailIds) : listEmails;
    super.onListEmailsChanged(listEmails);

    // Writing false after scrolling makes each stored new-email flag cause only one scroll.
    if (Paper.book().read("KEY_NEW_EMAIL_RECEIVED", false)) {
      scrollToTop();
      Paper.book().write("KEY_NEW_EMAIL_RECEIVED", false);
    }
  }

  @Override
  protected int getFolderType()
  {
    return 1;
  }
}
