/*
 * Drives the passcode setup screen: it hosts the keypad view, forwards each completed entry to the
 * presenter, and reacts to the presenter's callbacks by changing the prompt and the input limit. A
 * first valid entry switches the screen to confirmation and fixes the input length to that entry's
 * digit count. A matching second entry is saved, and the activity moves to step 2. While resumed,
 * the fragment is the activity's back handler and keeps the lock type toggle visible; a back press
 * during confirmation asks before leaving.
 */
package com.obralix.email2018.passcode.setup.passcode;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.passcode.setup.BackPressHandler;
import com.obralix.email2018.passcode.setup.SetupPasswordActivity;
import com.obralix.lock.themes.custom.OnPasswordListener;
import com.obralix.lock.themes.custom.passcode.PasscodeStatusView;
import com.obralix.lock.themes.custom.passcode.PasscodeView;
import com.obralix.lock.themes.custom.view.ScaledImageView;
import com.utils.PreferenceUtils;

public class PasscodeSetupFragment extends Fragment implements BackPressHandler,PasscodeSetupView, OnPasswordListener  {
    private PasscodeView passcodeView;
    private PasscodeStatusView statusView;
    private ScaledImageView defaultIcon;
    private View rootView;
    private Context context;
    private PasscodeSetupPresenter presenter;
    private MaterialDialog dialog;
    /**
     * True once a first entry was accepted; after recreation it comes back because setupViews
     * replays onFirstPasscodeEntered when the presenter is in state 2.
     */
    private boolean awaitingConfirm = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setup_pass_code, container, false);
        context = getContext();
        // The presenter restores its step and first entry from the saved bundle, and setupViews
        // reads that step next.
        presenter = new PasscodeSetupPresenter(context, savedInstanceState);
        presenter.attachView(this);
        setupViews();
        setupListeners();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveState(outState);
    }

    @Override
    public void onResume() {
        // Registers on every resume so back presses reach this fragment whenever it is showing.
        super.onResume();
        ((SetupPasswordActivity) context).setBackPressHandler(this);
        ((SetupPasswordActivity) context).getChangePassTypeLayout().setVisibility(View.VISIBLE);
    }

    private void setupViews(){
        statusView = rootView.findViewById(R.id.tv_state_setup_passcode);
        statusView.setText(getString(R.string.enter_passcode)+"\n"+getString(R.string.passcode_4_12_digits));

        passcodeView = rootView.findViewById(R.id.pv_setup_passcode);
        defaultIcon = rootView.findViewById(R.id.simg_setup_passcode_default_icon);
        defaultIcon.setVisibility(View.VISIBLE);
        passcodeView.setConfirmButtonVisible(true);
        statusView.setIsSettingUpPassword(true);
        statusView.setupWithPassCodeView(passcodeView);

        // After recreation during confirmation, the first-entry handling is replayed so the
        // prompt, the length limit and awaitingConfirm come back.
        if (presenter.state == 2) {
            onFirstPasscodeEntered(presenter.typedPassword);
        }
    }
    private void setupListeners(){
        passcodeView.addOnPasswordListener(this);

        passcodeView.setOnClickCancelListener(new PasscodeView.OnClickCancelListener() {
            @Override
            public void onClickCancel() {
                // Cancel resets the prompt to the short form, without the second line about digit
                // counts.
                statusView.setText(getString(R.string.enter_passcode));
            }
        });
    }

    @Override
    public void onPasswordEntered(String passcode) {
        // Input is cleared before the presenter runs, so every callback starts from an empty
        // keypad.
        passcodeView.clearInput();
        presenter.handlePasscodeInput(passcode);
    }

    @Override
    public void onStartInput() {
        statusView.reset();
    }

    @Override
    public void onInputChanged(int id) {

    }

    @Override
    public void onFirstPasscodeEntered(String passcode) {
        statusView.setText(getText(R.string.enter_passcode_again));
        // The entry is comma separated with one item per digit, so "1,2,3,4" gives a length of 4
        // and limits the confirmation to four digits.
        int length = passcode.split(",").length;
        passcodeView.clearInput();
        awaitingConfirm = true;
        passcodeView.setMaxLength(length);
    }

    @Override
    public void onPasscodeConfirmed(String passcode) {
        // Saves the passcode before moving the activity to step 2.
        presenter.savePasscode(passcode);
        ((SetupPasswordActivity) context).setStep(2, false);
    }

    @Override
    public void onPasscodeMismatch() {
        statusView.setText(getText(R.string.passcode_not_match));
        // The length fixed by the first entry is read before clearing and then set again, so
        // retries keep that length. The presenter stays in confirmation, so each retry is compared
        // with the same first entry.
        int currentLength = passcodeView.getMaxLength();
        passcodeView.clearInput();
        passcodeView.setMaxLength(currentLength);
    }

    @Override
    public void onPasscodeInvalid() {
        // An entry under four digits leaves the presenter at its current step and shows the full
        // prompt again.
        passcodeView.clearInput();
        statusView.setText(getString(R.string.enter_passcode)+"\n"+getString(R.string.passcode_4_12_digits));
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public boolean consumeBackPress() {
        // Only the confirmation step intercepts back; before it, returning false lets the activity
        // handle back as usual.
        if (awaitingConfirm) {
            showExitDialog();
            return true;
        } else {
            return false;
        }
    }

    private void showExitDialog() {
        dialog = new MaterialDialog.Builder(context).content(context.getString(R.string.msg_confirm_state_setup_pass)).negativeText(context.getString(R.string.cancel))
                .positiveText(context.getString(R.string.ok)).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Confirming leaves setup without saving a passcode, records
                        // KEY_APP_IS_UNLOCKED as true and closes the whole activity; the negative
                        // button has no callback.
                        PreferenceUtils.put(PasscodeSetupFragment.this.getContext(), "KEY_APP_IS_UNLOCKED", true);
                        getActivity().finish();
                    }
                }).build();
        dialog.show();
    }

    @Override
    public Context getContext2() {
        return getContext();
    }
}
