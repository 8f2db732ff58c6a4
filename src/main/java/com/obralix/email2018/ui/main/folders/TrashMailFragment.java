/*
 * Mail list screen with TrashMailAdapter and folder-type code 7. It overrides syncing and paging
 * so they never fetch mail: a sync only hides the refresh bar, and load-more does nothing.
 */
package com.obralix.email2018.ui.main.folders;

import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.ui.main.MailFragment;
import com.obralix.email2018.ui.main.adapter.MailAdapter;
import com.obralix.email2018.ui.main.adapter.TrashMailAdapter;

import java.util.ArrayList;

public class TrashMailFragment extends MailFragment
{
  /**
   * Ignores the account and just hides the horizontal refresh indicator, so a refresh ends
   * immediately.
   */
  @Override
  public void syncEmails(MailAccount account)
  {
    hideHorizontalRefresh();
  }

  @Override
  protected void onLoadMore(int page, int pageSize)
  {
  }

  @Override
  protected int getFolderType()
  {
    return 7;
  }

  @Override
  protected MailAdapter createAdapter(ArrayList<Email> listItems, MailAdapter.MailAdapterListener listener)
  {
    return new TrashMailAdapter(listItems, listener);
  }
}
