/*
 * Shows short toasts through the application context from BaseApplication, so callers need no
 * Context. The resource-id overload resolves the string and passes it to the text overload.
 */
package com.obralix.email2018.util;

import android.widget.Toast;

import com.obralix.email2018.BaseApplication;

/**
 * Short toasts on the app context, for callers that hold no Context.
 */
public class ToastUtils {
    public static void showToast(int resId) {
        showToast(BaseApplication.getAppContext().getString(resId));
    }

    public static void showToast(String message) {
        Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }
}
