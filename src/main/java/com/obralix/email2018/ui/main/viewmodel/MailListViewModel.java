/*
 * Builds the email list for one folder of the current account, filtered by a FilterType the screen
 * sets in mailFilter. The constructor runs loadMails, which seeds the filter with ALL and builds
 * two derived streams from the local database: the current account matched out of all stored
 * accounts, and a list that re-queries the email table whenever mailFilter changes. Both are then
 * attached to mediators, of which only the list one has a getter; the Factory supplies the folder
 * arguments.
 */
package com.obralix.email2018.ui.main.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.obralix.email2018.common.FilterType;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.local.EmailDatabase;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.util.LogUtils2;

import java.util.List;

public class MailListViewModel extends AndroidViewModel {
    private final MediatorLiveData<MailAccount> selectedAccountData = new MediatorLiveData<>();
    private final MediatorLiveData<List<Email>> mailListData = new MediatorLiveData<>();

    public MutableLiveData<FilterType> mailFilter;

    public LiveData<MailAccount> selectedAccount;
    private LiveData<List<MailAccount>> allAccounts;
    private LiveData<List<Email>> mailList;

    public MailListViewModel(@NonNull Application application, String folderName, int folderType) {
        super(application);
        mailFilter = new MutableLiveData<>();
        // loadMails assigns selectedAccount and mailList, so it has to come before the two addSource
        // calls below.
        loadMails(folderName, folderType);

        selectedAccountData.addSource(selectedAccount, selectedAccountData::setValue);
        mailListData.addSource(mailList, mailListData::setValue);
    }

    public void loadMails(String folderName, int folderType) {
        // Set before the switchMap below exists, so the first query runs with ALL once the list is
        // observed.
        mailFilter.setValue(FilterType.ALL);
        EmailDatabase db = EmailLocalStore.getInstance().database;
        allAccounts = db.accountDao().observeAccounts();
        // Matches case-insensitively against the current account address, so an address differing
        // only in letter case still matches; with no match, or an empty account list, the result
        // is null.
        selectedAccount = Transformations.map(allAccounts, accounts -> {
            for (int i = 0; i < accounts.size(); i++) {
                if (AccountManager.getCurrentAccountEmail().equalsIgnoreCase(accounts.get(i).getEmail()))
                    return accounts.get(i);
            }
            return null;
        });
        // Each new filter value swaps in a fresh database query; returning null leaves the last
        // emitted list in place rather than clearing it.
        mailList = Transformations.switchMap(mailFilter, filter -> {
            MailAccount currAcc = AccountManager.getCurrentAccount();
            if (!AccountManager.isInvalidAccount(currAcc)) {
                String email = currAcc.getEmail();
                // folderType picks which of the account's folders this list shows.
                String folder = AccountManager.getAccountField(currAcc, folderType, folderName);
                LogUtils2.logInfo("AnnaK", "MailListViewModel folderName : " + folder);
                // A null filter is treated like ALL; a value outside the four handled ones falls
                // through to the null below.
                if (filter == null || filter.equals(FilterType.ALL)) {
                    return db.emailDao().observeEmailsByFolder(email, folder);
                } else if (filter.equals(FilterType.UN_READ)) {
                    return db.emailDao().observeUnreadEmails(email, folder);
                } else if (filter.equals(FilterType.FLAGGED)) {
                    return db.emailDao().observeFlaggedEmails(email, folder);
                } else if (filter.equals(FilterType.WITH_ATTACHMENTS)) {
                    return db.emailDao().observeEmailsWithAttachments(email, folder);
                }
            }
            // Reached for an invalid current account or an unhandled filter.
            return null;
        });
    }

    public MediatorLiveData<List<Email>> getMailListData() {
        return mailListData;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private Application application;
        private String folderName;
        private int folderType;

        public Factory(@NonNull Application application, String folderName, int folderType) {
            this.application = application;
            this.folderName = folderName;
            this.folderType = folderType;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored; the stored folder name and type are passed through unchanged.
            return (T) new MailListViewModel(application, folderName, folderType);
        }
    }
}
