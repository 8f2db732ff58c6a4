package com.obralix.email2018.ui.main.viewmodel;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * Forwards each emitted value to target's setValue after casting it to a raw List.
 */
final class MailListObserver implements Observer {
    private final MediatorLiveData target;

    private MailListObserver(MediatorLiveData target) {
        this.target = target;
    }

    static Observer create(MediatorLiveData target) {
        return new MailListObserver(target);
    }

    @Override
    public void onChanged(@Nullable Object object) {
        // A null value passes through unchanged. The elements are not type-checked here.
        target.setValue((List) object);
    }
}
