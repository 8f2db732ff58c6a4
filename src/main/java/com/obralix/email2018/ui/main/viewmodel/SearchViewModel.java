/*
 * Runs a local email search driven by five observable parameters: filter type, unread-only,
 * flagged-only, keyword and folder. initState creates the holders and defaults; createSearchSource
 * then merges every parameter into searchPending, and each change there re-runs the query through
 * switchMap, whose result feeds searchResults. No query runs until every parameter has a value,
 * and folderName starts without one.
 */
package com.obralix.email2018.ui.main.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.support.annotation.NonNull;

import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.util.CommonUtils;

import java.util.List;

public class SearchViewModel extends AndroidViewModel {
    private LiveData<List<Email>> searchSource;

    public MutableLiveData<Integer> filterType;
    public MutableLiveData<Boolean> unreadOnly;
    public MutableLiveData<Boolean> flaggedOnly;
    public MutableLiveData<String> keyword;
    public MutableLiveData<String> folderName;
    public MediatorLiveData<List<Email>> searchResults;

    private MediatorLiveData<Boolean> searchPending;

    public SearchViewModel(@NonNull Application application) {
        super(application);

        // Must come first: createSearchSource attaches the holders it creates as mediator sources.
        initState();

        searchSource = createSearchSource();
        searchResults.addSource(searchSource, searchResults::setValue);
    }

    private void initState() {
        filterType = new MutableLiveData<>();
        unreadOnly = new MutableLiveData<>();
        flaggedOnly = new MutableLiveData<>();
        keyword = new MutableLiveData<>();
        searchSource = new MutableLiveData<>();
        folderName = new MutableLiveData<>();
        searchResults = new MediatorLiveData<>();
        searchPending = new MediatorLiveData<>();

        // Defaults for four parameters; folderName gets none, so canSearch stays false until a
        // caller sets a folder.
        filterType.setValue(0);
        unreadOnly.setValue(false);
        flaggedOnly.setValue(false);
        keyword.setValue("");
    }

    private LiveData<List<Email>> createSearchSource() {
        // Any change of a search parameter triggers a new query
        searchPending.addSource(filterType, integer -> searchPending.setValue(true));
        // The emitted value is ignored; switchMap re-runs on every emission of searchPending, so a
        // constant true is enough to retrigger.
        searchPending.addSource(unreadOnly, aBoolean -> searchPending.setValue(true));
        searchPending.addSource(flaggedOnly, aBoolean -> searchPending.setValue(true));
        searchPending.addSource(keyword, s -> searchPending.setValue(true));
        searchPending.addSource(folderName, s -> searchPending.setValue(true));
        return Transformations.switchMap(searchPending, aBoolean -> {
            MailAccount currAcc = AccountManager.getCurrentAccount();
            if (canSearch()) {
                assert filterType != null;
                Integer type = filterType.getValue();
                assert type != null;
                assert unreadOnly.getValue() != null;
                assert flaggedOnly.getValue() != null;
                // Type 0 searches every field; 1 only the sender, 2 only the subject.
                boolean fromSender = type == 0 || type == 1;
                boolean fromSubject = type == 0 || type == 2;
                boolean fromBody = type == 0 || type == 3;
                // queryEmails takes (sender, recipients, subject) flags; the local store has no
                // body to search, so only type 0 adds the recipients.
                return EmailLocalStore.getInstance().queryEmails(currAcc.getEmail(), folderName.getValue(), keyword.getValue(),
                        fromSender, type == 0, fromSubject, unreadOnly.getValue(), flaggedOnly.getValue(), false, -1, -1);
            }
            // When a parameter lacks a value, no new source is attached and searchResults keeps
            // its last list.
            return null;
        });
    }

    /**
     * Passes the five holders, then their current values, to CommonUtils.areNotNull; the query
     * runs only when both calls return true.
     */
    private boolean canSearch() {
        return CommonUtils.areNotNull(folderName, filterType, unreadOnly, keyword, flaggedOnly)
                && CommonUtils.areNotNull(folderName.getValue(), filterType.getValue(), unreadOnly.getValue(), keyword.getValue(), flaggedOnly.getValue());
    }
}
