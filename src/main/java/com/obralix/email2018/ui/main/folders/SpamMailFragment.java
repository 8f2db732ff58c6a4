/*
 * Mail list screen with folder-type code 3 that defaults its folder name to the current account's
 * spam folder.
 */
package com.obralix.email2018.ui.main.folders;

import android.text.TextUtils;

import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.ui.main.MailFragment;

public class SpamMailFragment extends MailFragment
{
  @Override
  public String getFolderName() {
    return !TextUtils.isEmpty(super.getFolderName()) ? super.getFolderName() : AccountManager.getCurrentAccount().getSpamFolder();
  }

  @Override
  protected int getFolderType()
  {
    return 3;
  }

}
