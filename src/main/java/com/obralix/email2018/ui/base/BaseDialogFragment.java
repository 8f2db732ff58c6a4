package com.obralix.email2018.ui.base;

import android.os.Bundle;

public class BaseDialogFragment extends android.support.v4.app.h {

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Runs after super.a, and every subclass, DelayedTaskFragment included, inherits this
        // call.
        a(1, h());
    }
}
