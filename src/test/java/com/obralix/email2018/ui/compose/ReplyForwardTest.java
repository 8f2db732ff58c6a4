/*
 * Tests the reply, reply-all and forward paths. A mail is delivered to the test account over
 * GreenMail and opened in MailDetailActivity through Mailbox.open, and a menu item is clicked. The
 * intent the detail screen starts is built into the ComposeMailActivity subclass it names. The
 * tests check the prefilled subject, recipients and attachment list, send, and read the result
 * from a recipient's GreenMail inbox. The typing, sending and parsing helpers are
 * ComposeMailActivityTest's.
 */
package com.obralix.email2018.ui.compose;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.testsupport.MailServer;
import com.obralix.email2018.testsupport.Mailbox;
import com.obralix.email2018.testsupport.TestStore;
import com.obralix.email2018.ui.detail.MailDetailActivity;
import com.obralix.email2018.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import javax.mail.Message;
import javax.mail.Part;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import static com.obralix.email2018.ui.compose.ComposeMailActivityTest.addresses;
import static com.obralix.email2018.ui.compose.ComposeMailActivityTest.send;
import static com.obralix.email2018.ui.compose.ComposeMailActivityTest.text;
import static com.obralix.email2018.ui.compose.ComposeMailActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reply, reply all and forward from MailDetailActivity's menu, sent through GreenMail. */
@RunWith(RobolectricTestRunner.class)
public class ReplyForwardTest {
    @Rule
    public MailServer server = new MailServer();

    @Before
    public void setUp() {
        TestStore.install();
        // Auto-BCC is off, so the account's own inbox holds only the original, which reply all
        // checks.
        AppPreferences.getInstance().setAutoBccEnabled(false);
    }

    @After
    public void tearDown() throws Exception {
        TestStore.uninstall();
    }

    /** Opens Alice's mail "subject" (to me and bob, cc carol, with the files) and picks the menu's {@code action}. */
    private ComposeMailActivity answer(int action, String subject, String... files) throws Exception {
        // Alice sends it; bob in To and carol in Cc give reply all other recipients to copy.
        MimeMessage mail = Mailbox.mail("Alice Doe", "alice@example.com", subject, "Meet at noon", files);
        mail.addRecipients(Message.RecipientType.TO, "bob@example.com");
        mail.addRecipients(Message.RecipientType.CC, "carol@example.com");
        server.user.deliver(mail);
        return answer(action, Mailbox.open(server, 0, true));
    }

    private static ComposeMailActivity answer(int action, MailDetailActivity detail) throws Exception {
        shadowOf(detail).clickMenuItem(action);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The started class is resolved by name, so reply and forward open their own subclasses.
        // asSubclass throws ClassCastException if it is not a compose screen.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(ComposeMailActivity.class), intent).setup().get();
    }

    private static String subject(ComposeMailActivity screen) {
        return ((EditText) screen.findViewById(R.id.edt_subject)).getText().toString();
    }

    private MimeMessage received(String address) throws Exception {
        // Waits for the first mail to that address and returns it; any later mail is ignored.
        TestStore.until("mail to " + address, () -> !server.messages(address, "INBOX").isEmpty());
        return server.messages(address, "INBOX").get(0);
    }

    @Test
    public void replyGoesToTheSenderWithTheQuotedOriginal() throws Exception {
        ComposeMailActivity reply = answer(R.id.action_reply, "Lunch");
        assertTrue(reply instanceof ReplyActivity);
        assertEquals("Re: Lunch", subject(reply));
        type(reply, R.id.edt_compose_mail, "Sounds good");
        send(reply);

        MimeMessage got = received("alice@example.com");
        assertEquals("Re: Lunch", got.getSubject());
        // getAllRecipients covers To, Cc and Bcc together, so Alice must be the only recipient.
        assertEquals("alice@example.com", addresses(got.getAllRecipients()));
        assertTrue(text(got), text(got).contains("Sounds good") && text(got).contains("Meet at noon"));
    }

    /** Reply all: the sender in To, the other recipients but me in Cc; a reply to a reply is counted. */
    @Test
    public void replyAllCopiesTheOtherRecipients() throws Exception {
        ComposeMailActivity reply = answer(R.id.action_reply_all, "Re: Lunch");
        // The original subject already has "Re:", so the count goes up: "Re: Lunch" becomes
        // "Re[2]: Lunch".
        assertEquals("Re[2]: Lunch", subject(reply));
        send(reply);

        MimeMessage got = received("alice@example.com");
        assertEquals("alice@example.com", addresses(got.getRecipients(Message.RecipientType.TO)));
        // Cc lists bob and carol but not the account, which was also a recipient of the original.
        // The own inbox still holding one mail shows no copy came back.
        assertEquals("bob@example.com carol@example.com", addresses(got.getRecipients(Message.RecipientType.CC)));
        assertEquals(1, server.messages(MailServer.EMAIL, "INBOX").size());
    }

    /** Forward: "Fwd:" subject, the original's attachment listed and sent along (copied from the server), its header and body. */
    @Test
    public void forwardCarriesTheOriginalAndItsAttachment() throws Exception {
        ComposeMailActivity forward = answer(R.id.action_forward, "Lunch", "plan.txt", "the plan");
        assertTrue(forward instanceof ForwardActivity);
        assertEquals("Fwd: Lunch", subject(forward));
        // The attachment row shows the original's file name before anything is sent.
        assertEquals("plan.txt", ((TextView) forward.findViewById(R.id.lnl_attach_files).findViewById(R.id.tv_name)).getText().toString());
        type(forward, R.id.input_to_mails_view, "erin@example.com");
        send(forward);

        String text = text(received("erin@example.com"));
        // The file arrives as "plan.txt:the plan" in text's naming, beside the quoted sender
        // address and body.
        assertTrue(text, text.contains("plan.txt:the plan") && text.contains("alice@example.com") && text.contains("Meet at noon"));
    }

    /** A mail whose text part is marked inline with no Content-ID (as many mailers send it) shows its text in the quoted original. */
    @Test
    public void answersAMailWithAnInlineTextPart() throws Exception {
        MimeMessage mail = Mailbox.mail("Alice Doe", "alice@example.com", "Notes", "See the notes");
        ((MimeBodyPart) ((MimeMultipart) mail.getContent()).getBodyPart(0)).setDisposition(Part.INLINE);
        mail.saveChanges();
        server.user.deliver(mail);
        MailDetailActivity detail = Mailbox.open(server, 0, true);

        // One detail screen serves both actions. Each opens a compose screen, expands the quoted
        // original and checks the HTML given to its WebView.
        for (int action : new int[]{R.id.action_reply, R.id.action_forward}) {
            ComposeMailActivity screen = answer(action, detail);
            screen.findViewById(R.id.btn_show_detail_mail).performClick();
            WebView original = screen.findViewById(R.id.wv_detail_reply_mail);
            assertTrue(shadowOf(original).getLastLoadDataWithBaseURL().data.contains("See the notes"));
        }
    }
}
