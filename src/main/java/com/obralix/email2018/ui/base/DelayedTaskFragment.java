package com.obralix.email2018.ui.base;

import android.os.Handler;

public class DelayedTaskFragment extends BaseDialogFragment {
    @Override
    public void dismiss() {
        // Runs super.dismiss() 150 ms later on this thread's looper. Exceptions thrown then are only
        // printed.
        new Handler().postDelayed(() -> {
            try {
                super.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 150);
    }
}
