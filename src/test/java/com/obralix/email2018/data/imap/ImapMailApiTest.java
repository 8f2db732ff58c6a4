/*
 * Drives the app's IMAP and SMTP code against an in-process GreenMail server, through the same
 * static entry points the screens use. Each test first seeds folders directly in GreenMail's
 * store. It then calls the app, blocks on the app's callback or polls the local Room database with
 * TestStore.until, and checks both the server state and the local rows. The helpers outcome and
 * result turn the callback APIs into blocking calls. Sign-in in setUp needs the local store
 * installed first, and tearDown removes it so the next test starts empty.
 */
package com.obralix.email2018.data.imap;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.obralix.email2018.common.FilterType;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.FileAttachment;
import com.obralix.email2018.data.model.FolderInfo;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.ui.detail.attachment.download.DownloadCallback;
import com.obralix.email2018.ui.main.EmailOperations;
import com.obralix.email2018.ui.main.MainModel;
import com.obralix.email2018.util.AccountUtils;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.testsupport.MailServer;
import com.obralix.email2018.testsupport.Mailbox;
import com.obralix.email2018.testsupport.TestStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.activation.DataHandler;
import javax.mail.Flags;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The IMAP/SMTP layer against GreenMail, called the way the app's call sites call it (MainModel,
 * EmailOperations, ActionWithMailHelper, ComposeMailActivity, AccountUtils).
 */
@RunWith(RobolectricTestRunner.class)
public class ImapMailApiTest {
    /**
     * Recipient of composed mails; inboxOf reads this address's inbox on the same server to see
     * what was delivered.
     */
    private static final String FRIEND = "friend@example.com";

    @Rule
    public MailServer server = new MailServer();

    /**
     * Set once per test by setUp; the server's special folders are read from it, such as
     * getTrashFolder, getSpamFolder and findFolder.
     */
    private MailAccount account;

    @Before
    public void setUp() throws Exception {
        // Must come before signIn, because sign-in writes the account into the local store
        // (ManualSignInTest checks the account row).
        TestStore.install();
        account = server.signIn();
    }

    @After
    public void tearDown() throws Exception {
        TestStore.uninstall();
    }

    /** Folders listed (special ones made when missing, a new server folder seen on sync); pages of 15, newest first. */
    @Test
    public void listsFoldersAndLoadsPagesOf15NewestFirst() throws Exception {
        // 17 mails give one full page of 15 plus 2 left over; deliverTo dates each after the last,
        // so "Mail 16" is the newest.
        for (int i = 0; i < 17; i++) {
            deliverTo("INBOX", "Mail " + i);
        }
        for (String name : new String[]{"INBOX", "Sent", "Spam", "Drafts", "Trash", "outbox", "snoozed"}) {
            assertTrue(name, folderNames(account).contains(name));
        }
        // Created on the server only after sign-in, so only the later sync can make it appear in
        // the folder list.
        server.greenMail.getManagers().getImapHostManager().createMailbox(server.user, "Work");

        // Offset 0, newest first: indexes 0 to 14 hold Mail 16 down to Mail 16 − 14 = Mail 2.
        List<Email> first = result("sync", cb -> MainModel.syncEmails("INBOX", 0, account, cb));
        assertEquals(15, first.size());
        assertEquals("Mail 16", first.get(0).subject);
        assertEquals("Mail 2", first.get(14).subject);
        // The refreshed folder list is checked on the account AccountManager holds, not on the
        // local variable, and by polling because it lands asynchronously.
        TestStore.until("folder list", () -> folderNames(AccountManager.getCurrentAccount()).contains("Work"));

        // Offset 15 leaves the 17 − 15 = 2 oldest mails.
        List<Email> second = result("page 2", cb -> MainModel.loadEmails("INBOX", 15, account, cb));
        assertEquals(Arrays.asList("Mail 1", "Mail 0"), subjects(second));
    }

