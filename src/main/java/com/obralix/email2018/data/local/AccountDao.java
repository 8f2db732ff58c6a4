/*
 * Declares the account table operations used elsewhere: insert returns the new row id, delete
 * removes one account, and observeAccounts gives a LiveData list of the stored accounts.
 */
package com.obralix.email2018.data.local;

import android.arch.lifecycle.LiveData;

import com.obralix.email2018.data.model.MailAccount;

import java.util.List;

/**
 * Account Data Access Object
 *
 */
public interface AccountDao {

    long insert(MailAccount account);

    void delete(MailAccount account);

    LiveData<List<MailAccount>> observeAccounts();
}
