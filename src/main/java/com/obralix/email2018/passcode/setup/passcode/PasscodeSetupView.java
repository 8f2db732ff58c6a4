/*
 * Callbacks the passcode presenter uses to report each outcome of an entry, plus a context source.
 */
package com.obralix.email2018.passcode.setup.passcode;

import com.obralix.email2018.ui.base.ContextProvider;

public interface PasscodeSetupView extends ContextProvider {
    void onFirstPasscodeEntered(String password);

    void onPasscodeConfirmed(String password);

    void onPasscodeMismatch();
    void onPasscodeInvalid();
}