    /** Filters: unread, flagged, with attachments each keep only their mails. */
    @Test
    public void filtersUnreadFlaggedAndWithAttachments() throws Exception {
        // Three mails, each matching exactly one filter: one read, one read and flagged, and one
        // unread with a file. So every filter below should return a single subject.
        deliverTo("INBOX", "Seen").setFlag(Flags.Flag.SEEN, true);
        StoredMessage flagged = deliverTo("INBOX", "Flagged");
        flagged.setFlag(Flags.Flag.SEEN, true);
        flagged.setFlag(Flags.Flag.FLAGGED, true);
        deliverTo("INBOX", "Unread file", "report.txt", "content of report.txt");

        assertEquals(Collections.singletonList("Unread file"), subjects(this.<List<Email>>result("unread",
                cb -> MainModel.loadEmailsByFilter(FilterType.UN_READ, "INBOX", cb))));
        assertEquals(Collections.singletonList("Flagged"), subjects(this.<List<Email>>result("flagged",
                cb -> MainModel.loadEmailsByFilter(FilterType.FLAGGED, "INBOX", cb))));
        assertEquals(Collections.singletonList("Unread file"), subjects(this.<List<Email>>result("with attachments",
                cb -> MainModel.loadEmailsByFilter(FilterType.WITH_ATTACHMENTS, "INBOX", cb))));
    }

    /** A server search with the unread option keeps the unread mails the query finds, not every unread one. */
    @Test
    public void searchWithUnreadOnlyNarrowsTheQuery() throws Exception {
        // "Budget report" matches the query but is read, "Party" is unread but does not match, and
        // only "Budget plan" is both. Unread alone would give two mails, and the query alone would
        // give two as well.
        deliverTo("INBOX", "Budget report").setFlag(Flags.Flag.SEEN, true);
        deliverTo("INBOX", "Budget plan");
        deliverTo("INBOX", "Party");
        assertEquals(Collections.singletonList("Budget plan"), subjects(this.<List<Email>>result("search",
                cb -> MainModel.searchEmails("Budget", 2, true, false, "INBOX", cb))));
    }

    /** The list's body fetch (fetchMissingBodies) stores body and snippet; the detail's read mark reaches the server. */
    @Test
    public void fetchesBodyAndMarksReadFromDetail() throws Exception {
        StoredMessage stored = deliverTo("INBOX", "Hello");
        List<Email> page = loadInbox();
        fetchBodies(page, "Body of Hello");
        // The snippet is compared after trim, so surrounding whitespace from the stored snippet
        // does not fail the check.
        assertEquals("Body of Hello", row(page.get(0).messageId, "INBOX").snippet.trim());
        assertFalse("the body fetch peeks", stored.isSet(Flags.Flag.SEEN));

        // This in-memory Email has an empty body because it was loaded before the fetch. The last
        // assertion checks that saving its flags does not wipe the body already stored in the row.
        Email shown = page.get(0); // the detail's copy, taken before the body was stored
        shown.isUnread = false; // MailDetailPresenter.markEmailAsRead
        // Set by the inner callback; the outer cb only unblocks result, so the inner one may still
        // be pending and is polled below.
        boolean[] marked = new boolean[1];
        result("mask", (ApiCallback<Email> cb) -> EmailOperations.updateFlags(shown, new ApiCallback<Email>() {
            @Override
            public void onSuccess(Email email) {
                marked[0] = true;
            }
        }, cb));
        // By the time the outer callback fires, the SEEN flag is already on the server copy.
        assertTrue(stored.isSet(Flags.Flag.SEEN));
        TestStore.until("marked read", () -> marked[0]);
        assertFalse(row(shown.messageId, "INBOX").isUnread);
        assertTrue("the read mark keeps the stored body", row(shown.messageId, "INBOX").body.contains("Body of Hello"));
    }

    /** The body fetch decodes a quoted-printable text part in the charset it declares. */
    @Test
    public void fetchesQuotedPrintableBodyInItsCharset() throws Exception {
        // The body is built from ISO-8859-1 bytes, so the é is a single byte that only decodes
        // correctly when the declared charset is used.
        MimeMessage message = Mailbox.mail("Alice", "alice@example.com", "Menu", "");
        message.setDataHandler(new DataHandler(new ByteArrayDataSource("Caf\u00e9 au lait".getBytes(StandardCharsets.ISO_8859_1),
                "text/enriched; charset=ISO-8859-1")));
        // Set before saveChanges; JavaMail keeps an explicitly set Content-Transfer-Encoding
        // instead of choosing one itself.
        message.setHeader("Content-Transfer-Encoding", "quoted-printable");
        message.saveChanges();
        folder("INBOX").appendMessage(message, new Flags(), message.getSentDate());
        List<Email> page = loadInbox();
        // The wait uses "au lait", which is plain ASCII and appears whatever charset is applied;
        // the exact é is then checked by the assertion after it.
        fetchBodies(page, "au lait");
        assertEquals("Caf\u00e9 au lait", row(page.get(0).messageId, "INBOX").body.trim());
    }

