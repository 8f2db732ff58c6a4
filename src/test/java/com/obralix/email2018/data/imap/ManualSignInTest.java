package com.obralix.email2018.data.imap;

import com.obralix.email2018.data.local.AccountManager2;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.data.model.MailAccount;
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

/** J2 (manual server settings) against GreenMail, through AccountManager2.signInWithDetails. */
@RunWith(RobolectricTestRunner.class)
public class ManualSignInTest {
    @Rule
    public MailServer server = new MailServer();

    @Before
    public void setUp() {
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
        assertEquals("INBOX", account.getCurrentFolder());
        assertEquals(MailServer.EMAIL, AccountManager2.getCurrentAccountEmail());
        TestStore.waitForAsyncTasks();
        assertEquals(MailServer.EMAIL, TestStore.value(EmailLocalStore.getInstance().database.accountDao().observeAccounts())
                .get(0).getEmail());
    }

    /** A wrong password ends in onFailure (where the dialog shows its "failed" message). */
    @Test
    public void wrongPasswordFails() throws Exception {
        assertFalse(server.trySignIn("wrong") instanceof MailAccount);
    }
}
