/*
 * Callbacks the pattern presenter uses to report each outcome of a drawing, plus a context source.
 */
package com.obralix.email2018.passcode.setup.pattern;

import com.obralix.email2018.ui.base.ContextProvider;

public interface PatternSetupView extends ContextProvider {
    void onPatternInvalid();

    void onFirstPatternEntered();

    void onPatternConfirmed(String password);

    void onPatternMismatch();
}
