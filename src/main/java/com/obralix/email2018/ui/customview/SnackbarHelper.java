/*
 * Shows one undo snackbar at a time through a static field, and each new call dismisses the
 * previous one. The callback gets onUndo when the action is tapped, or onDismissed for any other
 * way the snackbar closes.
 */
package com.obralix.email2018.ui.customview;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.util.LogUtils2;

public class SnackbarHelper {
    public interface SnackbarCallback {
        void onDismissed();

        void onUndo();
    }

    private static Snackbar snackbar;

    public static void showUndoSnackbar(View view, String message, SnackbarCallback callback) {
        // Dismissing the current snackbar lets its own callback deliver onDismissed for the
        // previous message.
        dismissSnackbar();

        snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                .setAction(R.string.action_undo, v -> callback.onUndo())
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        LogUtils2.logErrorObjects("SnackBarForActionWithMail", "onDismissed : ", event);
                        // Tapping Undo also dismisses, with DISMISS_EVENT_ACTION. Skipping that
                        // event keeps onDismissed from following onUndo.
                        if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
                            callback.onDismissed();
                        }
                    }
                });

        snackbar.show();
    }

    public static void dismissSnackbar() {
        if (isShowing()) {
            snackbar.dismiss();
        }
    }

    public static boolean isShowing() {
        // The field keeps the last snackbar after it hides, so isShown is what tells whether one
        // is on screen.
        return snackbar != null
                && snackbar.isShown();
    }
}
