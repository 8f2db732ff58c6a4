/*
 * Mail list screen that reuses MailFragment unchanged except for reporting folder-type code 8.
 */
package com.obralix.email2018.ui.main.folders;

import com.obralix.email2018.ui.main.MailFragment;

public class ArchiveMailFragment extends MailFragment
{
  @Override
  protected int getFolderType()
  {
    return 8;
  }
}
