/*
 * Adapts a MediatorLiveData into a raw Observer, built only through create, so any LiveData can
 * push its values into the mediator; null passes the cast, but any other non-MailAccount value
 * throws ClassCastException in onChanged.
 */
package com.obralix.email2018.ui.main.viewmodel;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.obralix.email2018.data.model.MailAccount;

/**
 * Forwards each emitted value to target's setValue after casting it to MailAccount.
 */
final class CurrentMailObserver implements Observer {
    private final MediatorLiveData target;

    private CurrentMailObserver(MediatorLiveData target) {
        this.target = target;
    }

    static Observer create(MediatorLiveData target) {
        return new CurrentMailObserver(target);
    }

    @Override
    public void onChanged(@Nullable Object object) {
        target.setValue((MailAccount) object);
    }
}