    /** The list's read and star actions (toggle, then EmailOperations.updateFlags) set SEEN and FLAGGED on the server. */
    @Test
    public void readAndStarReachTheServer() throws Exception {
        StoredMessage a = deliverTo("INBOX", "A");
        StoredMessage b = deliverTo("INBOX", "B");
        // loadInbox is newest first, so "B" is at index 0 and "A" at index 1. Copying into a new
        // list keeps the toggles and updates to "A" alone.
        List<Email> selected = new ArrayList<>(loadInbox().subList(1, 2)); // "A"
        // Flips A's unread and flagged fields in memory; updateFlags then sends those fields to
        // the server as SEEN and FLAGGED.
        CommonUtils.toggleSelection(selected);
        CommonUtils.toggleFlag(selected);

        result("read+star", (ApiCallback<List<Email>> cb) -> EmailOperations.updateFlags(selected, CommonUtils.createEmptyCallback(null), cb));
        assertTrue(a.isSet(Flags.Flag.SEEN));
        assertTrue(a.isSet(Flags.Flag.FLAGGED));
        // "B" was not in the selection, so it must keep its unread state on the server.
        assertFalse(b.isSet(Flags.Flag.SEEN));
    }

    /** Delete in the inbox moves the mail to Trash (local row too); delete in Trash removes it for good. */
    @Test
    public void deleteMovesToTrashAndDeletesInTrashForGood() throws Exception {
        String trash = account.getTrashFolder();
        // Placed in Trash beforehand, so after the move Trash holds 1 + 1 = 2 mails, and the
        // delete below can be shown to remove only one of them.
        deliverTo(trash, "Older");
        deliverTo("INBOX", "Old news");
        List<Email> page = loadInbox();
        // Local rows are saved and awaited first, so the move of the row from INBOX to Trash can
        // be observed below.
        MainModel.saveEmails("INBOX", page, true);
        TestStore.until("saved", () -> row(page.get(0).messageId, "INBOX") != null);

        result("move", (ApiCallback<List<Email>> cb) -> EmailOperations.moveEmails(page, trash, "INBOX", null, cb));
        assertEquals(0, folder("INBOX").getMessageCount());
        assertEquals(2, folder(trash).getMessageCount());
        TestStore.until("row moved", () -> row(page.get(0).messageId, trash) != null && row(page.get(0).messageId, "INBOX") == null);

        // Trash is reloaded from the server, and everything except "Older" is dropped from the
        // list before it is passed to deleteEmails.
        List<Email> inTrash = result("trash", cb -> MainModel.loadEmails(trash, 0, account, cb));
        inTrash.removeIf(email -> !"Older".equals(email.subject));
        result("delete", (ApiCallback<List<Email>> cb) -> JavaMailHelper.getInstance().deleteEmails(inTrash, cb));
        assertEquals(1, folder(trash).getMessageCount());
        assertEquals("Old news", folder(trash).getMessages().get(0).getMimeMessage().getSubject());
    }

    /** An attachment is downloaded into the attachments folder and its path handed back. */
    @Test
    public void downloadsAttachment() throws Exception {
        deliverTo("INBOX", "Numbers", "report.txt", "content of report.txt");
        Email email = loadInbox().get(0);
        FileAttachment attachment = email.attachments.get(0);
        assertEquals("report.txt", attachment.getMimeType());

        // downloaded returns the display name of the saved attachment, which the test reads as a
        // file path.
        assertEquals("content of report.txt", read(new File(downloaded(cb -> EmailOperations.downloadAttachment(email, attachment, cb)))));
    }

