/*
 * Mail list screen that supplies InboxMailAdapter and folder-type code 2 to MailFragment. It takes
 * its folder name from MailFragment, or from the current account when that is empty.
 */
package com.obralix.email2018.ui.main.folders;

import android.text.TextUtils;

import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.ui.main.MailFragment;
import com.obralix.email2018.ui.main.adapter.InboxMailAdapter;
import com.obralix.email2018.ui.main.adapter.MailAdapter;

import java.util.ArrayList;

public class InboxMailFragment extends MailFragment
{
  /**
   * A non-empty name from MailFragment wins; only an empty or null one falls back to a folder name
   * from the current account.
   */
  @Override
  public String getFolderName() {
    return !TextUtils.isEmpty(super.getFolderName()) ? super.getFolderName() : AccountManager.getCurrentAccount().getSentFolder();
  }

  @Override
  protected int getFolderType()
  {
    return 2;
  }

  @Override
  protected MailAdapter createAdapter(ArrayList<Email> listItems, MailAdapter.MailAdapterListener listener)
  {
    return new InboxMailAdapter(listItems, listener);
  }
}
