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

    private final LiveData<MailAccount> currentMail;
    public final LiveData<List<MailAccount>> allMails;

    private final MediatorLiveData<MailAccount> selectedMailData = new MediatorLiveData<>();
    private final MediatorLiveData<List<Email>> mailListData = new MediatorLiveData<>();
    public MutableLiveData<HashMap<String, Email>> mailsById;
    public MutableLiveData<Pagination> listOptions;
    public String currentFolder;

    public MainViewModel(@NonNull Application application) {
        super(application);
        // title holds the folder path the list works on: the account's inbox when one is stored,
        // the label only until the first account arrives (MainActivity.loadMailFolder).
        title = new MutableLiveData<>();
        MailAccount account = AccountManager.getCurrentAccount();
        title.setValue(AccountManager.isInvalidAccount(account) ? application.getString(R.string.inbox) : account.getInboxFolder());
        subtitle = new MutableLiveData<>();
        subtitle.setValue(application.getString(R.string.inbox));
        mailsById = new MutableLiveData<>();
        listOptions = new MutableLiveData<>();
        // selectedTab starts at 1.
        selectedTab = 1;

        EmailDatabase db = EmailLocalStore.getInstance().database;
        allMails = db.accountDao().observeAccounts();
        // The account is matched the same way as in MailListViewModel: the current email is
        // compared ignoring case on every emission, and the result is null when nothing matches.
        currentMail = Transformations.map(allMails, mails -> {
            for (int i = 0; i < mails.size(); i++) {
                if (AccountManager.getCurrentAccountEmail().equalsIgnoreCase(mails.get(i).getEmail()))
                    return mails.get(i);
            }
            return null;
        });

        // currentMail is the only source wired into a mediator here.
        selectedMailData.addSource(currentMail, selectedMailData::setValue);
    }

    /**
     * The mediator is returned as plain LiveData, so callers cannot attach further sources.
     */
    public LiveData<MailAccount> getSelectedMailData() {
        return selectedMailData;
    }
}
