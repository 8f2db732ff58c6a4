/*
 * Holds the main screen's shared state: title and subtitle strings, the selected tab, and
 * observable account data. The constructor seeds title and subtitle from the stored current
 * account and string resources, then derives currentAccount from the database's account list by
 * case-insensitive address match and feeds it into selectedAccountData, which
 * getSelectedAccountData exposes read-only.
 */
package com.obralix.email2018.ui.main.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.support.annotation.NonNull;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.local.EmailDatabase;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.model.Pagination;

import java.util.HashMap;
import java.util.List;

public class MainViewModel extends AndroidViewModel {

    public MutableLiveData<String> title;
    public MutableLiveData<String> subtitle;

    public int selectedTab;

    private final LiveData<MailAccount> currentAccount;
    public final LiveData<List<MailAccount>> allAccounts;

    private final MediatorLiveData<MailAccount> selectedAccountData = new MediatorLiveData<>();
    private final MediatorLiveData<List<Email>> mailListData = new MediatorLiveData<>();
    public MutableLiveData<HashMap<String, Email>> mailsById;
    public MutableLiveData<Pagination> currentTheme;
    public String currentAccountEmail;

    public MainViewModel(@NonNull Application application) {
        super(application);
        // title holds the folder path the list works on: the account's inbox when one is stored,
        // the label only until the first account arrives (MainActivity.loadMailFolder).
        title = new MutableLiveData<>();
        MailAccount account = AccountManager.getCurrentAccount();
        title.setValue(AccountManager.isInvalidAccount(account) ? application.getString(R.string.inbox) : account.getInboxFolder());
        subtitle = new MutableLiveData<>();
        // The subtitle always starts as the inbox label, even when title holds an account's folder
        // path.
        subtitle.setValue(application.getString(R.string.inbox));
        mailsById = new MutableLiveData<>();
        currentTheme = new MutableLiveData<>();
        // The selected tab starts at index 1; callers change it directly through the public field.
        selectedTab = 1;

        EmailDatabase db = EmailLocalStore.getInstance().database;
        allAccounts = db.accountDao().observeAccounts();
        // Recomputed on each account-table emission while observed; yields null when no stored
        // account's address equals the current one ignoring case.
        currentAccount = Transformations.map(allAccounts, accounts -> {
            for (int i = 0; i < accounts.size(); i++) {
                if (AccountManager.getCurrentAccountEmail().equalsIgnoreCase(accounts.get(i).getEmail()))
                    return accounts.get(i);
            }
            return null;
        });

        // currentAccount is the only source wired into a mediator here.
        selectedAccountData.addSource(currentAccount, selectedAccountData::setValue);
    }

    /**
     * Returned as LiveData so callers can observe but not set the mediator.
     */
    public LiveData<MailAccount> getSelectedAccountData() {
        return selectedAccountData;
    }
}
