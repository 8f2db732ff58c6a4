/*
 * Drives the compose screen end to end under Robolectric. Each test builds ComposeMailActivity
 * from an intent, types into its fields and presses the send menu item. It then waits through
 * TestStore.until for GreenMail mailboxes or local store rows to show the result. The helpers
 * compose, type, send, text and addresses are static and package-visible, so ReplyForwardTest
 * reuses them. tearDown switches off the two preferences a test may turn on, so they do not carry
 * into the next test.
 */
package com.obralix.email2018.ui.compose;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.testsupport.MailServer;
import com.obralix.email2018.testsupport.Mailbox;
import com.obralix.email2018.testsupport.TestStore;
import com.obralix.email2018.ui.base.ListMode;
import com.obralix.email2018.ui.compose.adapter.SuggestAccountAdapter;
import com.obralix.email2018.ui.compose.contact.ContactActivity;
import com.obralix.email2018.ui.compose.customview.InputMoreMailsView;
import com.obralix.email2018.ui.setting.SettingsActivity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.TreeSet;

import javax.mail.Address;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ComposeMailActivity as MainActivity's compose button and a Drafts row start it, against GreenMail. */
@RunWith(RobolectricTestRunner.class)
public class ComposeMailActivityTest {
    @Rule
    public MailServer server = new MailServer();

    @Before
    public void setUp() throws Exception {
        TestStore.install();
        // Auto-BCC stays off unless a test turns it on, so mailbox counts in the other tests see
        // only the addressed copies.
        AppPreferences.getInstance().setAutoBccEnabled(false);
        server.signIn();
    }

    @After
    public void tearDown() throws Exception {
        AppPreferences.getInstance().setAutoBccEnabled(false);
        AppPreferences.getInstance().setResizeEnabled(false);
        TestStore.uninstall();
    }

    static ComposeMailActivity compose(Intent intent) {
        // setClass overrides any component the intent carries. setup runs create, start and
        // resume, so the views exist for type and send.
        return Robolectric.buildActivity(ComposeMailActivity.class, intent.setClass(RuntimeEnvironment.getApplication(),
                ComposeMailActivity.class)).setup().get();
    }

    /** Goes to a recipient field (input_to_mails_view, ...) or a text field and types. */
    static void type(Activity screen, int field, String text) {
        // A plain EditText is used directly. A recipient view is a container, so its inner
        // edt_input_mails field takes the text.
        EditText edit = screen.findViewById(field) instanceof EditText ? screen.findViewById(field)
                : screen.findViewById(field).findViewById(R.id.edt_input_mails);
        // Focus first, then append as typing would; existing text is kept, which the draft-editing
        // test relies on.
        edit.requestFocus();
        edit.append(text);
    }

    static void send(Activity screen) {
        // Clicks the toolbar's send item through the activity's options-menu handling.
        shadowOf(screen).clickMenuItem(R.id.action_send);
    }

    /** A message's text parts, each file's as "name:content". */
    static String text(Part part) throws Exception {
        // A leaf part yields its content as a string, prefixed with "name:" when it has a file
        // name. A multipart recurses into each body part and ends each result with a newline. For
        // example, body "Hi" with notes.txt holding "x" gives "Hi\nnotes.txt:x\n".
        if (!(part.getContent() instanceof Multipart)) {
            return (part.getFileName() == null ? "" : part.getFileName() + ":") + part.getContent();
        }
        String all = "";
        for (int i = 0; i < ((Multipart) part.getContent()).getCount(); i++) {
            all += text(((Multipart) part.getContent()).getBodyPart(i)) + "\n";
        }
        return all;
    }

    static String addresses(Address[] list) {
        TreeSet<String> all = new TreeSet<>();
        for (Address address : list) {
            all.add(((InternetAddress) address).getAddress());
        }
        return String.join(" ", all);
    }

