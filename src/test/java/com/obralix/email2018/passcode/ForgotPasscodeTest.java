/*
 * Runs the forgot-passcode flow end to end. ForgotPasswordActivity calls a local HTTP server at
 * the URL in the mail_server_url system property, and that server mails a code over SMTP to the
 * mailbox of the MailServer rule. The test pulls the code out of the received mail and types it
 * back. setUp must start the server and set the property before any activity is built, and
 * tearDown clears both. Passcode setup and toast reading come from PasscodeLockTest and LockInput.
 */
package com.obralix.email2018.passcode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.passcode.forgot.ForgotPasswordActivity;
import com.obralix.email2018.passcode.setup.SetupPasswordActivity;
import com.obralix.email2018.testsupport.MailServer;
import com.obralix.email2018.testsupport.TestStore;
import com.obralix.server.MailServerStub;
import com.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import static com.obralix.email2018.passcode.LockInput.toast;
import static com.obralix.email2018.passcode.LockInput.type;
import static com.obralix.email2018.passcode.PasscodeLockTest.secret;
import static com.obralix.email2018.passcode.PasscodeLockTest.setPasscode;
import static com.obralix.email2018.passcode.PasscodeLockTest.startSetup;
import static com.obralix.email2018.passcode.PasscodeLockTest.submitRecovery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "Forgot" mails a code to the recovery address (MailRepository > the server stand-in > SMTP to
 * GreenMail); the right code in time allows a new passcode, a wrong or late one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasscodeTest {
    @Rule
    public MailServer server = new MailServer();
    private MailServerStub resetServer;

    @Before
    public void setUp() throws Exception {
        TestStore.install();
        // Port 0 asks for a free port, read back through getPort; the server forwards to the
        // rule's SMTP port.
        resetServer = new MailServerStub(0, MailServer.HOST, server.smtpPort()).start();
        System.setProperty("mail_server_url", "http://127.0.0.1:" + resetServer.getPort() + "/");
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so later tests do not send to a stopped server.
        System.clearProperty("mail_server_url");
        resetServer.stop();
        TestStore.uninstall();
    }

    private ForgotPasswordActivity openForgot() {
        return Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
    }

    /** Taps "send code" and returns the code from the mail that reaches the recovery mailbox. */
    private String sendCode(Activity forgot) throws Exception {
        forgot.findViewById(R.id.view_send_verify_code).performClick();
        // Waits for one delivered mail and for the "sent" toast, since sending runs off the main
        // thread.
        TestStore.until("reset mail", () -> server.greenMail.getReceivedMessages().length == 1
                && forgot.getString(R.string.reset_pass_confirm_sent_email).equals(toast()));
        MimeMessage mail = server.greenMail.getReceivedMessages()[0];
        assertEquals(MailServer.EMAIL, mail.getAllRecipients()[0].toString());
        // The code is six lowercase hex characters on word boundaries; the test fails if the body
        // has none.
        Matcher code = Pattern.compile("\\b[0-9a-f]{6}\\b").matcher(GreenMailUtil.getBody(mail));
        assertTrue(code.find());
        return code.group();
    }

    private void enterCode(Activity forgot, String code) {
        // Clears earlier starts, so getNextStartedActivity afterwards sees only starts caused by
        // this tap.
        LockInput.forgetStarted();
        ((TextView) forgot.findViewById(R.id.edt_code_to_reset_pass)).setText(code);
        forgot.findViewById(R.id.view_click_reset).performClick();
        // Runs work the tap posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mailedCodeAllowsANewPasscode() throws Exception {
        SetupPasswordActivity first = startSetup("action_new_password");
        setPasscode(first, "1357");
        submitRecovery(first, MailServer.EMAIL);
        UnlockAppActivity unlock = Robolectric.buildActivity(UnlockAppActivity.class).setup().get();
        // A wrong passcode first, as in PasscodeLockTest where a miss shows the forgot link.
        type(unlock.findViewById(R.id.pv_passcode_view), "0000");
        LockInput.forgetStarted();
        unlock.findViewById(R.id.tv_forgot_password).performClick();
        Intent toForgot = shadowOf(unlock).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), toForgot.getComponent().getClassName());

        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, toForgot).setup().get();
        // Upper-cased on purpose: the mailed code is lowercase, so this is accepted only if the
        // code check ignores case.
        enterCode(forgot, sendCode(forgot).toUpperCase());
        Intent toSetup = shadowOf(forgot).getNextStartedActivity();
        assertEquals("action_replace_password", toSetup.getAction());

        SetupPasswordActivity replace = startSetup(toSetup.getAction());
        setPasscode(replace, "2468");
        assertTrue(replace.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(replace).getResultCode());
        // Robolectric does not pass results between activities, so each result is handed back by
        // hand, innermost screen first.
        shadowOf(forgot).receiveResult(toSetup, Activity.RESULT_OK, null);
        assertTrue(forgot.isFinishing());
        shadowOf(unlock).receiveResult(toForgot, shadowOf(forgot).getResultCode(), null);
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        // The stored secret joins the digits with commas: "2468" becomes "2,4,6,8".
        assertEquals("2,4,6,8", secret());
    }

    @Test
    public void wrongOrLateCodeIsRefused() throws Exception {
        // A stored recovery address makes "send code" mail at once instead of asking for one.
        PreferenceUtils.put(RuntimeEnvironment.getApplication(), "EMAIL_RESTORE", MailServer.EMAIL);
        ForgotPasswordActivity forgot = openForgot();
        // An empty code is refused before any code has been sent.
        enterCode(forgot, "");
        assertEquals(forgot.getString(R.string.enter_reset_code), toast());
        String code = sendCode(forgot);
        // Always wrong: "abcdef" unless that is the real code, then "abcdee".
        enterCode(forgot, code.equals("abcdef") ? "abcdee" : "abcdef");
        assertEquals(forgot.getString(R.string.reset_code_not_correct), toast());
        assertNull(shadowOf(forgot).getNextStartedActivity());

        // 31 s later (the app reads the wall clock, which Robolectric does not move): the code was sent that long ago
        long sentAt = PreferenceUtils.get(forgot, "TIME_SAVE_VERIFY_CODE", 0L);
        // The stored send time moves back 31 seconds, so the right code is now too old and is
        // refused like a wrong one.
        PreferenceUtils.put(forgot, "TIME_SAVE_VERIFY_CODE", sentAt - 31_000);
        enterCode(forgot, code);
        assertEquals(forgot.getString(R.string.reset_code_not_correct), toast());
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }

    /** No recovery address: it is asked for and stored. The server unreachable: the code's message. */
    @Test
    public void sendingNeedsAnAddressAndTheServer() throws Exception {
        ForgotPasswordActivity forgot = openForgot();
        // With no recovery address stored, the tap opens a dialog asking for one.
        forgot.findViewById(R.id.view_send_verify_code).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.et_content)).setText("keeper@");
        // "keeper@" has no domain and is refused with the format toast.
        ask.findViewById(R.id.btn_change_recover).performClick();
        assertEquals(forgot.getString(R.string.msg_email_incorrect_format), toast());
        ((TextView) ask.findViewById(R.id.et_content)).setText(MailServer.EMAIL);
        ask.findViewById(R.id.btn_change_recover).performClick();
        assertEquals(MailServer.EMAIL, PreferenceUtils.getString(forgot, "EMAIL_RESTORE", ""));

        int closedPort;
        // Binds a free port and closes it at once, leaving a port nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("mail_server_url", "http://127.0.0.1:" + closedPort + "/");
        forgot.findViewById(R.id.view_send_verify_code).performClick();
        TestStore.until("failure message", () -> forgot.getString(R.string.please_try_again).equals(toast()));
        // The failed call must not have mailed anything.
        assertEquals(0, server.greenMail.getReceivedMessages().length);
    }
}
