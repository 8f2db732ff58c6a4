/*
 * Hosts the lock setup flow: a container that shows either the pattern or the passcode setup
 * fragment, plus a toggle row that switches between them, followed by a final step. The fragments
 * call setStep(2, false) after saving a lock, which either shows the access fragment or finishes
 * with RESULT_OK. The lock type and step survive recreation through the saved bundle. Back presses
 * go first to whichever fragment last registered itself as handler.
 */
package com.obralix.email2018.passcode.setup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.passcode.grandaccess.GrandAccessFragment;
import com.obralix.email2018.passcode.setup.passcode.PasscodeSetupFragment;
import com.obralix.email2018.passcode.setup.pattern.PatternSetupFragment;
import com.obralix.email2018.ui.base.BaseActivity;
import com.utils.AppLog;
import com.utils.PreferenceUtils;

public class SetupPasswordActivity extends BaseActivity implements View.OnClickListener{
    private FrameLayout container;
    private LinearLayout changePassTypeLayout;
    private TextView changePassTypeText;
    private ImageView changePassTypeIcon;

    private Context context;

    /**
     * Set by the setup fragments from their lifecycle callbacks; onBackPressed dereferences it, so
     * one must be registered before the first back press.
     */
    private BackPressHandler backPressHandler;
    /**
     * Steps 0 and 1 both show the fragment for currentLockType, and step 2 is the final step; any
     * other value changes nothing but this field.
     */
    private int currentStep = 0;
    // 1 = passcode, 0 = pattern
    private int currentLockType = 1;

    public void setBackPressHandler(BackPressHandler backPressHandler) {
        this.backPressHandler = backPressHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        context = getContext();
        initViews(savedInstanceState);
    }
    private Context getContext() {
        return this;
    }

    public String getIntentAction() {
        return getIntent().getAction();
    }

    /**
     * True unless the intent action is action_replace_password and a restore email is also stored.
     * Example: that action with a stored email gives false, so step 2 finishes instead of showing
     * the access fragment.
     */
    public boolean isPasswordSetupRequired() {
        String currentRestoreEmail = PreferenceUtils.get(getContext(), "EMAIL_RESTORE", "");
        return !"action_replace_password".equals(getIntentAction()) || currentRestoreEmail.isEmpty();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in initViews so a recreated activity resumes the same lock type and step.
        outState.putInt("current_lock_type", currentLockType);
        outState.putInt("current_step", currentStep);
        super.onSaveInstanceState(outState);
        AppLog.log("");
    }

    public LinearLayout getChangePassTypeLayout() {
        return changePassTypeLayout;
    }

    private void initViews(Bundle savedInstanceState) {
        AppLog.log("");
        // A fresh start always begins with pattern setup at step 0, overriding the field's initial
        // value.
        if(savedInstanceState==null){
            currentLockType = 0;
            currentStep = 0;
        }
        else{
            currentLockType = savedInstanceState.getInt("current_lock_type",0);
            currentStep = savedInstanceState.getInt("current_step",0);
        }

        container = findViewById(R.id.fr_container_setup);
        changePassTypeLayout = findViewById(R.id.layout_change_pass_type);
        changePassTypeText = findViewById(R.id.tv_change_pass_type);
        changePassTypeIcon = findViewById(R.id.img_change_pass_type);
        changePassTypeText.setText(getText(R.string.passcode));
        changePassTypeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_change_to_passcode));

        changePassTypeLayout.setOnClickListener(this);

        changePassTypeText.setText(getText(R.string.passcode));
        changePassTypeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_change_to_passcode));
        // On recreation the fragment manager restores the existing fragment, so replacing it is
        // skipped and only the labels and visibility are reapplied.
        setStep(currentStep, savedInstanceState!=null);
    }

    /**
     * The toggle label and icon name the type the user can switch to: passcode mode shows the
     * pattern label, and pattern mode shows the passcode label. A new fragment instance replaces
     * the current one unless stopReplaceFragment is set.
     */
    public void setLockType(int lockType, boolean stopReplaceFragment){
        currentLockType = lockType;
        if (currentLockType == 1) {
            changePassTypeText.setText(getText(R.string.pattern));
            changePassTypeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_pattern));
            if(!stopReplaceFragment)
            showFragment(new PasscodeSetupFragment(), false);
        } else {
            changePassTypeText.setText(getText(R.string.passcode));
            changePassTypeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_change_to_passcode));
            if(!stopReplaceFragment)
            showFragment(new PatternSetupFragment(), false);
        }
    }

    public void setStep(int step, boolean stopReplaceFragment){
        currentStep = step;
        switch (currentStep) {
            case 0:
                setLockType(currentLockType, stopReplaceFragment);
                break;
            case 1:
                setLockType(currentLockType, stopReplaceFragment);
                break;
            case 2:
                // The toggle row is hidden because changing the lock type is no longer offered at
                // this step.
                if(isPasswordSetupRequired()) {
                    getChangePassTypeLayout().setVisibility(View.GONE);
                    if(!stopReplaceFragment)
                    showFragment(new GrandAccessFragment(), false);
                } else {
                    // Nothing further to set up, so the caller receives RESULT_OK and the activity
                    // closes.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if(viewID == R.id.layout_change_pass_type) {
            // Flips between 0 and 1 and always replaces the fragment, so a first entry typed in
            // the old fragment is discarded.
            setLockType((currentLockType == 0) ? 1 : 0, false);
        }
    }

    /**
     * Swaps the fragment into the setup container. Without addBackStack the back stack is emptied
     * instead, so back never returns to an earlier setup screen.
     */
    public void showFragment(Fragment fragment, boolean addBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fr_container_setup, fragment);
        if (addBackStack) {
            transaction.addToBackStack(null);
        } else {
            popFragment();
        }
        transaction.commit();
    }

    private void popFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // With an empty back stack there is nothing to pop; otherwise popping from the first entry
        // inclusive removes every entry.
        if (fm.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(0);
            fm.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    protected void onStart() {
        AppLog.log("");
        super.onStart();
    }

    @Override
    protected void onStop() {
        AppLog.log("");
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour of the activity runs only when the handler returns false.
        if (!backPressHandler.consumeBackPress()) super.onBackPressed();
    }
}