    /** An inline image inside a nested multipart is downloaded by its Content-ID, not the parts before it. */
    @Test
    public void downloadsNestedInlineImageByItsId() throws Exception {
        // Layout: message, then an outer multipart, then one wrapper part, then a related
        // multipart holding a file, an inline text and the inline PNG last. A download that took
        // the first part, or the first inline part, would return the wrong bytes.
        MimeMultipart related = new MimeMultipart("related");
        MimeBodyPart file = new MimeBodyPart();
        file.setText("content of notes.txt");
        file.setFileName("notes.txt");
        file.setDisposition(Part.ATTACHMENT);
        related.addBodyPart(file);
        MimeBodyPart text = new MimeBodyPart();
        text.setText("Sent from my phone");
        text.setDisposition(Part.INLINE);
        related.addBodyPart(text);
        MimeBodyPart image = new MimeBodyPart();
        image.setDataHandler(new DataHandler(new ByteArrayDataSource(new byte[]{1, 2, 3}, "image/png")));
        image.setFileName("pic.png");
        image.setContentID("<chart1>");
        image.setDisposition(Part.INLINE);
        related.addBodyPart(image);
        MimeBodyPart wrapper = new MimeBodyPart();
        wrapper.setContent(related);
        MimeMessage message = Mailbox.mail("Alice", "alice@example.com", "Photo", "");
        message.setContent(new MimeMultipart(wrapper));
        message.saveChanges();
        folder("INBOX").appendMessage(message, new Flags(), message.getSentDate());
        Email email = loadInbox().get(0);
        // attachmentId is compared with the Content-ID including its angle brackets, as it was set
        // on the part.
        FileAttachment pic = email.inlineAttachments.stream().filter(a -> "<chart1>".equals(a.attachmentId)).findFirst().get();

        // Only the image part holds the bytes 1, 2, 3, which proves the right nested part was
        // written.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(downloaded(cb -> EmailOperations.downloadInlineAttachment(email, pic, cb))).toPath()));
    }

    /** A mail with an attachment, sent as ComposeMailActivity sends it, arrives; a copy goes to Sent. */
    @Test
    public void sentMailWithAttachmentArrivesAndIsKeptInSent() throws Exception {
        Email email = compose("Plans", FRIEND, "notes.txt");

        // The same callback is passed twice, so result unblocks on whichever one sendEmail calls.
        // The null draft means there is no saved draft to remove.
        assertEquals(Boolean.TRUE, result("send", (ApiCallback<Boolean> cb) -> JavaMailHelper.getInstance().sendEmail(email, null, 0, cb, cb)));
        MimeMessage received = inboxOf(FRIEND).get(0).getMimeMessage();
        assertEquals("Plans", received.getSubject());
        // Part 0 is the text body, and the attached file follows it at index 1.
        Part part = ((Multipart) received.getContent()).getBodyPart(1);
        assertEquals("notes.txt", part.getFileName());
        assertEquals("content of notes.txt", read(part));
        assertEquals(1, folder("Sent").getMessageCount());
    }

    /** Leaving compose saves the draft to Drafts; sending it later delivers it and removes the draft. */
    @Test
    public void draftIsSavedToDraftsThenSentAndRemoved() throws Exception {
        // The folder the account returns for findFolder(4); this test uses it as the drafts
        // folder.
        String drafts = account.findFolder(4).fullName;
        Email draft = compose("Half done", FRIEND, null);
        // saveDraft uses labelKey as the target folder, and the row lookups below key on it too.
        draft.labelKey = drafts;

        // Both callbacks are null, so completion is observed by polling the server folder and the
        // local row.
        JavaMailHelper.getInstance().saveDraft(draft, null, null);
        TestStore.until("draft on server", () -> folder(drafts).getMessageCount() == 1);
        StoredMessage onServer = folder(drafts).getMessages().get(0);
        assertEquals("Half done", onServer.getMimeMessage().getSubject());
        assertTrue(onServer.isSet(Flags.Flag.DRAFT));
        TestStore.until("draft row", () -> row(draft.messageId, draft.labelKey) != null);
        Email saved = row(draft.messageId, drafts);
        // A draft that reached the server has flags 2; the offline test sees 1 while the draft
        // exists only locally.
        assertEquals(2, saved.flags);

        // A fresh compose is sent with the saved row passed as its draft, so sending must also
        // delete that draft on the server and locally.
        Email email = compose("Half done", FRIEND, null);
        result("send", (ApiCallback<Boolean> cb) -> JavaMailHelper.getInstance().sendEmail(email, saved, 0, cb, cb));
        assertEquals("Half done", inboxOf(FRIEND).get(0).getMimeMessage().getSubject());
        TestStore.until("draft removed", () -> folder(drafts).getMessageCount() == 0 && row(saved.messageId, drafts) == null);
    }

