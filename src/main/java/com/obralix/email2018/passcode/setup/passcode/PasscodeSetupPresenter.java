/*
 * Holds the two-step passcode setup logic. Each entry is checked for at least four digits; the
 * first valid one is kept, and the next one must equal it exactly before the view is told to
 * confirm. The step and the first entry are written to and read from the fragment's saved bundle.
 */
package com.obralix.email2018.passcode.setup.passcode;

import android.content.Context;
import android.os.Bundle;

import com.obralix.email2018.passcode.setup.LockPreferences;
import com.obralix.email2018.ui.base.BasePresenter;

public class PasscodeSetupPresenter extends BasePresenter<PasscodeSetupView> {
    // 1 = first entry, 2 = confirmation
    int state = 1;
    public String typedPassword = "";
    private Context context;
    public PasscodeSetupPresenter(Context context, Bundle savedInstance) {
        this.context = context;
        if(savedInstance != null) {
            this.state = savedInstance.getInt("state", 1);
            this.typedPassword = savedInstance.getString("typed_password", "");
        }
    }

    public void saveState(Bundle outState){
        outState.putString("typed_password", typedPassword);
        outState.putInt("state", state);
    }

    private boolean isValidPasscode(String passcode) {
        String[] tempSplit = passcode.split(",");
        // Digits arrive comma separated, so "1,2,3" splits into three items and is rejected, and
        // an empty string splits into a single item.
        return tempSplit.length >= 4;
    }

    public void handlePasscodeInput(String passcode) {
        // passcodes shorter than 4 digits are rejected
        if (!isValidPasscode(passcode)) {
            getView().onPasscodeInvalid();
            return;
        }
        // first entry: remember it and ask for confirmation
        if (state == 1) {
            getView().onFirstPasscodeEntered(passcode);
            state = 2;
            typedPassword = passcode;
        }
        // second entry: must match the first one
        else if (state == 2) {
            // A mismatch keeps state 2, so every retry is compared with the same first entry.
            if (matchesTypedPassword(passcode)) {
                getView().onPasscodeConfirmed(passcode);
            } else {
                getView().onPasscodeMismatch();
            }
        }
    }

    public void savePasscode(String passcode) {
        // Lock type 1 marks a passcode, matching the activity's mapping.
        LockPreferences preferences = new LockPreferences(context);
        preferences.setLockType(1);
        preferences.setPassword(passcode);
    }

    private boolean matchesTypedPassword(String passcode) {
        return typedPassword.equals(passcode);
    }
}
