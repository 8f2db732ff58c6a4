/*
 * Keeps the current reset code in preferences together with the time it was saved. Once more than
 * TimeUtils.secondsToMillis(30) milliseconds have passed since saving, the code counts as expired.
 */
package com.obralix.email2018.passcode.forgot.model;

import android.content.Context;

import com.utils.PreferenceUtils;
import com.obralix.email2018.util.TimeUtils;

public class VerifyCodeStore {
    private Context context;

    public VerifyCodeStore(Context context) {
        this.context = context;
    }

    public void saveVerifyCode(String code) {
        PreferenceUtils.put(context, "TIME_SAVE_VERIFY_CODE", System.currentTimeMillis());
        PreferenceUtils.put(context, "VERIFY_CODE", code);
    }

    public String getVerifyCode() {
        long verifyAt = PreferenceUtils.get(context, "TIME_SAVE_VERIFY_CODE", Long.valueOf(0));
        long expireMiliseconds = TimeUtils.secondsToMillis(30);
        // A timestamp of 0 means nothing was ever saved, so nothing is cleared. Expiry is applied
        // only here on read, and clearing writes an empty code with a new timestamp.
        if (verifyAt > 0 && (System.currentTimeMillis() - verifyAt) > expireMiliseconds) {
            //Verify code is expired
            saveVerifyCode("");//empty any code is saved
        }

        return PreferenceUtils.get(context, "VERIFY_CODE", "");
    }
}
