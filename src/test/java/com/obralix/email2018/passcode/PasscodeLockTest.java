/*
 * Tests the app lock through its activities. SetupPasswordActivity stores a pattern or passcode
 * and a recovery address, SettingsActivity switches the lock on or off, and SplashActivity sends a
 * launch to UnlockAppActivity or MainActivity. Leaving and returning to the app asks again. State
 * lives in preferences such as ENABLE_PASSWORD and KEY_APP_IS_UNLOCKED and in the password
 * LockManager returns. The static helpers here are shared with ForgotPasscodeTest, so their steps
 * must match what both tests expect.
 */
package com.obralix.email2018.passcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.passcode.setup.SetupPasswordActivity;
import com.obralix.email2018.testsupport.TestStore;
import com.obralix.email2018.ui.main.MainActivity;
import com.obralix.email2018.ui.setting.SettingsActivity;
import com.obralix.email2018.ui.splash.SplashActivity;
import com.obralix.lock.themes.LockManager;
import com.obralix.lock.themes.custom.pattern.PatternView;
import com.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.obralix.email2018.passcode.LockInput.draw;
import static com.obralix.email2018.passcode.LockInput.tap;
import static com.obralix.email2018.passcode.LockInput.toast;
import static com.obralix.email2018.passcode.LockInput.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The passcode or pattern lock, set from Settings, asked at start and on return, turned off again. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeLockTest {

    @Before
    public void setUp() {
        TestStore.install();
    }

    @After
    public void tearDown() throws Exception {
        TestStore.uninstall();
    }

    static boolean prefs(String key) {
        // Unset keys read as false.
        return PreferenceUtils.getBoolean(RuntimeEnvironment.getApplication(), key, false);
    }

    static String secret() {
        // The tests find "" when no lock was stored, and comma-joined digits for a passcode.
        return LockManager.getInstance().getPassword(RuntimeEnvironment.getApplication());
    }

    /** SetupPasswordActivity as Settings starts it; it opens on the pattern step. */
    static SetupPasswordActivity startSetup(String action) {
        // The action picks the mode, e.g. action_new_password or action_replace_password.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetupPasswordActivity.class).setAction(action);
        SetupPasswordActivity setup = Robolectric.buildActivity(SetupPasswordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return setup;
    }

    /** Switches the setup screen to a passcode and enters it twice. */
    static void setPasscode(SetupPasswordActivity setup, String code) {
        // The screen starts on the pattern step; this switches it to the keypad.
        setup.findViewById(R.id.layout_change_pass_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View keypad = setup.findViewById(R.id.pv_setup_passcode);
        type(keypad, code);
        // OK ends the first entry; the confirm entry below is typed without OK, and the tests find
        // the passcode stored after it.
        tap(keypad, "OK");
        assertEquals(setup.getString(R.string.enter_passcode_again), text(setup, R.id.tv_state_setup_passcode));
        type(keypad, code);
    }

    static void submitRecovery(SetupPasswordActivity setup, String email) {
        ((TextView) setup.findViewById(R.id.edt_email)).setText(email);
        setup.findViewById(R.id.layout_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Settings started from inside the app (the session flag set), as the drawer does. */
    private ActivityController<SettingsActivity> openSettings() {
        LockInput.forgetStarted();
        // With this flag set, Settings opens without asking for the lock, as the pattern test
        // checks.
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "KEY_APP_IS_UNLOCKED", true);
        return Robolectric.buildActivity(SettingsActivity.class).setup();
    }

    /** The launcher start: SplashActivity and the activity it starts first. */
    private Intent startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idles past the splash delay, so the first activity it starts has been recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void passcodeSetInSettingsIsAskedAtStart() {
        ActivityController<SettingsActivity> settings = openSettings();
        // With the lock off, this button starts setup.
        settings.get().findViewById(R.id.btn_sercu_password).performClick();
        Intent started = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(SetupPasswordActivity.class.getName(), started.getComponent().getClassName());

        SetupPasswordActivity setup = startSetup(started.getAction());
        setPasscode(setup, "1357");
        submitRecovery(setup, "keeper@example.com");
        assertEquals(setup.getString(R.string.msg_setup_successful), toast());
        assertTrue(setup.isFinishing());
        // Pause and resume make Settings show the stored switch state and recovery address.
        settings.pause().resume();
        assertTrue(((SwitchCompat) settings.get().findViewById(R.id.switch_enable_sercu)).isChecked());
        assertEquals("keeper@example.com", text(settings.get(), R.id.email_recover));

        Intent first = startApp();
        assertEquals(UnlockAppActivity.class.getName(), first.getComponent().getClassName());
        UnlockAppActivity unlock = Robolectric.buildActivity(UnlockAppActivity.class, first).setup().get();
        View keypad = unlock.findViewById(R.id.pv_passcode_view);
        assertEquals(View.GONE, unlock.findViewById(R.id.pv_pattern_view).getVisibility());
        // One digit off: refused with a toast and the forgot link, and the unlock screen stays
        // open.
        type(keypad, "1358");
        assertEquals(unlock.getString(R.string.please_try_again), toast());
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.tv_forgot_password).getVisibility());
        assertFalse(unlock.isFinishing());
        type(keypad, "1357");
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void patternIsAskedOnReturnToTheApp() {
        SetupPasswordActivity setup = startSetup("action_new_password");
        PatternView grid = setup.findViewById(R.id.pv_setup_pattern);
        // Down the left column, then one cell right along the bottom row: four cells.
        draw(grid, 0, 3, 6, 7);
        assertEquals(setup.getString(R.string.draw_pattern_again), text(setup, R.id.tv_state_setup_pattern));
        draw(grid, 0, 3, 6, 7);
        submitRecovery(setup, "keeper@example.com");
        assertTrue(prefs("ENABLE_PASSWORD"));

        ActivityController<SettingsActivity> settings = openSettings();
        // Nothing is asked on opening, because the session flag is set.
        assertEquals(null, shadowOf(settings.get()).getNextStartedActivity());
        // Stopping and restarting stands for leaving the app and coming back, which must ask for
        // the lock.
        settings.pause().stop().restart().start();
        Intent asked = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(UnlockAppActivity.class.getName(), asked.getComponent().getClassName());

        UnlockAppActivity unlock = Robolectric.buildActivity(UnlockAppActivity.class, asked).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, unlock.findViewById(R.id.pv_passcode_view).getVisibility());
        PatternView lock = unlock.findViewById(R.id.pv_pattern_view);
        // Same path except the last cell, 8 instead of 7.
        draw(lock, 0, 3, 6, 8);
        assertEquals(unlock.getString(R.string.please_try_again), toast());
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.tv_forgot_password).getVisibility());
        assertFalse(unlock.isFinishing());
        draw(lock, 0, 3, 6, 7);
        assertTrue(unlock.isFinishing());
        // A successful unlock sets the session flag again.
        assertTrue(prefs("KEY_APP_IS_UNLOCKED"));
    }

    @Test
    public void settingsSwitchTurnsTheLockOff() {
        setPasscode(startSetup("action_new_password"), "2468");
        // Setup ended without the recovery step, so the lock is switched on directly.
        PreferenceUtils.put(RuntimeEnvironment.getApplication(), "ENABLE_PASSWORD", true);
        SettingsActivity settings = openSettings().get();
        SwitchCompat lockSwitch = settings.findViewById(R.id.switch_enable_sercu);
        assertTrue(lockSwitch.isChecked());
        // With the lock on, the same button turns it off and hides the recovery address.
        settings.findViewById(R.id.btn_sercu_password).performClick();
        assertFalse(lockSwitch.isChecked());
        assertFalse(prefs("ENABLE_PASSWORD"));
        assertEquals(View.GONE, settings.findViewById(R.id.recover_email_layout).getVisibility());
        assertEquals(MainActivity.class.getName(), startApp().getComponent().getClassName());
    }

    /** At start only an unlock goes on to the main screen; the unlock screen closed unanswered closes the app. */
    @Test
    public void startGoesOnOnlyOnceUnlocked() {
        setPasscode(startSetup("action_new_password"), "2468");
        PreferenceUtils.put(RuntimeEnvironment.getApplication(), "ENABLE_PASSWORD", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The unlock request is started at setup, before any idling.
        Intent asked = shadowOf(splash).getNextStartedActivity();
        UnlockAppActivity unlock = Robolectric.buildActivity(UnlockAppActivity.class, asked).setup().get();
        type(unlock.findViewById(R.id.pv_passcode_view), "2468");
        // The result is handed back by hand, as Robolectric does not pass it.
        shadowOf(splash).receiveResult(asked, shadowOf(unlock).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        LockInput.forgetStarted();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        asked = shadowOf(again).getNextStartedActivity();
        // The unlock screen closed with no answer: the splash starts nothing and finishes.
        shadowOf(again).receiveResult(asked, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(null, shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }

    /** Too short and mismatched entries get the code's messages and store nothing. */
    @Test
    public void setupRefusesShortOrMismatchedEntries() {
        SetupPasswordActivity setup = startSetup("action_new_password");
        PatternView grid = setup.findViewById(R.id.pv_setup_pattern);
        // Three cells are refused; the four-cell patterns below pass this check.
        draw(grid, 0, 1, 2);
        assertEquals(setup.getString(R.string.warning_pattern_not_acceptable), text(setup, R.id.tv_state_setup_pattern));
        draw(grid, 0, 1, 2, 5);
        // A second pattern differing in the last cell is a mismatch.
        draw(grid, 0, 1, 2, 4);
        assertEquals(setup.getString(R.string.pattern_not_matched), text(setup, R.id.tv_state_setup_pattern));

        setup.findViewById(R.id.layout_change_pass_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View keypad = setup.findViewById(R.id.pv_setup_passcode);
        // Three digits fail the length rule, so the message includes passcode_4_12_digits.
        type(keypad, "123");
        tap(keypad, "OK");
        assertTrue(text(setup, R.id.tv_state_setup_passcode).contains(setup.getString(R.string.passcode_4_12_digits)));
        type(keypad, "1234");
        tap(keypad, "OK");
        type(keypad, "1243");
        assertEquals(setup.getString(R.string.passcode_not_match), text(setup, R.id.tv_state_setup_passcode));
        // Nothing is stored after the mismatch.
        assertEquals("", secret());
        // The first entry 1234 is still kept, so typing it again completes setup.
        type(keypad, "1234");
        assertEquals("1,2,3,4", secret());
        assertNotNull(setup.findViewById(R.id.edt_email));
    }

    /** The recovery step: a bad address is refused; none at all only after a confirm; back asks to leave. */
    @Test
    public void recoveryAddressIsCheckedAndCanBeLeftOut() {
        SetupPasswordActivity setup = startSetup("action_new_password");
        setPasscode(setup, "9876");
        submitRecovery(setup, "keeper@");
        assertEquals(setup.getString(R.string.msg_email_incorrect_format), toast());
        assertFalse(setup.isFinishing());

        setup.onBackPressed();
        MaterialDialog leave = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(setup.getString(R.string.msg_confirm_state_setup_pass), leave.getContentView().getText().toString());
        // The negative button keeps the user on the setup screen.
        leave.getActionButton(DialogAction.NEGATIVE).performClick();

        submitRecovery(setup, "");
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(setup.getString(R.string.warning_email_not_input),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Confirming the empty address finishes setup with the lock on and no recovery address.
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setup.isFinishing());
        assertTrue(prefs("ENABLE_PASSWORD"));
    }

    /** Back after the first entry offers to leave; leaving stores no lock. */
    @Test
    public void leavingHalfwayStoresNoLock() {
        SetupPasswordActivity setup = startSetup("action_new_password");
        setup.findViewById(R.id.layout_change_pass_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View keypad = setup.findViewById(R.id.pv_setup_passcode);
        type(keypad, "5555");
        tap(keypad, "OK");
        // Back after only the first entry offers to leave.
        setup.onBackPressed();
        MaterialDialog leave = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Leaving stores neither a secret nor the enabled flag.
        leave.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(setup.isFinishing());
        assertEquals("", secret());
        assertFalse(prefs("ENABLE_PASSWORD"));
    }
}