    private ComposeMailActivity draft() throws Exception {
        // TYPE_FROM carries the mail-list mode, as the main list's compose button starts it. The
        // draft is returned unsent.
        ComposeMailActivity screen = compose(new Intent().putExtra("TYPE_FROM", ListMode.LIST_MAIL.getValue()));
        type(screen, R.id.input_to_mails_view, "bob@example.com");
        type(screen, R.id.edt_subject, "Plan");
        type(screen, R.id.edt_compose_mail, "First thoughts");
        return screen;
    }

    /** To a typed address and one picked in ContactActivity, a file from the files screen, signature, auto-BCC me. */
    @Test
    public void mailWithPickedContactFileSignatureAndAutoBccArrives() throws Exception {
        AccountManager.setSignature("Sent from the test");
        AppPreferences.getInstance().setAutoBccEnabled(true);
        AppPreferences.getInstance().setAutoBccMeEnabled(true);
        // The contact may not be in the table yet when saveContacts returns, so the next line
        // waits for it before compose opens.
        EmailLocalStore.getInstance().saveContacts(new java.util.HashMap<>(Collections.singletonMap("alice@example.com", "Alice Doe")));
        TestStore.until("contact saved", () -> !EmailLocalStore.getInstance().database.contactDao().getAllContacts().isEmpty());
        ComposeMailActivity screen = draft();

        // The add-contact button inside the To view starts ContactActivity for a result. The test
        // builds that activity from the captured intent and hands its result back with
        // receiveResult.
        screen.findViewById(R.id.input_to_mails_view).findViewById(R.id.btn_add_contact).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, pick).setup().get();
        ListView list = contacts.findViewById(R.id.contactlistView);
        // The contact list fills asynchronously, so row 0 is clicked only once it exists.
        TestStore.until("contacts listed", () -> list.getCount() > 0);
        shadowOf(list).performItemClick(0);
        shadowOf(screen).receiveResult(pick, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());

        File note = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        Files.write(note.toPath(), "file content".getBytes());
        attach(screen, note);
        send(screen);

