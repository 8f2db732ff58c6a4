package com.obralix.email2018.ui.base;

import android.os.Bundle;

public class BaseDialogFragment extends android.support.v4.app.DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, and every subclass, DelayedTaskFragment included, inherits this
        // call.
        setStyle(STYLE_NO_TITLE, getTheme());
    }
}
