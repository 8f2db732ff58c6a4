package com.obralix.email2018.ui.compose;

import android.content.Intent;
import android.widget.EditText;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.testsupport.MailServer;
import com.obralix.email2018.testsupport.Mailbox;
import com.obralix.email2018.testsupport.TestStore;
import com.obralix.email2018.ui.compose.customview.InputMoreMailsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.mail.internet.MimeMessage;

import static com.obralix.email2018.ui.compose.ComposeMailActivityTest.compose;
import static com.obralix.email2018.ui.compose.ComposeMailActivityTest.send;
import static com.obralix.email2018.ui.compose.ComposeMailActivityTest.text;
import static com.obralix.email2018.ui.compose.ComposeMailActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J12: leaving compose keeps a draft (store and server Drafts); a tap on it in Drafts edits and sends it. */
@RunWith(RobolectricTestRunner.class)
public class DraftTest {
    @Rule
    public MailServer server = new MailServer();

    @Before
    public void setUp() throws Exception {
        TestStore.install();
        server.signIn();
        ComposeMailActivity screen = compose();
        type(screen, R.id.input_to_mails_view, "bob@example.com");
        type(screen, R.id.edt_subject, "Plan");
        type(screen, R.id.edt_compose_mail, "First thoughts");
        screen.onBackPressed();
        TestStore.until("draft on the server", () -> server.messages(MailServer.EMAIL, "Drafts").size() == 1
                && Mailbox.rows("Drafts").size() == 1);
    }

    @After
    public void tearDown() throws Exception {
        TestStore.uninstall();
    }

    @Test
    public void leavingComposeSavesTheDraftLocallyAndOnTheServer() throws Exception {
        assertEquals("Plan", Mailbox.rows("Drafts").get(0).preview);
        MimeMessage draft = server.messages(MailServer.EMAIL, "Drafts").get(0);
        assertEquals("Plan", draft.getSubject());
        assertTrue(text(draft), text(draft).contains("First thoughts"));
    }

    /** DraftMailFragment's row tap opens compose on the draft; sending it delivers it and removes the draft. */
    @Test
    public void draftEditedFromDraftsIsSent() throws Exception {
        Email row = Mailbox.rows("Drafts").get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComposeMailActivity.class)
                .putExtra("DRAFT_MAIL_PARAMS", true).putExtra("pass_email_id", row.messageId)
                .putExtra("pass_email_folder_name", row.labelKey);
        ComposeMailActivity screen = Robolectric.buildActivity(ComposeMailActivity.class, intent).setup().get();
        TestStore.until("draft shown", () -> ((EditText) screen.findViewById(R.id.edt_subject)).length() > 0);
        assertEquals("Plan", ((EditText) screen.findViewById(R.id.edt_subject)).getText().toString());
        assertEquals("bob@example.com", ((InputMoreMailsView) screen.findViewById(R.id.input_to_mails_view)).getListContact().get(0).address);
        type(screen, R.id.edt_compose_mail, " and more");
        send(screen);

        TestStore.until("sent, draft gone", () -> server.messages("bob@example.com", "INBOX").size() == 1
                && server.messages(MailServer.EMAIL, "Drafts").isEmpty() && Mailbox.rows("Drafts").isEmpty());
        String text = text(server.messages("bob@example.com", "INBOX").get(0));
        assertTrue(text, text.contains("First thoughts") && text.contains("and more"));
    }
}
