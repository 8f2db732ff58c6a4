/*
 * Drives SignInHomeActivity under Robolectric: setUp builds and resumes it for each test,
 * openOtherMail taps Other mail and hands back the form's view, and serverDialog fills that form,
 * opens the server settings dialog and points it at the MailServer rule's local host and ports.
 * Sign-in answers asynchronously, so the tests poll with TestStore.until and drain background work
 * with waitForAsyncTasks rather than only idling the looper. The Google tests read the request the
 * chooser starts during setUp and feed results back through the shadow. TestStore is installed
 * before and removed after every test.
 */
package com.obralix.email2018.ui.signin;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.data.model.AccountConfig;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.testsupport.MailServer;
import com.obralix.email2018.testsupport.TestStore;
import com.obralix.email2018.ui.main.customview.ConfigServerLoginDialog;
import com.obralix.email2018.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Through the sign-in screens against GreenMail ("Other mail" with manual server settings), and the Google sign-in's answer. */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {
    /**
     * A JUnit rule, so each test gets its own instance; serverDialog types its imapPort and
     * smtpPort into the dialog.
     */
    @Rule
    public MailServer server = new MailServer();
    /**
     * Kept as well as home so the rotation test can recreate the activity and read the new
     * instance with chooser.get(); home still points at the first one.
     */
    private ActivityController<SignInHomeActivity> chooser;
    private SignInHomeActivity home;

    @Before
    public void setUp() {
        // Installed before the activity is built, because setup() runs onCreate through onResume
        // and the screen can reach the store from there on.
        TestStore.install();
        // setup() also lets the chooser start Google sign-in at once, which the Google tests read
        // back as the next activity started for result.
        chooser = Robolectric.buildActivity(SignInHomeActivity.class).setup();
        home = chooser.get();
    }

    @After
    public void tearDown() throws Exception {
        // Undoes install from setUp, also when the test failed, since @After always runs.
        TestStore.uninstall();
    }

    /**
     * Reads the app's string resources so assertions follow the shown text, not a copied literal.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps "Other mail" and returns the SignInFragment it opens. */
    private View openOtherMail() {
        home.findViewById(R.id.btn_other_mail).performClick();
        // The click commits a fragment transaction; idling the main looper runs it so the new
        // fragment is in the list read below.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        // Takes the last entry as the fragment just shown; the instanceof and title checks fail if
        // that does not hold.
        Fragment top = fragments.get(fragments.size() - 1);
        assertTrue(top instanceof SignInFragment);
        assertEquals(text(R.string.sign_in_other), ((TextView) top.getView().findViewById(R.id.tv_title)).getText().toString());
        return top.getView();
    }

    private static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    /** Fills the sign-in form, taps Sign in and returns the server dialog it opens for an address no preset knows. */
    private View serverDialog(String password) {
        View form = openOtherMail();
        type(form, R.id.edt_email, MailServer.EMAIL);
        type(form, R.id.edt_password, password);
        form.findViewById(R.id.btn_sign_in).performClick();
        // Idling lets the click's checks run and the dialog fragment be shown before it is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        ConfigServerLoginDialog dialog = (ConfigServerLoginDialog) home.getSupportFragmentManager()
                .findFragmentByTag("ConfigServerLoginDialog");
        // Every later read and tap goes through the dialog's own view, not the form's, since both
        // have an edt_email and a btn_sign_in.
        View d = dialog.getView();
        assertEquals(MailServer.EMAIL, ((EditText) d.findViewById(R.id.edt_email)).getText().toString());
        // The host field comes prefilled; the steps below overwrite it and the other server fields
        // with the rule's local host and ports.
        assertEquals("imap.example.com", ((EditText) d.findViewById(R.id.edt_host)).getText().toString());
        type(d, R.id.edt_host, MailServer.HOST);
        type(d, R.id.edt_port, String.valueOf(server.imapPort()));
        type(d, R.id.edt_out_host, MailServer.HOST);
        type(d, R.id.edt_out_port, String.valueOf(server.smtpPort()));
        d.findViewById(R.id.switch_out_ssl).performClick(); // on by default; GreenMail's ports are plain
        // Returns right after the tap without idling: sign-in answers asynchronously, so each
        // caller waits for its own sign of the outcome.
        d.findViewById(R.id.btn_sign_in).performClick();
        return d;
    }

    @Test
    public void otherMailWithServerSettingsStoresAccountAndAnswersOk() throws Exception {
        serverDialog(MailServer.PASSWORD);
        // The activity answers by setting a result and finishing, so polling isFinishing waits for
        // the whole sign-in.
        TestStore.until("sign-in answered", () -> home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());

        MailAccount current = AccountManager.getCurrentAccount();
        assertEquals(MailServer.EMAIL, current.getEmail());
        assertEquals("INBOX", current.getInboxFolder());
        AccountConfig config = CommonUtils.getSignInConfig(MailServer.EMAIL);
        // The config keeps the port as a string, hence String.valueOf on the rule's port.
        assertEquals(String.valueOf(server.imapPort()), config.imapPort);
        // The account row reaches the database in the background, so pending async tasks are
        // drained before observeAccounts is read; get(0) is the only account, as no other was
        // stored in this test.
        TestStore.waitForAsyncTasks();
        assertEquals(MailServer.EMAIL, TestStore.value(EmailLocalStore.getInstance().database.accountDao()
                .observeAccounts()).get(0).getEmail());
    }

    @Test
    public void emptyOrBadAddressAndWrongPasswordGetTheirMessages() throws Exception {
        View form = openOtherMail();
        TextView failed = form.findViewById(R.id.tv_login_failed);
        type(form, R.id.edt_password, MailServer.PASSWORD);
        // No idle is needed here: the empty and format checks set their message during the click
        // itself, as the immediate assertions show.
        form.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(text(R.string.msg_email_signin_empty), failed.getText().toString());
        // With the password still filled, tester@localhost passes the empty check but counts as
        // badly formed.
        type(form, R.id.edt_email, "tester@localhost");
        form.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(text(R.string.msg_email_incorrect_format), failed.getText().toString());
        // Back leaves the form so that serverDialog's openOtherMail adds a fresh one and finds it
        // last in the list.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        serverDialog("wrong");
        String expected = text(R.string.signin_manual_failed);
        // A failed manual sign-in shows a toast, not the inline message, and it arrives
        // asynchronously, hence the poll.
        TestStore.until("failure message", () -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(home.isFinishing());
        // The screen stays open and the current account is an invalid one, so no usable account
        // was made.
        assertTrue(AccountManager.isInvalidAccount(AccountManager.getCurrentAccount()));
    }

    /** The chooser starts Google sign-in at once; without a picker it answers 4424, which the host shows and stays. */
    @Test
    public void googleSignInWithoutPickerAnswers4424() {
        // This is the request the chooser made during setUp, with no tap.
        IntentForResult google = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SignInGoogleActivity.class.getName(), google.intent.getComponent().getClassName());
        assertEquals(4426, google.requestCode);
        // Built from that same intent; with no account picker under Robolectric it finishes during
        // setup with 4424 as its result.
        Activity signIn = Robolectric.buildActivity(SignInGoogleActivity.class, google.intent).setup().get();
        assertTrue(signIn.isFinishing());
        assertEquals(4424, shadowOf(signIn).getResultCode());

        shadowOf(home).receiveResult(google.intent, 4424, null);
        assertEquals(text(R.string.sign_in_google_error), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // A RESULT_OK from Google sign-in, by contrast, is passed straight on as the chooser's own
        // result.
        shadowOf(home).receiveResult(google.intent, Activity.RESULT_OK, null);
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
    }

    /** The chooser made anew (rotation) starts no second Google sign-in. */
    @Test
    public void chooserMadeAnewStartsGoogleSignInOnce() {
        // Consumes the request made by the first instance so the check below sees only what the
        // new one starts.
        assertEquals(4426, shadowOf(home).getNextStartedActivityForResult().requestCode);
        // recreate() destroys the activity and builds a new instance from its saved state, as a
        // rotation would.
        chooser.recreate();
        assertNull(shadowOf(chooser.get()).getNextStartedActivityForResult());
    }
}
