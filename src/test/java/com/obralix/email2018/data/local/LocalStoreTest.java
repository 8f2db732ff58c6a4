/*
 * Checks the local persistence layer against a database installed fresh by TestStore for every
 * test: account settings saved through AccountManager, mail rows written through EmailLocalStore
 * and EmailDao, local search, contacts, queued actions and deletes, and signatures. Writes made
 * through EmailLocalStore or AccountManager finish in the background, so those tests wait with
 * TestStore.until or waitForAsyncTasks before reading. Direct DAO calls are read back at once. The
 * mail helper builds rows for one account, so changing a single field on a row checks that account
 * and folder filters keep rows apart.
 */
package com.obralix.email2018.data.local;

import android.database.Cursor;

import com.obralix.email2018.data.model.Attachment;
import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.FileAttachment;
import com.obralix.email2018.data.model.FolderInfo;
import com.obralix.email2018.data.model.FolderSelection;
import com.obralix.email2018.data.model.Label;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.model.MailFolder;
import com.obralix.email2018.testsupport.TestStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import static com.obralix.email2018.testsupport.TestStore.value;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account store and the mail store on the app's EmailDatabase in memory. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
    /**
     * Account every row from mail() belongs to; tests switch accountEmail to another address to
     * prove per-account filtering.
     */
    private static final String ME = "me@example.com";
    private EmailDatabase db;
    private EmailDao dao;

    @Before
    public void setUp() {
        // The test reads rows written by EmailLocalStore and AccountManager through this database,
        // so it must be the one those stores use; tearDown removes it so no rows reach the next
        // test.
        db = TestStore.install();
        dao = db.emailDao();
    }

    @After
    public void tearDown() throws Exception {
        TestStore.uninstall();
    }

    /** A listed mail of ME: subject is the subject line, fromAddress/fromName the sender, labelKey the folder. */
    private static Email mail(String id, String folder, long time) {
        Email e = new Email(id);
        e.accountEmail = ME;
        e.labelKey = folder;
        e.timestamp = time;
        e.type = 1;
        e.subject = "Subject " + id;
        e.fromAddress = "from" + id + "@example.com";
        e.fromName = "Sender " + id;
        return e;
    }

    /**
     * Keeps list order, so the asserts check ordering as well as membership.
     */
    private static List<String> ids(List<Email> emails) {
        List<String> ids = new ArrayList<>();
        for (Email e : emails) {
            ids.add(e.messageId);
        }
        return ids;
    }

    /** The current account is kept in Paper and its Account row reads back field by field; a re-save keeps one row. */
    @Test
    public void accountManagerStoresAndReadsBackAccount() throws Exception {
        MailAccount a = new MailAccount(ME, 4);
        a.setDisplayName("Me");
        // The setters carry values that read back through other getters: setCurrentFolder gives
        // getInboxFolder, setUsername gives getSentFolder, setMailServerId gives getDraftsFolder,
        // setDeviceToken gives getSpamFolder and setOutgoingPassword gives getTrashFolder, as the
        // last assert pins.
        a.setAccessToken("pw");
        a.setLastName("imap.example.com");
        a.setThumbnailUrl("smtp.example.com");
        a.setCurrentFolder("INBOX");
        a.setUsername("Sent");
        a.setMailServerId("Drafts");
        a.setDeviceToken("Spam");
        a.setOutgoingPassword("Trash");
        a.lastSyncTime = 42;
        // One custom folder; its fullName "Work" must survive the round trip through the Account
        // row.
        a.folders = new ArrayList<>(singletonList(new MailFolder("Work", "", "Work", new String[0], null, 8)));
        AccountManager.setCurrentAccount(a);
        // Saved twice: the row count below is 1 only if a re-save replaces the row instead of
        // adding one.
        AccountManager.setCurrentAccount(a);
        // These reads come before the background write is awaited, so they must not depend on the
        // Account row.
        assertEquals(ME, AccountManager.getCurrentAccountEmail());
        assertEquals("Drafts", AccountManager.getCurrentAccount().getDraftsFolder());

        // The Account row is written off the test thread; without this wait the list could still
        // be empty.
        TestStore.waitForAsyncTasks();
        List<MailAccount> rows = value(db.accountDao().observeAccounts());
        assertEquals(1, rows.size());
        MailAccount r = rows.get(0);
        // 42L boxes to Long, which must match the boxed lastSyncTime, because an Integer 42 never
        // equals a Long.
        assertEquals(asList(ME, 4, "Me", "pw", "imap.example.com", "smtp.example.com", 42L),
                asList(r.getEmail(), r.getProviderType(), r.getDisplayName(), r.getAccessToken(), r.getLastName(),
                        r.getThumbnailUrl(), r.lastSyncTime));
        assertEquals(asList("INBOX", "Sent", "Drafts", "Spam", "Trash", "Work"), asList(r.getInboxFolder(),
                r.getSentFolder(), r.getDraftsFolder(), r.getSpamFolder(), r.getTrashFolder(), r.folders.get(0).fullName));
    }

    /** Folder codes 1-5 give the account's folders and the names give the codes back; outbox 6, snoozed 7, other 8. */
    @Test
    public void folderRolesMapBothWays() {
        MailAccount a = new MailAccount(ME, 4);
        a.setCurrentFolder("INBOX");
        a.setUsername("Sent");
        a.setDeviceToken("Spam");
        a.setMailServerId("Drafts");
        a.setOutgoingPassword("Trash");
        AccountManager.setCurrentAccount(a);
        // Each code 1 to 5 must survive a round trip: the folder name getAccountField returns for
        // the code must map back to the same code in getFolderType.
        for (int code = 1; code <= 5; code++) {
            assertEquals(code, AccountManager.getFolderType(AccountManager.getAccountField(a, code, null)));
        }
        // For code 8 the third argument comes back, so the caller supplies the name of an ordinary
        // folder.
        assertEquals("Work", AccountManager.getAccountField(a, 8, "Work"));
        assertEquals(asList(6, 7, 8), asList(AccountManager.getFolderType("outbox"),
                AccountManager.getFolderType("snoozed"), AccountManager.getFolderType("Work")));
    }

    /** A page saved by EmailLocalStore lists per account and folder, newest first, and each list filter returns its rows. */
    @Test
    public void savedPageListsPerFolderAndFilter() throws Exception {
        // The inbox rows have times 4, 3, 2, 1, so newest first gives ids 1 to 4. The Sent row
        // (time 5) and the other account's row (time 6) are newer and would lead the list if
        // folder or account filtering failed.
        Email unread = mail("1", "INBOX", 4);
        unread.isUnread = true;
        Email flagged = mail("2", "INBOX", 3);
        flagged.isStarred = true;
        Email withFile = mail("3", "INBOX", 2);
        withFile.hasAttachments = true;
        Email elsewhere = mail("5", "Sent", 5);
        elsewhere.isUnread = true;
        Email otherAccount = mail("6", "INBOX", 6);
        otherAccount.accountEmail = "you@example.com";
        otherAccount.isStarred = true;
        // saveEmails writes in the background, hence the wait below.
        EmailLocalStore.getInstance().saveEmails(asList(unread, flagged, withFile, mail("4", "INBOX", 1), elsewhere, otherAccount));

        TestStore.until("saved page", () -> value(dao.observeEmailsByFolder(ME, "INBOX")).size() == 4);
        List<Email> inbox = value(dao.observeEmailsByFolder(ME, "INBOX"));
        assertEquals(asList("1", "2", "3", "4"), ids(inbox));
        assertEquals(asList("Subject 1", "from1@example.com", "Sender 1", true),
                asList(inbox.get(0).subject, inbox.get(0).fromAddress, inbox.get(0).fromName, inbox.get(0).isUnread));
        // Each filter must match exactly one inbox row of ME. The other account's row is starred
        // and the Sent row is unread, so a filter that ignored account or folder would return two
        // rows.
        assertEquals(singletonList("1"), ids(value(dao.observeUnreadEmails(ME, "INBOX"))));
        assertEquals(singletonList("2"), ids(value(dao.observeFlaggedEmails(ME, "INBOX"))));
        assertEquals(singletonList("3"), ids(value(dao.observeEmailsWithAttachments(ME, "INBOX"))));
    }

    /** Rows are keyed by id and folder: one mail in two folders stays twice, a re-save replaces, an open list follows. */
    @Test
    public void rowsKeyedByIdAndFolderAndOpenListsFollowWrites() {
        List<List<Email>> seen = new ArrayList<>();
        // observeForever records every emission; the last entry is the list after both writes.
        dao.observeEmailsByFolder(ME, "INBOX").observeForever(seen::add);
        Email unread = mail("1", "INBOX", 1);
        unread.isUnread = true;
        // Same id in INBOX and Trash: two rows, because the key includes the folder.
        dao.insertEmails(asList(unread, mail("1", "Trash", 1)));
        // Re-inserting the INBOX row, now read, replaces the unread one instead of adding a row.
        dao.insertEmails(singletonList(mail("1", "INBOX", 1)));

        List<Email> last = seen.get(seen.size() - 1);
        assertEquals(1, last.size());
        assertFalse(last.get(0).isUnread);
        // The Trash copy is left alone by the INBOX replace.
        assertEquals(1, dao.getEmails(ME, "Trash").size());
    }

    /** Local search matches the chosen fields, takes quotes, applies the unread filter and pages by skip/limit. */
    @Test
    public void searchMatchesChosenFieldsAndPages() {
        Email bySubject = mail("1", "INBOX", 3);
        bySubject.subject = "Invoice March";
        Email byName = mail("2", "INBOX", 2);
        byName.fromName = "Invoice Team";
        byName.isUnread = true;
        Email quoted = mail("3", "INBOX", 1);
        quoted.fromName = "Pat O'Brien";
        quoted.hasAttachments = true;
        dao.insertEmails(asList(bySubject, byName, quoted));
        EmailLocalStore s = EmailLocalStore.getInstance();

        // The match ignores case: "invoice" finds "Invoice March" (subject) and "Invoice Team"
        // (sender name). Row 3 has neither. With the three field flags on, ids 1 and 2 come back
        // newest first.
        assertEquals(asList("1", "2"), ids(value(s.queryEmails(ME, "INBOX", "invoice", true, true, true, false, false, false, -1, -1))));
        // Only the third field flag is set, so only the subject match, id 1, remains.
        assertEquals(singletonList("1"), ids(value(s.queryEmails(ME, "INBOX", "invoice", false, false, true, false, false, false, -1, -1))));
        // Only the first field flag is set, so only the sender-name match, id 2, remains.
        assertEquals(singletonList("2"), ids(value(s.queryEmails(ME, "INBOX", "invoice", true, false, false, false, false, false, -1, -1))));
        // The fourth flag keeps unread rows only, and of the two matches only id 2 is unread.
        assertEquals(singletonList("2"), ids(value(s.queryEmails(ME, "INBOX", "invoice", true, true, true, true, false, false, -1, -1))));
        // An apostrophe in the query must match like any other character and not break the query.
        assertEquals(singletonList("3"), ids(value(s.queryEmails(ME, "INBOX", "O'Brien", true, true, true, false, false, false, -1, -1))));
        // An empty query matches all three rows, ordered 1, 2, 3; the paging values 1 and 2 leave
        // only id 2.
        assertEquals(singletonList("2"), ids(value(s.queryEmails(ME, "INBOX", "", true, true, true, false, false, false, 1, 2))));
        // The sixth flag keeps rows with attachments, which is only id 3.
        assertEquals(singletonList("3"), ids(value(s.queryEmails(ME, "INBOX", "", true, true, true, false, false, true, -1, -1))));
    }

    /** An address gets the server settings of the provider of its own domain, not of one its domain ends. */
    @Test
    public void providerFoundByWholeDomain() {
        assertEquals("imap.gmail.com", new MailAccount("ann@gmail.com", 4).getProvider().getImapHost());
        // "gmail.com" ends in "mail.com", so a suffix match would give this address the gmail.com
        // settings; it must get none.
        assertNull(new MailAccount("ann@mail.com", 4).getProvider());
    }

    /** Outbox and draft queues give full rows (body, recipients, attachments); drafts split by server copy and sync state. */
    @Test
    public void outboxAndDraftQueuesReturnFullRows() {
        Email out = mail("o", "outbox", 1);
        out.body = "<p>Hello</p>";
        out.toList = singletonList(new Contact("ann@example.com", "Ann"));
        FileAttachment file = new FileAttachment();
        file.filePath = "/files/a.pdf";
        file.size = 10;
        out.attachments = singletonList(file);
        Email newDraft = mail("d1", "Drafts", 2);
        // The drafts differ only in flags and threadId: d1 has flags 1 and no threadId, d2 has
        // flags 1 with one, d3 has flags 2 with one. The queries below split them by that.
        newDraft.flags = 1;
        Email editedDraft = mail("d2", "Drafts", 3);
        editedDraft.flags = 1;
        editedDraft.threadId = "<d2@server>";
        Email syncedDraft = mail("d3", "Drafts", 4);
        syncedDraft.flags = 2;
        syncedDraft.threadId = "<d3@server>";
        dao.insertEmails(asList(out, newDraft, editedDraft, syncedDraft));

        // getEmails returns the whole row, so the queued mail keeps its body, recipients and
        // attachment list.
        Email q = dao.getEmails(ME, "outbox").get(0);
        // 10L for the same reason as 42L above: the boxed size must be a Long to compare equal.
        assertEquals(asList("<p>Hello</p>", "ann@example.com", "Ann", "/files/a.pdf", 10L), asList(q.body,
                q.toList.get(0).address, q.toList.get(0).displayName, q.attachments.get(0).filePath, q.attachments.get(0).size));
        assertEquals(singletonList("d1"), ids(dao.getEmailsByFolderSync(ME, "Drafts")));
        assertEquals(singletonList("d2"), ids(dao.getFlaggedEmails(ME, "Drafts")));
        // The observed folder list ignores those fields and shows all three drafts by time, 4, 3,
        // 2.
        assertEquals(asList("d3", "d2", "d1"), ids(value(dao.observeEmailsByFolder(ME, "Drafts"))));
    }

    /** Server flags, attachment lists and a fetched body land on the stored row the detail screen observes. */
    @Test
    public void serverChangesReachTheObservedMail() {
        Email unread = mail("1", "INBOX", 1);
        unread.isUnread = true;
        // A Trash copy of the same id, to check that each update touches only the folder it names.
        dao.insertEmails(asList(unread, mail("1", "Trash", 1)));
        FileAttachment file = new FileAttachment();
        file.attachmentId = "part1";
        // Afterwards the INBOX row is starred and read, as the assert shows.
        dao.updateReadFlags(true, false, "1", "INBOX");
        dao.updateEmailDetails(true, singletonList(file), new ArrayList<>(), "1", "INBOX");
        EmailLocalStore.getInstance().updateEmail("1", "INBOX", "<p>Body</p>", "Body");

        // Read through observeEmail, the query the detail screen uses, so the changes must reach
        // that query and not only the DAO.
        Email e = value(EmailLocalStore.getInstance().observeEmail("1", "INBOX"));
        assertEquals(asList(true, false, true, "part1", "<p>Body</p>", "Body"),
                asList(e.isStarred, e.isUnread, e.hasAttachments, e.attachments.get(0).attachmentId, e.body, e.snippet));
        Email untouched = value(EmailLocalStore.getInstance().observeEmail("1", "Trash"));
        // The Trash copy keeps its defaults: not starred and no body.
        assertEquals(asList(false, null), asList(untouched.isStarred, untouched.body));
    }

    /** The address book cache keeps one display name per address, the latest. */
    @Test
    public void contactsCacheKeepsLatestNamePerAddress() throws Exception {
        HashMap<String, String> first = new HashMap<>();
        first.put("ann@example.com", "Ann");
        first.put("bob@example.com", "Bob");
        // saveContacts writes in the background; the wait makes sure both rows exist before the
        // update below.
        EmailLocalStore.getInstance().saveContacts(first);
        TestStore.until("contacts", () -> db.contactDao().getAllContacts().size() == 2);
        // Same address with a new name: the row is replaced, so the address still has one entry,
        // with the latest name.
        db.contactDao().insertContacts(singletonList(new Contact("ann@example.com", "Ann Lee")));

        List<List<Contact>> got = new ArrayList<>();
        // loadContacts answers through a callback, possibly later, hence the wait for the first
        // delivery.
        EmailLocalStore.getInstance().loadContacts(got::add);
        TestStore.until("loaded contacts", () -> !got.isEmpty());
        // Compared as a set of address=name pairs because the order of the loaded list is not
        // asserted.
        HashSet<String> pairs = new HashSet<>();
        for (Contact c : got.get(0)) {
            pairs.add(c.address + "=" + c.displayName);
        }
        assertEquals(new HashSet<>(asList("ann@example.com=Ann Lee", "bob@example.com=Bob")), pairs);
    }

    /** The spam filter gets this account's blocked senders and the ids bound for its trash, stored and pending. */
    @Test
    public void spamFilterInputsPerAccount() throws Exception {
        MailAccount a = new MailAccount(ME, 4);
        // The trash folder name "Trash" is the one the stored and pending ids below are matched
        // against.
        a.setOutgoingPassword("Trash");
        AccountManager.setCurrentAccount(a);
        // One blocked sender for ME and one for another account; only ME's may reach the filter.
        EmailLocalStore.getInstance().saveFolders(asList(blocked(ME, "spam@example.com"), blocked("you@example.com", "x@example.com")));
        dao.insertEmails(singletonList(mail("t1", "Trash", 1)));
        Label move = new Label();
        // A queued move: labelName is the mail id, parentId the account, shortName the target
        // folder.
        move.labelName = "t2";
        move.parentId = ME;
        move.shortName = "Trash";
        db.pendingActionDao().insertAction(move);
        // Waits until both blocked-sender rows exist, since saveFolders writes in the background.
        TestStore.until("blocked senders", () -> db.attachmentDao().getItems("%").size() == 2);

        // One-slot array so the callback lambda can hand back its result.
        FolderSelection[] got = new FolderSelection[1];
        EmailLocalStore.getInstance().loadFolderDetails(ME, fs -> got[0] = fs);
        TestStore.until("folder details", () -> got[0] != null);
        assertEquals(1, got[0].filters.size());
        assertEquals("spam@example.com", got[0].filters.get(0).name);
        // t1 comes from the stored Trash row and t2 from the queued move; compared as a set
        // because their order is not asserted.
        assertEquals(new HashSet<>(asList("t1", "t2")), new HashSet<>(got[0].permanentIds));
    }

    private static Attachment blocked(String account, String sender) {
        Attachment a = new Attachment();
        // The key joins account and sender, so the same sender blocked under two accounts stays as
        // two rows.
        a.uniqueKey = account + sender;
        a.name = sender;
        a.path = account;
        return a;
    }

    /** Failed actions and deletes queue per account, oldest first, with their fields, and leave the queue by id. */
    @Test
    public void replayQueuesOldestFirstPerAccount() {
        EmailActionDao actions = db.pendingActionDao();
        // Inserted late before early, so the oldest-first order must come from updatedAt and not
        // from insertion order; the other account's row must not appear.
        actions.insertActions(asList(action("late", ME, 2), action("early", ME, 1), action("other", "you@example.com", 0)));
        List<Label> queued = actions.getActions(ME);
        assertEquals(asList("early", "late"), asList(queued.get(0).labelName, queued.get(1).labelName));
        // The fields come back as action() set them; isSystem was never set and reads false.
        assertEquals(asList("INBOX", "Trash", true, false), asList(queued.get(0).imapName, queued.get(0).shortName,
                queued.get(0).isVisible, queued.get(0).isSystem));
        // labelId is read from the stored row, because action() never sets it.
        actions.deleteActionById(queued.get(0).labelId);
        assertEquals(1, actions.getActions(ME).size());

        EmailDeleteDao deletes = db.pendingDeleteDao();
        // Same ordering check for deletes: inserted late before early, ordered by lastModified.
        deletes.insertDeleteRecords(asList(delete("late", 2), delete("early", 1)));
        List<FolderInfo> pending = deletes.getDeletedEmails(ME);
        assertEquals(asList("early", "INBOX", "late"), asList(pending.get(0).name, pending.get(0).type, pending.get(1).name));
        // Removal takes the row as read back, not a fresh FolderInfo.
        deletes.deleteDeleteRecord(pending.get(0));
        assertEquals(1, deletes.getDeletedEmails(ME).size());
    }

    /** A pending move (or mask: isVisible read) of emailId from INBOX to Trash made at time. */
    private static Label action(String emailId, String account, long time) {
        Label l = new Label();
        l.labelName = emailId;
        l.parentId = account;
        l.updatedAt = time;
        l.imapName = "INBOX";
        l.shortName = "Trash";
        l.isVisible = true;
        return l;
    }

    /**
     * A queued delete of emailId from ME's INBOX at time: name is the mail id, remotePath the
     * account, type the folder.
     */
    private static FolderInfo delete(String emailId, long time) {
        FolderInfo f = new FolderInfo();
        f.name = emailId;
        f.remotePath = ME;
        f.type = "INBOX";
        f.lastModified = time;
        return f;
    }

    /** The signature is kept per account (with a Signature table copy); an account with none gets the default text. */
    @Test
    public void signaturePerAccountWithDefault() throws Exception {
        AccountManager.setCurrentAccount(new MailAccount(ME, 4));
        AccountManager.setSignature("Regards");
        // Read back at once, before the background table write is awaited.
        assertEquals("Regards", AccountManager.getSignature());
        TestStore.waitForAsyncTasks();
        // Raw SQL checks the Signature table copy directly, after the wait above.
        try (Cursor c = db.query("SELECT signature FROM Signature WHERE accountEmail = ?", new Object[]{ME})) {
            assertTrue(c.moveToFirst());
            assertEquals("Regards", c.getString(0));
        }
        AccountManager.setCurrentAccount(new MailAccount("you@example.com", 4));
        assertEquals(AccountManager.getDefaultSignature(), AccountManager.getSignature());
        // Rules out an empty default, so the equality above is not met by two empty strings.
        assertFalse(AccountManager.getDefaultSignature().isEmpty());
    }
}
