package com.obralix.email2018.ui.compose;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.local.AccountManager2;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.testsupport.MailServer;
import com.obralix.email2018.testsupport.Mailbox;
import com.obralix.email2018.testsupport.TestStore;
import com.obralix.email2018.ui.base.ListMode;
import com.obralix.email2018.ui.compose.contact.ContactActivity;
import com.obralix.email2018.ui.splash.SplashActivity;
import com.obralix.email2018.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.stream.Collectors;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: ComposeMailActivity as MainActivity's compose button starts it, sending through GreenMail. */
@RunWith(RobolectricTestRunner.class)
public class ComposeMailActivityTest {
    @Rule
    public MailServer server = new MailServer();

    @Before
    public void setUp() throws Exception {
        TestStore.install();
        server.signIn();
    }

    @After
    public void tearDown() throws Exception {
        AppPreferences.getInstance().setAutoBccEnabled(false);
        TestStore.uninstall();
    }

    /** MainActivity.onClickComposeMail's intent. */
    static ComposeMailActivity compose() {
        return Robolectric.buildActivity(ComposeMailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ComposeMailActivity.class).putExtra("TYPE_FROM", ListMode.LIST_MAIL.getValue())).setup().get();
    }

    /** Goes to a recipient field (R.id.input_to_mails_view, ...) or a plain text field and types. */
    static void type(Activity screen, int field, String text) {
        EditText edit = (EditText) (screen.findViewById(field) instanceof EditText ? screen.findViewById(field)
                : screen.findViewById(field).findViewById(R.id.edt_input_mails));
        edit.requestFocus();
        edit.append(text);
    }

    static void send(Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.action_send);
    }

    /** The text of a message's parts, each file's as "name:content". */
    static String text(Part part) throws Exception {
        if (!(part.getContent() instanceof Multipart)) {
            return (part.getFileName() == null ? "" : part.getFileName() + ":") + part.getContent();
        }
        StringBuilder all = new StringBuilder();
        Multipart parts = (Multipart) part.getContent();
        for (int i = 0; i < parts.getCount(); i++) {
            all.append(text(parts.getBodyPart(i))).append('\n');
        }
        return all.toString();
    }

    static String addresses(javax.mail.Address[] list) {
        StringBuilder all = new StringBuilder();
        for (javax.mail.Address address : list == null ? new javax.mail.Address[0] : list) {
            all.append(((InternetAddress) address).getAddress()).append(' ');
        }
        return all.toString().trim();
    }

    /** To a typed address and a contact picked in ContactActivity, a file from the files screen, the signature; auto-BCC to me. */
    @Test
    public void mailWithPickedContactFileSignatureAndAutoBccArrives() throws Exception {
        AccountManager2.setSignature("Sent from the test");
        AppPreferences.getInstance().setAutoBccEnabled(true);
        AppPreferences.getInstance().setAutoBccMeEnabled(true);
        HashMap<String, String> known = new HashMap<>();
        known.put("alice@example.com", "Alice Doe");
        EmailLocalStore.getInstance().saveKeyValues(known);
        ComposeMailActivity screen = compose();

        type(screen, R.id.input_to_mails_view, "bob@example.com");
        screen.findViewById(R.id.input_to_mails_view).findViewById(R.id.btn_add_contact).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, pick).setup().get();
        ListView list = contacts.findViewById(R.id.contactlistView);
        TestStore.until("contacts", () -> list.getCount() > 0);
        shadowOf(list).performItemClick(0);
        shadowOf(screen).receiveResult(pick, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        screen.findViewById(R.id.img_clip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("AttachFileDialog")).getDialog()
                .findViewById(R.id.btn_file).performClick();
        Intent files = shadowOf(screen).getNextStartedActivity();
        assertEquals(FilesMangerActivity.class.getName(), files.getComponent().getClassName());
        File note = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        try (FileWriter out = new FileWriter(note)) {
            out.write("file content");
        }
        shadowOf(screen).receiveResult(files, Activity.RESULT_OK,
                new Intent().putExtra("files_select", new ArrayList<>(Collections.singletonList(note))));

        type(screen, R.id.edt_subject, "Report");
        type(screen, R.id.edt_compose_mail, "Here it is");
        send(screen);
        assertTrue(screen.isFinishing());

        TestStore.until("delivery", () -> server.messages(MailServer.EMAIL, "INBOX").size() == 1);
        MimeMessage got = server.messages("bob@example.com", "INBOX").get(0);
        assertEquals("Report", got.getSubject());
        assertEquals(Arrays.asList("alice@example.com", "bob@example.com"),
                Arrays.stream(addresses(got.getRecipients(MimeMessage.RecipientType.TO)).split(" ")).sorted().collect(Collectors.toList()));
        assertTrue(text(got), text(got).contains("Here it is") && text(got).contains("Sent from the test")
                && text(got).contains("notes.txt:file content"));
        assertEquals(1, server.messages("alice@example.com", "INBOX").size());
        assertEquals("Report", server.messages(MailServer.EMAIL, "INBOX").get(0).getSubject());
    }

    @Test
    public void invalidAddressGetsTheCodesMessage() {
        ComposeMailActivity screen = compose();
        type(screen, R.id.input_to_mails_view, "not-an-address");
        send(screen);

        assertEquals(screen.getString(R.string.msg_address_mail_invalid_1) + " <not-an-address> "
                + screen.getString(R.string.msg_address_mail_invalid_2), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void noRecipientIsRefused() {
        ComposeMailActivity screen = compose();
        type(screen, R.id.edt_subject, "Nobody");
        send(screen);

        assertEquals(screen.getString(R.string.msg_no_recipient), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** With the SMTP server down the mail waits in the outbox; the next start (SplashActivity) sends it. */
    @Test
    public void sendWhileServerDownGoesToOutboxAndLeavesAtNextStart() throws Exception {
        int port = server.smtpPort();
        server.greenMail.getSmtp().stopService();
        ComposeMailActivity screen = compose();
        type(screen, R.id.input_to_mails_view, "bob@example.com");
        type(screen, R.id.edt_subject, "Later");
        send(screen);
        TestStore.until("outbox", () -> Mailbox.rows("outbox").size() == 1);

        GreenMail smtp = new GreenMail(new ServerSetup(port, MailServer.HOST, ServerSetup.PROTOCOL_SMTP));
        smtp.setUser(MailServer.EMAIL, MailServer.EMAIL, MailServer.PASSWORD);
        smtp.start();
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            TestStore.until("sent from the outbox", () -> smtp.getReceivedMessages().length == 1 && Mailbox.rows("outbox").isEmpty());
            assertEquals("Later", smtp.getReceivedMessages()[0].getSubject());
        } finally {
            smtp.stop();
        }
    }
}
