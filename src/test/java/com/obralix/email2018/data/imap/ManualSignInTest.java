/*
 * Signs in to an in-process GreenMail server through the app's AccountManager. The tests cover
 * three paths: explicit host and port settings, settings saved from an earlier sign-in, and a
 * switch to a second account. They check what the app keeps afterwards: the inbox name learned
 * from the server, the current account, the account table and whether the mail store is connected.
 * Each test installs a fresh local store and chooses its own way to sign in.
 */
package com.obralix.email2018.data.imap;

import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.testsupport.MailServer;
import com.obralix.email2018.testsupport.TestStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Manual server settings against GreenMail, through AccountManager.signInWithDetails. */
@RunWith(RobolectricTestRunner.class)
public class ManualSignInTest {
    @Rule
    public MailServer server = new MailServer();

    @Before
    public void setUp() {
        // No sign-in here, unlike the IMAP test, because signing in is what each test checks.
        TestStore.install();
    }

    @After
    public void tearDown() throws Exception {
        TestStore.uninstall();
    }

    /** The app signs in, learns the server's inbox and stores the account (Paper and the Account table). */
    @Test
    public void signInStoresAccountWithItsInbox() throws Exception {
        MailAccount account = server.signIn();
        // "INBOX" is learned from the server during sign-in and was not supplied by the test.
        assertEquals("INBOX", account.getInboxFolder());
        assertEquals(MailServer.EMAIL, AccountManager.getCurrentAccountEmail());
        // The account-table write finishes asynchronously, so pending tasks are awaited before the
        // observed list is read.
        TestStore.waitForAsyncTasks();
        assertEquals(MailServer.EMAIL, TestStore.value(EmailLocalStore.getInstance().database.accountDao().observeAccounts())
                .get(0).getEmail());
    }

    /**
     * Address and password again with the server settings saved at the first sign-in
     * (SignInHomeActivity): the way SplashActivity and the new-mail watcher sign in once the
     * connection is gone (AccountManager.signIn, stored AccountConfig).
     */
    @Test
    public void signInAgainWithSavedServerSettings() throws Exception {
        // Stores the server settings for this address, so AccountManager.signIn can connect from
        // just the address and password.
        server.keepSignInSettings(MailServer.EMAIL);
        MailAccount account = new MailAccount(MailServer.EMAIL, 4);
        account.setAccessToken(MailServer.PASSWORD);
        // Holds the signed-in account, or the failure text, which would make the cast in the
        // assertion below fail.
        Object[] result = new Object[1];
        AccountManager.signIn(account, new ApiCallback<MailAccount>() {
            @Override
            public void onSuccess(MailAccount signedIn) {
                result[0] = signedIn;
            }

            @Override
            public void onFailure(String message) {
                result[0] = "" + message;
            }
        });
        TestStore.until("sign-in", () -> result[0] != null);
        assertEquals("INBOX", ((MailAccount) result[0]).getInboxFolder());
        // A connected store after onSuccess shows this path opens the mail store as well as
        // returning the account.
        assertTrue(JavaMailHelper.getInstance().isStoreConnected());
    }

    /**
     * Signing in to another account drops the store of the one being left at once: a list load asked
     * for before the new store connects finds no store, rather than the old account's mail.
     */
    @Test
    public void signInToAnotherAccountDropsTheOldStoreAtOnce() throws Exception {
        server.signIn();
        String other = "other@example.com";
        // A second user on the same GreenMail server with the same password, reached through the
        // same host and ports.
        server.greenMail.setUser(other, other, MailServer.PASSWORD);
        MailAccount account = new MailAccount(other, 4);
        account.setAccessToken(MailServer.PASSWORD);
        MailAccount[] done = new MailAccount[1];
        AccountManager.signInWithDetails(account, MailServer.HOST, "" + server.imapPort(), MailServer.HOST,
                "" + server.smtpPort(), false, new ApiCallback<MailAccount>() {
                    @Override
                    public void onSuccess(MailAccount signedIn) {
                        done[0] = signedIn;
                    }
                });
        // Checked right after the call returns and before the callback, so the old store must
        // already be dropped synchronously.
        assertFalse(JavaMailHelper.getInstance().isStoreConnected());
        TestStore.until("sign-in", () -> done[0] != null);
        assertTrue(JavaMailHelper.getInstance().isStoreConnected());
    }

    /** A wrong password ends in onFailure (where the dialog shows its "failed" message). */
    @Test
    public void wrongPasswordFails() throws Exception {
        // trySignIn hands back something other than a MailAccount when sign-in fails, which is all
        // this test checks.
        assertFalse(server.trySignIn("wrong") instanceof MailAccount);
    }
}