    /** A send that fails goes to the outbox; the next start's catch-up sends it and empties the outbox. */
    @Test
    public void failedSendGoesToOutboxAndIsSentLater() throws Exception {
        // A separate account object signed in with the real IMAP port but SMTP port "1", so
        // sign-in succeeds and the test expects sending to fail.
        MailAccount broken = new MailAccount(MailServer.EMAIL, 4);
        broken.setAccessToken(MailServer.PASSWORD);
        result("sign-in, SMTP down", (ApiCallback<MailAccount> cb) -> AccountManager.signInWithDetails(broken, MailServer.HOST,
                String.valueOf(server.imapPort()), MailServer.HOST, "1", false, cb));
        Email email = compose("Try again", FRIEND, null);
        // outcome is used instead of result because a failure is expected; sent[1] then holds the
        // error message instead of "ok".
        Object[] sent = outcome("send", (ApiCallback<Boolean> cb) -> JavaMailHelper.getInstance().sendEmail(email, null, 0, cb, cb));
        assertTrue("" + sent[1], ((String) sent[1]).startsWith("Send mail error"));
        // The failed mail is kept locally as a row in "outbox" under its messageId.
        assertTrue(row(email.messageId, "outbox") != null);

        // Signs in again with the working settings, replacing the broken ones, so the catch-up can
        // reach SMTP.
        server.signIn();
        // Runs asynchronously; the wait below needs both delivery to the recipient and removal of
        // the outbox row.
        AccountUtils.sendQueuedChanges();
        TestStore.until("outbox sent", () -> inboxOf(FRIEND).size() == 1 && row(email.messageId, "outbox") == null);
        assertEquals("Try again", inboxOf(FRIEND).get(0).getMimeMessage().getSubject());
    }

    /** Read/star, move, draft and delete done while disconnected are queued and replayed by the catch-up. */
    @Test
    public void offlineActionsAreQueuedAndReplayed() throws Exception {
        StoredMessage a = deliverTo("INBOX", "A");
        deliverTo("INBOX", "B");
        deliverTo("INBOX", "C");
        List<Email> page = loadInbox(); // C, B, A
        // Closes the app's folders so the calls below cannot reach the server and are recorded for
        // later instead.
        result("disconnect", (ApiCallback<Boolean> cb) -> JavaMailHelper.getInstance().closeAllFolders(cb::onSuccess, true));

        // Planned outcome: "A" gets read and star, "B" moves to spam, "C" is deleted through a
        // pending-delete row, and a draft is kept locally.
        List<Email> read = new ArrayList<>(page.subList(2, 3));
        CommonUtils.toggleSelection(read);
        CommonUtils.toggleFlag(read);
        // outcome, not result: an offline call may report failure, and the test only needs it to
        // be queued.
        outcome("read+star", (ApiCallback<List<Email>> cb) -> EmailOperations.updateFlags(read, CommonUtils.createEmptyCallback(null), cb));
        String spam = account.getSpamFolder();
        outcome("move", (ApiCallback<List<Email>> cb) -> EmailOperations.moveEmails(page.subList(1, 2), spam, "INBOX", null, cb));
        Email draft = compose("Offline draft", FRIEND, null);
        draft.labelKey = account.findFolder(4).fullName;
        JavaMailHelper.getInstance().saveDraft(draft, null, null);
        TestStore.until("draft kept locally", () -> row(draft.messageId, draft.labelKey) != null);
        assertEquals(1, row(draft.messageId, draft.labelKey).flags);
        // The record's fields are filled as the code reads them back: name holds the mail id, type
        // holds the folder, and remotePath holds the account address.
        FolderInfo delete = new FolderInfo(); // as savePendingDelete records a failed delete
        delete.name = page.get(0).messageId;
        delete.type = "INBOX";
        delete.remotePath = MailServer.EMAIL;
        EmailLocalStore.getInstance().database.pendingDeleteDao().insertDeleteRecord(delete);
        // Two queued actions for this account: the flag change and the move. The draft and the
        // delete are tracked in their own tables.
        assertEquals(2, EmailLocalStore.getInstance().database.pendingActionDao().getActions(MailServer.EMAIL).size());

        server.signIn();
        // AccountUtils.sendQueuedChanges starts these together; awaited one by one here, since a
        // move's expunge can race a parallel delete (whose row then waits for the next start)
        JavaMailHelper helper = JavaMailHelper.getInstance();
        helper.uploadDrafts(null); // calls no callback
        // flags changing from 1 to 2 shows the local row was updated after the upload.
        TestStore.until("draft uploaded", () -> folder(draft.labelKey).getMessageCount() == 1
                && row(draft.messageId, draft.labelKey).flags == 2);
        // Method references fit Consumer<ApiCallback<T>>, so result can wait on each replay in
        // turn.
        result("actions", helper::applyPendingActions);
        result("deletes", helper::applyPendingDeletes);
        assertTrue(a.isSet(Flags.Flag.SEEN) && a.isSet(Flags.Flag.FLAGGED));
        assertEquals(1, folder(spam).getMessageCount());
        assertTrue(EmailLocalStore.getInstance().database.pendingActionDao().getActions(MailServer.EMAIL).isEmpty());
        assertTrue(EmailLocalStore.getInstance().database.pendingDeleteDao().getDeletedEmails(MailServer.EMAIL).isEmpty());
        // "B" was moved and "C" deleted, so only "A" is left in the inbox.
        assertEquals(1, folder("INBOX").getMessageCount());
        assertEquals("A", folder("INBOX").getMessages().get(0).getMimeMessage().getSubject());
    }

