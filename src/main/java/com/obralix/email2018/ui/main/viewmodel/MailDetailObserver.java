/*
 * Wraps a MediatorLiveData in a raw Observer that callers get only through create, so a source's
 * emissions reach the mediator; null passes the cast, while any other non-Email value throws
 * ClassCastException.
 */
package com.obralix.email2018.ui.main.viewmodel;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.obralix.email2018.data.model.Email;

/**
 * Forwards each emitted value to target's setValue after casting it to Email.
 */
final class MailDetailObserver implements Observer {
    private final MediatorLiveData target;

    private MailDetailObserver(MediatorLiveData target) {
        this.target = target;
    }

    static Observer create(MediatorLiveData target) {
        return new MailDetailObserver(target);
    }

    @Override
    public void onChanged(@Nullable Object object) {
        target.setValue((Email) object);
    }
}
