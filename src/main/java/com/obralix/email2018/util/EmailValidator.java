/*
 * Rejects null or empty text first, then matches the trimmed text against Android's EMAIL_ADDRESS
 * pattern, so surrounding spaces are allowed.
 */
package com.obralix.email2018.util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks that a text is one well-formed email address.
 */
public class EmailValidator {
    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.toString().trim()).matches();
    }
}
