/*
 * Asks for a recovery email address, prefilled from AccountUtils.getAccountName. Once the address
 * passes ValidationUtils.isValidEmail, it is stored under EMAIL_RESTORE, this screen closes and
 * MainActivity opens. An invalid address only shows a toast and keeps the screen open. The touch
 * and editor listeners only toggle the text cursor: a touch shows it and the keyboard's done
 * action hides it.
 */
package com.obralix.email2018.passcode.grandaccess;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.utils.PreferenceUtils;
import com.utils.ValidationUtils;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.main.MainActivity;
import com.obralix.email2018.util.AccountUtils;

@Deprecated
public class GrandAccessActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private EditText emailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_grand_access);
        context = this;
        bindViews();
        setupListeners();
    }

    private void bindViews() {
        emailInput = findViewById(R.id.edt_email);
        findViewById(R.id.layout_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_submit: {
                submit();
                break;
            }
        }
    }

    private void submit() {
        String email = emailInput.getText().toString();
        if (isValidEmail(email)) {
            PreferenceUtils.put(context, "EMAIL_RESTORE", email);
            // finish only schedules this activity to close, so MainActivity can still be started
            // from it on the next line.
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    private boolean isValidEmail(String email) {
        if (!ValidationUtils.isValidEmail(email)) {
            ValidationUtils.showToast(context, getString(R.string.msg_email_incorrect_format));
            return false;
        }
        return true;
    }

    private void setupListeners() {
        emailInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                emailInput.setCursorVisible(true);

                // Returning false leaves the touch unconsumed, so the EditText still handles focus
                // and cursor placement itself.
                return false;
            }
        });

        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    emailInput.setCursorVisible(false);
                    // Returning true consumes the done action, so TextView's own handling of that
                    // action is skipped.
                    return true;
                }
                return false;
            }
        });

        emailInput.setText(AccountUtils.getAccountName(context));
    }
}
