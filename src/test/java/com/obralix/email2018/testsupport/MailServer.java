/*
 * Wraps a GreenMail IMAP and SMTP server as a JUnit rule. start() binds both to free loopback
 * ports and creates the single user, and before and after run start and stop around each test.
 * signIn drives the app's own manual sign-in against those ports and waits for its callback. It
 * then makes the result the current account and stores the settings the app needs to reconnect.
 * stored and messages read the server's folders directly for assertions.
 */
package com.obralix.email2018.testsupport;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.model.AccountConfig;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.remote.client.ApiCallback;

import org.junit.rules.ExternalResource;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import javax.mail.internet.MimeMessage;

import io.paperdb.Paper;

/**
 * A GreenMail IMAP + SMTP server (plain, no SSL) on free loopback ports with one user whose login
 * is its address. As a @Rule it runs per test; for one per class call start()/stop() from
 * @BeforeClass/@AfterClass. Needs {@link TestStore#install} for {@link #signIn}.
 */
public class MailServer extends ExternalResource {
    public static final String HOST = "127.0.0.1";
    public static final String EMAIL = "tester@example.com";
    /**
     * Sent by signIn as the account's access token.
     */
    public static final String PASSWORD = "secret";

    public GreenMail greenMail;
    public GreenMailUser user;

    public void start() {
        // Port 0 lets each server take any free port, so imapPort and smtpPort only mean something
        // after start.
        greenMail = new GreenMail(new ServerSetup[]{
                new ServerSetup(0, HOST, ServerSetup.PROTOCOL_IMAP),
                new ServerSetup(0, HOST, ServerSetup.PROTOCOL_SMTP)});
        greenMail.start();
        user = greenMail.setUser(EMAIL, EMAIL, PASSWORD);
    }

    public void stop() {
        greenMail.stop();
    }

    public int imapPort() {
        return greenMail.getImap().getPort();
    }

    public int smtpPort() {
        return greenMail.getSmtp().getPort();
    }

    /** Puts a plain-text mail from {@code from} into the user's INBOX. */
    public MimeMessage deliver(String from, String subject, String body) {
        // Built with the IMAP server setup and put straight into the mailbox, bypassing SMTP.
        MimeMessage message = GreenMailUtil.createTextEmail(EMAIL, from, subject, body, greenMail.getImap().getServerSetup());
        user.deliver(message);
        return message;
    }

    /** The messages in the mailbox {@code folder} ("INBOX", "Drafts", ...) of {@code address}; none if unknown. */
    public List<MimeMessage> messages(String address, String folder) {
        List<MimeMessage> result = new ArrayList<>();
        for (StoredMessage message : stored(address, folder)) {
            result.add(message.getMimeMessage());
        }
        return result;
    }

    /** The server's own records of those messages, with their flags, read again if the server was still changing the folder. */
    public List<StoredMessage> stored(String address, String folder) {
        List<StoredMessage> result = new ArrayList<>();
        // An unknown address gives a null user and so no folder; both null cases end in an empty
        // list rather than an error.
        GreenMailUser owner = greenMail.getManagers().getUserManager().getUserByEmail(address);
        MailFolder box = owner == null ? null : greenMail.getManagers().getImapHostManager().getFolder(owner, folder);
        try {
            if (box != null) {
                for (StoredMessage message : box.getMessages()) {
                    result.add(message);
                }
            }
        } catch (ConcurrentModificationException changing) {
            // The folder changed while it was being read, so the partial list is dropped and the
            // whole read starts over until one pass completes.
            return stored(address, folder);
        }
        return result;
    }

    /**
     * Signs the app in the way ConfigServerLoginDialog does (AccountManager.signInWithDetails with
     * manual hosts and ports, no SSL, then setCurrentAccount) and returns the account it made.
     */
    public MailAccount signIn() throws Exception {
        Object result = trySignIn(PASSWORD);
        if (!(result instanceof MailAccount)) {
            // On failure the result is the message string, which ends up in the assertion text.
            throw new AssertionError("sign-in failed: " + result);
        }
        AccountManager.setCurrentAccount((MailAccount) result);
        // Stored after setCurrentAccount, so the app finds them under this address when it signs
        // in again, for example after its connection was closed.
        keepSignInSettings(EMAIL);
        return (MailAccount) result;
    }

    /** Keeps this server's settings for {@code email} as SignInHomeActivity does; the app signs in again with them. */
    public void keepSignInSettings(String email) {
        // The key is the prefix joined with the address; the ports come from the running server.
        Paper.book().write("KEY_CONFIG_SIGNIN" + email, new AccountConfig(email, HOST, String.valueOf(imapPort()), "1",
                HOST, String.valueOf(smtpPort()), "0"));
    }

    /** The manual sign-in alone: the MailAccount on success, else the failure message (a String). */
    public Object trySignIn(String password) throws Exception {
        // The password travels as the account's access token.
        MailAccount account = new MailAccount(EMAIL, 4);
        account.setAccessToken(password);
        Object[] result = new Object[1];
        AccountManager.signInWithDetails(account, HOST, String.valueOf(imapPort()), HOST, String.valueOf(smtpPort()),
                false, new ApiCallback<MailAccount>() {
                    @Override
                    public void onSuccess(MailAccount signedIn) {
                        result[0] = signedIn;
                    }

                    @Override
                    public void onFailure(String message) {
                        // Concatenating with an empty string turns a null message into the text
                        // "null", so result[0] is never null after a failure and the wait below
                        // still ends.
                        result[0] = "" + message;
                    }
                });
        // Polls until either callback has run; the result is only read after that.
        TestStore.until("sign-in", () -> result[0] != null);
        return result[0];
    }

    @Override
    protected void before() {
        start();
    }

    @Override
    protected void after() {
        stop();
    }
}
