/*
 * Listens to a PasscodeView and rewrites its own text as filled dots for the typed digits,
 * followed by hollow dots for the places left. setupWithPassCodeView must be called first; before
 * that, reset shows an empty line. In setting-up mode the hollow dots are left out.
 */
package com.obralix.lock.themes.custom.passcode;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obralix.lock.themes.custom.OnPasswordListener;

import java.util.Collections;

/**
 * Shows a message (setText) or, once typing starts, one dot per typed digit of its PasscodeView.
 * While not setting up, the free places up to the max length are shown as rings.
 */
public class PasscodeStatusView extends TextView implements OnPasswordListener {
    private PasscodeView passcodeView;
    private boolean settingUp;

    public PasscodeStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsSettingUpPassword(boolean settingUp) {
        this.settingUp = settingUp;
    }

    public void setupWithPassCodeView(PasscodeView passcodeView) {
        this.passcodeView = passcodeView;
        passcodeView.addOnPasswordListener(this);
    }

    /** Swaps a shown message back to the typed-digit dots. */
    public void reset() {
        int typed = passcodeView == null ? 0 : passcodeView.getInputLength();
        // Free places drop to 0 while setting up, without a view, or once the max is reached; max
        // 4 with 1 typed gives "● ○ ○ ○".
        int free = settingUp || passcodeView == null ? 0 : Math.max(0, passcodeView.getMaxLength() - typed);
        // The joining space is added only when both parts are non-empty, so the text has no
        // leading or trailing space.
        setText(TextUtils.join(" ", Collections.nCopies(typed, "\u25CF")) + (typed > 0 && free > 0 ? " " : "")
                + TextUtils.join(" ", Collections.nCopies(free, "\u25CB")));
    }

    @Override
    public void onPasswordEntered(String password) {
    }

    @Override
    public void onStartInput() {
        // Runs before the first digit is stored, so this shows no filled dots (only rings when not
        // setting up); the onInputChanged that follows shows the first dot.
        reset();
    }

    @Override
    public void onInputChanged(int id) {
        reset();
    }
}
