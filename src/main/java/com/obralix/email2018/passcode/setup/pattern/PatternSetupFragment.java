/*
 * Drives the pattern setup screen: drawn patterns go from the pattern view to the presenter, whose
 * callbacks update the status text and clear the drawing. A first valid pattern switches the
 * screen to confirmation, and a matching second one is saved before the activity moves to step 2.
 * It registers as the activity's back handler as soon as its view is created, and again on every
 * resume. A back press during confirmation asks before leaving.
 */
package com.obralix.email2018.passcode.setup.pattern;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.passcode.setup.BackPressHandler;
import com.obralix.email2018.passcode.setup.SetupPasswordActivity;
import com.obralix.lock.themes.custom.OnPasswordListener;
import com.obralix.lock.themes.custom.pattern.PatternView;
import com.obralix.lock.themes.custom.view.ScaledImageView;
import com.utils.PreferenceUtils;

public class PatternSetupFragment extends Fragment implements BackPressHandler,PatternSetupView, OnPasswordListener {
    private PatternView patternView;
    private TextView statusText;
    private ScaledImageView defaultIcon;
    private View rootView;
    private PatternSetupPresenter presenter;
    private Context context;
    private MaterialDialog dialog;
    /**
     * Set only by onFirstPatternEntered, which setupViews replays after recreation during
     * confirmation.
     */
    private boolean awaitingConfirm = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setup_pattern, container, false);
        context = getContext();
        presenter = new PatternSetupPresenter(context, savedInstanceState);
        presenter.attachView(this);
        ((SetupPasswordActivity) context).setBackPressHandler(this);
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
        ((SetupPasswordActivity) context).getChangePassTypeLayout().setVisibility(View.VISIBLE);
        ((SetupPasswordActivity) context).setBackPressHandler(this);
        super.onResume();
    }

    private void setupViews(){
        patternView = rootView.findViewById(R.id.pv_setup_pattern);
        statusText = rootView.findViewById(R.id.tv_state_setup_pattern);
        defaultIcon = rootView.findViewById(R.id.img_setup_pattern_default_icon);
        defaultIcon.setVisibility(View.VISIBLE);
        // Presenter state 2 means a first pattern was accepted before recreation, so the
        // confirmation prompt and the flag are restored.
        if(presenter.state == 2) onFirstPatternEntered();
    }
    private void setupListeners(){
        patternView.setOnPasswordListener(this);
    }

    @Override
    public void onPasswordEntered(String password) {
        // The drawing is not cleared here, because each presenter callback clears it instead.
        presenter.handlePatternInput(password);
    }

    @Override
    public void onStartInput() {
        // Removes any warning or prompt as soon as a new drawing starts.
        statusText.setText("");
    }

    @Override
    public void onInputChanged(int id) {

    }

    @Override
    public void onPatternInvalid() {
        statusText.setText(getText(R.string.warning_pattern_not_acceptable));
        patternView.clearPattern();
    }

    @Override
    public void onFirstPatternEntered() {
        awaitingConfirm = true;
        statusText.setText(getText(R.string.draw_pattern_again));
        patternView.clearPattern();
    }

    @Override
    public void onPatternConfirmed(String passcode) {
        patternView.clearPattern();
        // Saves the pattern with lock type 0, then moves the activity to step 2.
        presenter.savePattern(passcode);
        ((SetupPasswordActivity) context).setStep(2, false);
    }

    @Override
    public void onPatternMismatch() {
        // The presenter stays in confirmation, so the next drawing is compared with the same first
        // pattern.
        statusText.setText(getText(R.string.pattern_not_matched));
        patternView.clearPattern();
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public boolean consumeBackPress() {
        // Back is intercepted only while confirming; otherwise the activity's default back
        // behaviour runs.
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
                        // Leaves without saving the pattern, sets KEY_APP_IS_UNLOCKED to true and
                        // finishes the activity; the negative button has no callback.
                        PreferenceUtils.put(PatternSetupFragment.this.getContext(), "KEY_APP_IS_UNLOCKED", true);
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
