package com.obralix.email2018.passcode.forgot.presenter;

import com.obralix.email2018.ui.base.ContextProvider;

/**
 * View for the forgot-password flow. openPasswordSetup is called only after the entered code matches.
 */
public interface ForgotPasswordView extends ContextProvider {
    void openPasswordSetup();
}