    // ---- helpers ----

    /** Puts a mail from Alice into the folder, dated after the ones before, with files given as name, text pairs. */
    private StoredMessage deliverTo(String folderName, String subject, String... files) throws Exception {
        // Every body is "Body of " plus the subject, which fetchBodies waits for; files are read
        // in pairs of name then text.
        MimeMessage message = Mailbox.mail("Alice", "alice@example.com", subject, "Body of " + subject, files);
        // Writes the MIME headers before the message is stored.
        message.saveChanges();
        MailFolder folder = folder(folderName);
        // appendMessage returns the new message's uid; looking it up gives the stored copy whose
        // flags the tests set and check.
        return folder.getMessage(folder.appendMessage(message, new Flags(), message.getSentDate()));
    }

    /** An Email as ComposeMailActivity.buildEmail makes it, with an optional file attached. */
    private Email compose(String subject, String to, String attachmentName) throws Exception {
        // The id only needs to differ between composes within one run, and a nanosecond counter
        // gives that.
        Email email = new Email(String.valueOf(System.nanoTime()));
        email.labelKey = "INBOX";
        email.accountEmail = account.getEmail();
        email.fromAddress = account.getEmail();
        email.fromName = account.getEmail();
        email.toList = new ArrayList<>(Collections.singletonList(new Contact(to)));
        email.ccList = new ArrayList<>();
        email.bccList = new ArrayList<>();
        email.subject = subject;
        email.body = "<p>Text of " + subject + "</p>";
        email.snippet = "Text of " + subject;
        email.attachments = new ArrayList<>();
        email.inlineAttachments = new ArrayList<>();
        if (attachmentName != null) {
            File file = File.createTempFile("attach", ".txt");
            Files.write(file.toPath(), ("content of " + attachmentName).getBytes(StandardCharsets.UTF_8));
            FileAttachment attachment = new FileAttachment();
            attachment.mimeType = attachmentName;
            attachment.setFileName(file.getAbsolutePath());
            email.attachments.add(attachment);
        }
        // Derived from the list, so it is true only when a file was attached above.
        email.hasAttachments = !email.attachments.isEmpty();
        email.timestamp = System.currentTimeMillis();
        email.type = 1;
        return email;
    }

    private List<Email> loadInbox() throws Exception {
        return result("inbox", cb -> MainModel.loadEmails("INBOX", 0, account, cb));
    }

