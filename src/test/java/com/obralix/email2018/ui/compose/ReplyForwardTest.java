package com.obralix.email2018.ui.compose;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.testsupport.MailServer;
import com.obralix.email2018.testsupport.Mailbox;
import com.obralix.email2018.testsupport.TestStore;
import com.obralix.email2018.ui.detail.MailDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import static com.obralix.email2018.ui.compose.ComposeMailActivityTest.addresses;
import static com.obralix.email2018.ui.compose.ComposeMailActivityTest.send;
import static com.obralix.email2018.ui.compose.ComposeMailActivityTest.text;
import static com.obralix.email2018.ui.compose.ComposeMailActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: reply, reply all and forward from MailDetailActivity's menu, sent through GreenMail. */
@RunWith(RobolectricTestRunner.class)
public class ReplyForwardTest {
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

    /** Delivers Alice's mail (to me and bob, cc carol, with {@code files}), opens it and picks {@code action}. */
    private ComposeMailActivity answer(int action, String... files) throws Exception {
        MimeMessage mail = Mailbox.mail("Alice Doe", "alice@example.com", "Lunch", "Meet at noon", files);
        mail.addRecipients(Message.RecipientType.TO, "bob@example.com");
        mail.addRecipients(Message.RecipientType.CC, "carol@example.com");
        server.user.deliver(mail);
        server.signIn();
        List<Email> rows = Mailbox.load("INBOX");
        MailDetailActivity detail = Robolectric.buildActivity(MailDetailActivity.class, Mailbox.detailIntent(rows, rows.get(0))).setup().get();
        shadowOf(detail).clickMenuItem(action);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(ComposeMailActivity.class), intent).setup().get();
    }

    private MimeMessage received(String address) throws Exception {
        TestStore.until("mail to " + address, () -> !server.messages(address, "INBOX").isEmpty());
        return server.messages(address, "INBOX").get(0);
    }

    @Test
    public void replyGoesToTheSenderWithTheQuotedOriginal() throws Exception {
        ComposeMailActivity reply = answer(R.id.action_reply);
        assertTrue(reply instanceof ReplyActivity);
        assertEquals("Re: Lunch", ((EditText) reply.findViewById(R.id.edt_subject)).getText().toString());
        type(reply, R.id.edt_compose_mail, "Sounds good");
        send(reply);

        MimeMessage got = received("alice@example.com");
        assertEquals("Re: Lunch", got.getSubject());
        assertEquals("alice@example.com", addresses(got.getAllRecipients()));
        assertTrue(text(got), text(got).contains("Sounds good") && text(got).contains("Meet at noon"));
    }

    /** Reply all: the sender in To, the other recipients (not me) in Cc. */
    @Test
    public void replyAllCopiesTheOtherRecipients() throws Exception {
        send(answer(R.id.action_reply_all));

        MimeMessage got = received("alice@example.com");
        assertEquals("alice@example.com", addresses(got.getRecipients(Message.RecipientType.TO)));
        assertEquals("bob@example.com carol@example.com", addresses(got.getRecipients(Message.RecipientType.CC)));
        assertEquals(1, server.messages(MailServer.EMAIL, "INBOX").size());
    }

    /** Forward: "Fwd:" subject, the original's attachment listed and sent along (fetched from the server), its header and body. */
    @Test
    public void forwardCarriesTheOriginalAndItsAttachment() throws Exception {
        ComposeMailActivity forward = answer(R.id.action_forward, "plan.txt", "the plan");
        assertTrue(forward instanceof ForwardActivity);
        assertEquals("Fwd: Lunch", ((EditText) forward.findViewById(R.id.edt_subject)).getText().toString());
        assertEquals("plan.txt", ((TextView) forward.findViewById(R.id.lnl_attach_files).findViewById(R.id.tv_name)).getText().toString());
        type(forward, R.id.input_to_mails_view, "erin@example.com");
        send(forward);

        String text = text(received("erin@example.com"));
        assertTrue(text, text.contains("plan.txt:the plan") && text.contains("alice@example.com") && text.contains("Meet at noon"));
    }
}
