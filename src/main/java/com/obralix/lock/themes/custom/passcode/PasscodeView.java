/*
 * Builds a four-row keypad in code and collects pressed digits in a list. Each digit fires
 * onStartInput (first digit only) and onInputChanged on every listener. Reaching maxLength, or
 * pressing confirm, fires onPasswordEntered with the comma-joined digits. Listeners are called
 * over a copy of the list, so one may add a listener during a callback. The digits are not cleared
 * after an entry; callers clear them with clearInput or clear before the next attempt.
 */
package com.obralix.lock.themes.custom.passcode;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obralix.lock.themes.custom.OnPasswordListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keypad 1-9, 0 with cancel and confirm keys. The entry is given as digits joined with ",", e.g.
 * "1,2,3,4", on confirm or as soon as maxLength digits are typed. Digits past maxLength are ignored;
 * cancel clears the entry.
 */
public class PasscodeView extends LinearLayout {
    private final List<OnPasswordListener> listeners = new ArrayList<>();
    private final List<String> digits = new ArrayList<>();
    private OnClickCancelListener cancelListener;
    /**
     * Both the cap on digits and the length that triggers automatic submission.
     */
    private int maxLength = 12;
    private Button confirmButton;
    private Button cancelButton;

    public interface OnClickCancelListener {
        void onClickCancel();
    }

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Twelve slots in rows of three; the empty strings at 9 and 11 mark cancel and confirm, on
        // either side of 0 in the bottom row.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", ""};
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            // A new row starts every third key; because i starts at 0, row is set before the first
            // key is added.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            Button key = new Button(context);
            final String digit = keys[i];
            if (i == 9) {
                cancelButton = key;
                key.setText(android.R.string.cancel);
                key.setOnClickListener(v -> cancel());
            } else if (i == 11) {
                confirmButton = key;
                key.setText(android.R.string.ok);
                // INVISIBLE keeps its space, so 0 stays centred while confirm is hidden.
                key.setVisibility(INVISIBLE);
                key.setOnClickListener(v -> notifyEntered());
            } else {
                key.setText(digit);
                // Each click listener captures its own digit through the final local.
                key.setOnClickListener(v -> addDigit(digit));
            }
            row.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setConfirmButtonVisible(boolean visible) {
        confirmButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setCancelButtonVisibility(boolean visible) {
        cancelButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getInputLength() {
        return digits.size();
    }

    public void addOnPasswordListener(OnPasswordListener listener) {
        listeners.add(listener);
    }

    public void addPasswordListener(OnPasswordListener listener) {
        addOnPasswordListener(listener);
    }

    public void setOnClickCancelListener(OnClickCancelListener listener) {
        cancelListener = listener;
    }

    public void clearInput() {
        // Clears without any event, so a status view keeps showing the old dots until the next
        // key.
        digits.clear();
    }

    public void clear() {
        clearInput();
    }

    private void addDigit(String digit) {
        // At the cap further keys are ignored; with maxLength 0 no digit is ever accepted.
        if (digits.size() >= maxLength) return;
        if (digits.isEmpty()) {
            // Fired before the digit is added, so listeners still see a length of 0.
            for (OnPasswordListener l : new ArrayList<>(listeners)) l.onStartInput();
        }
        digits.add(digit);
        // Only the digit keys reach addDigit, so parseInt always gets 0 to 9.
        for (OnPasswordListener l : new ArrayList<>(listeners)) l.onInputChanged(Integer.parseInt(digit));
        // With maxLength 4, the fourth digit fires onPasswordEntered with e.g. "1,2,3,4"; the
        // digits stay stored, so later keys are ignored until the input is cleared.
        if (digits.size() == maxLength) notifyEntered();
    }

    private void notifyEntered() {
        // Confirm with nothing typed reports an empty string.
        String password = TextUtils.join(",", digits);
        for (OnPasswordListener l : new ArrayList<>(listeners)) l.onPasswordEntered(password);
    }

    private void cancel() {
        // Input is cleared before the callback, so the cancel listener sees a length of 0.
        clearInput();
        if (cancelListener != null) cancelListener.onClickCancel();
    }
}
