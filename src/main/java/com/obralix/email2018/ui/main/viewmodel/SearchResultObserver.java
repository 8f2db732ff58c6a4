package com.obralix.email2018.ui.main.viewmodel;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * Forwards each emitted value to target's setValue after casting it to a raw List.
 */
final class SearchResultObserver implements Observer {
    private final MediatorLiveData target;

    private SearchResultObserver(MediatorLiveData target) {
        this.target = target;
    }

    static Observer create(MediatorLiveData target) {
        return new SearchResultObserver(target);
    }

    @Override
    public void onChanged(@Nullable Object object) {
        // A null value passes through unchanged. Element types are not checked by this cast.
        target.setValue((List) object);
    }
}
