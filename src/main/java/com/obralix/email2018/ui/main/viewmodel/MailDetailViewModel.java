/*
 * Exposes one stored email, picked by account address and id, as observable data for a detail
 * screen. The Factory carries those two strings into the constructor, which opens a local-store
 * observation through loadDetail and wires it into detailData, the mediator the screen observes.
 */
package com.obralix.email2018.ui.main.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.data.model.Email;

public class MailDetailViewModel extends AndroidViewModel {

    private LiveData<Email> detailSource;

    private final MediatorLiveData<Email> detailData = new MediatorLiveData<>();

    public MailDetailViewModel(@NonNull Application application, String email, String uidl) {
        super(application);
        loadDetail(email, uidl);
        // Must follow loadDetail, which assigns detailSource; calling loadDetail later only
        // replaces the field, and detailData stays attached to the source added here.
        detailData.addSource(detailSource, detailData::setValue);
    }

    public void loadDetail(String currentAccount, String uid) {
        detailSource = EmailLocalStore.getInstance().observeEmail(currentAccount, uid);
    }

    public MediatorLiveData<Email> getDetailData() {
        return detailData;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private Application application;
        private String accountEmail;
        private String mailId;

        public Factory(@NonNull Application application, String accountEmail, String mailId) {
            this.application = application;
            this.accountEmail = accountEmail;
            this.mailId = mailId;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored, so this factory yields a MailDetailViewModel whatever class
            // is requested.
            return (T) new MailDetailViewModel(application, accountEmail, mailId);
        }
    }
}
