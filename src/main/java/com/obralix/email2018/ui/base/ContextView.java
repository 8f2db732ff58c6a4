/*
 * View contract that re-declares getContext2 from ContextProvider, adding no members.
 */
package com.obralix.email2018.ui.base;

import android.content.Context;

public interface ContextView extends ContextProvider {
    @Override
    Context getContext2();
}