        // With auto-BCC-me on, the copy in the account's own inbox is the signal that the send
        // went out; then bob's copy is read.
        TestStore.until("delivery", () -> server.messages(MailServer.EMAIL, "INBOX").size() == 1);
        MimeMessage got = server.messages("bob@example.com", "INBOX").get(0);
        assertEquals("Plan", got.getSubject());
        // The picked contact and the typed address must both be in To, in the sorted form
        // addresses returns.
        assertEquals("alice@example.com bob@example.com", addresses(got.getRecipients(MimeMessage.RecipientType.TO)));
        assertTrue(text(got), text(got).contains("First thoughts") && text(got).contains("Sent from the test")
                && text(got).contains("notes.txt:file content"));
        assertEquals(1, server.messages("alice@example.com", "INBOX").size());
        assertEquals("Plan", server.messages(MailServer.EMAIL, "INBOX").get(0).getSubject());
    }

    /** The clip, "File" in the attach dialog, and the file picked in FilesMangerActivity. */
    private static void attach(ComposeMailActivity screen, File file) {
        // Grants storage and camera first, so the clip tap opens the attach dialog rather than a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        screen.findViewById(R.id.img_clip).performClick();
        // Idling the main looper commits the dialog fragment's transaction, so it can be found by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("AttachFileDialog")).getDialog()
                .findViewById(R.id.btn_file).performClick();
        Intent files = shadowOf(screen).getNextStartedActivity();
        assertEquals(FilesMangerActivity.class.getName(), files.getComponent().getClassName());
        // Returns the files screen's result directly: RESULT_OK with a one-file list under
        // "files_select".
        shadowOf(screen).receiveResult(files, Activity.RESULT_OK,
                new Intent().putExtra("files_select", new ArrayList<>(Collections.singletonList(file))));
    }

    /** A large image goes as it is; with Settings > "Resize attached images" on, as a smaller copy. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void largeImageIsShrunkOnlyWithResizeOn() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        // A 2000x1500 single-colour image. NATIVE graphics mode makes Bitmap encode and decode
        // real pixels, so the width check below is meaningful.
        Bitmap big = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(photo)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Pass 1 sends with resize off and expects the exact file bytes. Pass 2 first taps
        // Settings' resize button and expects a width of 1000. Bob's inbox grows by one each pass,
        // so message sent-1 is the one just sent.
        for (int sent = 1; sent <= 2; sent++) {
            if (sent == 2) {
                Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.btn_enable_resize).performClick();
            }
            ComposeMailActivity screen = draft();
            attach(screen, photo);
            send(screen);
            // An effectively final copy of the loop variable, for the lambda.
            int count = sent;
            TestStore.until("delivery " + sent, () -> server.messages("bob@example.com", "INBOX").size() == count);
            // Body part 0 holds the text and part 1 the attached file, whose name is checked next.
            Part file = ((Multipart) server.messages("bob@example.com", "INBOX").get(sent - 1).getContent()).getBodyPart(1);
            assertEquals("photo.png", file.getFileName());
            byte[] got = file.getInputStream().readAllBytes();
            if (sent == 1) {
                assertArrayEquals(Files.readAllBytes(photo.toPath()), got);
            } else {
                assertEquals(1000, BitmapFactory.decodeByteArray(got, 0, got.length).getWidth()); // half of 2000
            }
        }
    }

    @Test
    public void invalidAddressGetsTheCodesMessage() {
        // An empty intent opens compose with no TYPE_FROM extra.
        ComposeMailActivity screen = compose(new Intent());
        type(screen, R.id.input_to_mails_view, "not-an-address");
        send(screen);

        // The toast wraps the bad address in angle brackets between two string resources, and the
        // screen stays open for a correction.
        assertEquals(screen.getString(R.string.msg_address_mail_invalid_1) + " <not-an-address> "
                + screen.getString(R.string.msg_address_mail_invalid_2), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void noRecipientIsRefused() {
        ComposeMailActivity screen = compose(new Intent());
        type(screen, R.id.edt_subject, "Nobody");
        send(screen);

        assertEquals(screen.getString(R.string.msg_no_recipient), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** With the SMTP server down the mail waits in the outbox; the next start (SplashActivity) sends it. */
    @Test
    public void sendWhileServerDownGoesToOutboxAndLeavesAtNextStart() throws Exception {
        // The port is read before SMTP stops, so a new server can listen on the same one later.
        int port = server.smtpPort();
        server.greenMail.getSmtp().stopService();
        send(draft());
        // With SMTP down the send fails, and the mail is kept as one outbox row.
        TestStore.until("outbox", () -> Mailbox.rows("outbox").size() == 1);

        // A new GreenMail with the account's credentials takes over the saved port, on the same
        // host the app was configured with.
        GreenMail smtp = new GreenMail(new ServerSetup(port, MailServer.HOST, ServerSetup.PROTOCOL_SMTP));
        smtp.setUser(MailServer.EMAIL, MailServer.EMAIL, MailServer.PASSWORD);
        smtp.start();
        try {
            // Building SplashActivity sends from the outbox. The wait needs both the delivery and
            // an emptied outbox, so a copy left behind would time out.
            Robolectric.buildActivity(SplashActivity.class).setup();
            TestStore.until("sent from the outbox", () -> smtp.getReceivedMessages().length == 1 && Mailbox.rows("outbox").isEmpty());
            assertEquals("Plan", smtp.getReceivedMessages()[0].getSubject());
        } finally {
            // Stopping in finally frees the port even when the wait times out.
            smtp.stop();
        }
    }

    /** Leaving keeps a draft (store, server Drafts); a Drafts row tap (DraftMailFragment's intent) edits, sends it. */
    @Test
    public void draftIsSavedOnLeavingThenEditedFromDraftsAndSent() throws Exception {
        // Backing out of a filled screen keeps the draft twice: as a local Drafts row and in the
        // server's Drafts folder. Both are awaited.
        draft().onBackPressed();
        TestStore.until("draft saved", () -> server.messages(MailServer.EMAIL, "Drafts").size() == 1 && Mailbox.rows("Drafts").size() == 1);
        assertEquals("Plan", server.messages(MailServer.EMAIL, "Drafts").get(0).getSubject());

        // These extras are those of a Drafts row tap: the draft flag, and the stored row's message
        // id and label key.
        ComposeMailActivity screen = compose(new Intent().putExtra("DRAFT_MAIL_PARAMS", true).putExtra("pass_email_id",
                Mailbox.rows("Drafts").get(0).messageId).putExtra("pass_email_folder_name", Mailbox.rows("Drafts").get(0).labelKey));
        // The draft's fields load asynchronously, so the test waits for a non-empty subject before
        // reading them.
        TestStore.until("draft shown", () -> ((EditText) screen.findViewById(R.id.edt_subject)).length() > 0);
        assertEquals("Plan", ((EditText) screen.findViewById(R.id.edt_subject)).getText().toString());
        assertEquals("bob@example.com", ((InputMoreMailsView) screen.findViewById(R.id.input_to_mails_view)).getListContact().get(0).address);
        type(screen, R.id.edt_compose_mail, " and more");
        send(screen);

        // Sending an edited draft must also remove it from the server's Drafts folder and from the
        // local rows.
        TestStore.until("sent, draft gone", () -> server.messages("bob@example.com", "INBOX").size() == 1
                && server.messages(MailServer.EMAIL, "Drafts").isEmpty() && Mailbox.rows("Drafts").isEmpty());
        String text = text(server.messages("bob@example.com", "INBOX").get(0));
        assertTrue(text, text.contains("First thoughts") && text.contains("and more"));
    }

    /** An address still being typed when compose is left is kept in the draft. */
    @Test
    public void addressBeingTypedIsKeptInTheDraft() throws Exception {
        // Only the To entry is typed, with no subject or body, before leaving.
        ComposeMailActivity screen = compose(new Intent().putExtra("TYPE_FROM", ListMode.LIST_MAIL.getValue()));
        type(screen, R.id.input_to_mails_view, "bob@example.com");
        screen.onBackPressed();
        TestStore.until("draft saved", () -> Mailbox.rows("Drafts").size() == 1);
        // The text still in the To field at back press must become the draft's first To contact.
        assertEquals("bob@example.com", Mailbox.rows("Drafts").get(0).toList.get(0).address);
    }

    /** The contact suggestions (SuggestAccountAdapter, as the search box fills it from the store) match a capitalised name. */
    @Test
    public void suggestionsMatchCapitalisedNames() throws Exception {
        HashMap<String, String> contacts = new HashMap<>();
        contacts.put("alice@example.com", "Alice Doe");
        contacts.put("bob@example.com", "Bob Roe");
        EmailLocalStore.getInstance().saveContacts(contacts);
        TestStore.until("contacts saved", () -> EmailLocalStore.getInstance().database.contactDao().getAllContacts().size() >= 2);
        SuggestAccountAdapter[] adapter = new SuggestAccountAdapter[1];
        // loadSuggestions hands its list to the callback, possibly on another thread. The array
        // holds the adapter for the waiting lambda.
        EmailLocalStore.getInstance().loadSuggestions(all -> adapter[0] = new SuggestAccountAdapter(RuntimeEnvironment.getApplication(), all));
        TestStore.until("suggestions", () -> adapter[0] != null);

        // Filtering runs on a background thread and publishes on the main looper, which until
        // idles. "Doe" matching only Alice shows the filter searches names.
        adapter[0].getFilter().filter("Doe");
        TestStore.until("Alice Doe suggested", () -> adapter[0].getCount() == 1 && "alice@example.com".equals(adapter[0].getItem(0).address));
    }
}
