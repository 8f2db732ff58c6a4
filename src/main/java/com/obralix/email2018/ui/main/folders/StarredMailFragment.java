/*
 * Mail list screen with StarredMailAdapter and folder-type code 5. Its folder name comes from
 * MailFragment, or from the current account when MailFragment gives an empty one.
 */
package com.obralix.email2018.ui.main.folders;

import android.text.TextUtils;

import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.ui.main.MailFragment;
import com.obralix.email2018.ui.main.adapter.MailAdapter;
import com.obralix.email2018.ui.main.adapter.StarredMailAdapter;

import java.util.ArrayList;

public class StarredMailFragment extends MailFragment
{
  /**
   * An empty or null name from MailFragment is replaced by a folder name taken from the current
   * account.
   */
  @Override
  public String getFolderName() {
    return !TextUtils.isEmpty(super.getFolderName()) ? super.getFolderName() : AccountManager.getCurrentAccount().getTrashFolder();
  }

  @Override
  protected int getFolderType()
  {
    return 5;
  }

  @Override
  protected MailAdapter createAdapter(ArrayList<Email> listItems, MailAdapter.MailAdapterListener listener)
  {
    return new StarredMailAdapter(listItems, listener);
  }
}