    private MailFolder folder(String name) throws Exception {
        // GreenMail exposes the inbox through getInbox, while every other folder is looked up by
        // name.
        return "INBOX".equals(name) ? server.greenMail.getManagers().getImapHostManager().getInbox(server.user)
                : server.greenMail.getManagers().getImapHostManager().getFolder(server.user, name);
    }

    private List<StoredMessage> inboxOf(String address) throws Exception {
        com.icegreen.greenmail.user.GreenMailUser user = server.greenMail.getManagers().getUserManager().getUserByEmail(address);
        // An address without a GreenMail user yields an empty list, so polls such as size() == 1
        // keep waiting instead of throwing.
        return user == null ? Collections.emptyList()
                : server.greenMail.getManagers().getImapHostManager().getInbox(user).getMessages();
    }

    /** The Room row of this mail in this folder (the DAO looks up by id and folder), or null. */
    private static Email row(String messageId, String folder) {
        return EmailLocalStore.getInstance().database.emailDao().getEmailByIdAndFolder(messageId, folder);
    }

    private static List<String> folderNames(MailAccount account) {
        return account.folders.stream().map(folder -> folder.fullName).collect(Collectors.toList());
    }

    private static List<String> subjects(List<Email> emails) {
        return emails.stream().map(email -> email.subject).collect(Collectors.toList());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String read(Part part) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        part.getDataHandler().writeTo(out);
        return out.toString("UTF-8");
    }

    /** Runs an app call and waits for its callback: the result, or an AssertionError naming the failure. */
    @SuppressWarnings("unchecked")
    private static <T> T result(String what, Consumer<ApiCallback<T>> call) throws Exception {
        // box[1] is "ok" only when onSuccess ran; any other text is the failure message, reported
        // under the call's name.
        Object[] box = outcome(what, call);
        if (!"ok".equals(box[1])) {
            throw new AssertionError(what + ": " + box[1]);
        }
        return (T) box[0];
    }

    /** Stores the listed page as the list does, then runs its body fetch until the first row's body holds {@code text}. */
    private static void fetchBodies(List<Email> page, String text) throws Exception {
        // Rows must exist before fetchMissingBodies, since the wait below reads the body from the
        // stored row.
        MainModel.saveEmails("INBOX", page, true);
        TestStore.until("saved", () -> row(page.get(0).messageId, "INBOX") != null);
        EmailOperations.fetchMissingBodies(page, "INBOX");
        TestStore.until("body stored", () -> row(page.get(0).messageId, "INBOX").body.contains(text));
    }

    /** Runs a download and waits for its callback: the saved file's path. */
    private static String downloaded(Consumer<DownloadCallback<FileAttachment>> download) throws Exception {
        // Holds either the saved path as a String or an AssertionError; the instanceof check fails
        // with the error's message in the second case.
        Object[] done = new Object[1];
        download.accept(new DownloadCallback<FileAttachment>() {
            @Override public void onStart() { }
            @Override public void onProgress(Integer percent) { }
            @Override public void onSuccess(FileAttachment saved) { done[0] = saved.getDisplayName(); }
            @Override public void onFailure(String message) { done[0] = new AssertionError(message); }
        });
        TestStore.until("download", () -> done[0] != null);
        assertTrue("" + done[0], done[0] instanceof String);
        return (String) done[0];
    }

    /** Runs an app call and waits for its callback: {value, "ok" or the failure message}. */
    private static <T> Object[] outcome(String what, Consumer<ApiCallback<T>> call) throws Exception {
        // box[0] holds the value and box[1] the status. onSuccessWithMessage counts as a failure
        // because it stores its message instead of "ok".
        Object[] box = new Object[2];
        call.accept(new ApiCallback<T>() {
            @Override public void onSuccess(T value) { box[0] = value; box[1] = "ok"; }
            // Concatenating with "" turns a null message into "null", so a failure with no message
            // still ends the wait.
            @Override public void onFailure(String message) { box[1] = "" + message; }
            @Override public void onSuccessWithMessage(T value, String message) { box[1] = "" + message; }
        });
        // Callbacks may come from other threads, so the box is polled until the status is set.
        TestStore.until(what, () -> box[1] != null);
        return box;
    }
}
