/*
 * Null-tolerant front ends for screens: a short toast on the application context, email and
 * network checks passed on to EmailValidator and NetworkUtils, and hiding the keyboard by a view's
 * window token.
 */
package com.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obralix.email2018.util.EmailValidator;
import com.obralix.email2018.util.NetworkUtils;

/**
 * Small checks and messages used by the passcode and settings screens.
 */
public class ValidationUtils {

    public static void showToast(Context context, String message) {
        // A null context shows nothing instead of throwing.
        if (context == null) return;
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isValidEmail(String email) {
        return EmailValidator.isValidEmail(email);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token and need not hold focus, unlike
        // ViewUtils.hideKeyboardForActivity, which uses the focused view.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
