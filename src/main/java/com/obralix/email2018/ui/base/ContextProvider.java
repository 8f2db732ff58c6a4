package com.obralix.email2018.ui.base;

import android.content.Context;

/**
 * Source of a Context for presenters. It may return null, which BasePresenter.getString
 * tolerates.
 */
public interface ContextProvider {
    Context getContext2();
}
