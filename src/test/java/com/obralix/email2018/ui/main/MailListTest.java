/*
 * Checks the main screen's mail list end to end against a GreenMail server held by the MailServer
 * rule. Each test puts mails straight into server folders, signs in, starts MainActivity through
 * MainScreen.start, and then polls the shown subjects or rows with TestStore.until. Setup installs
 * the test store first, and teardown goes through MainScreen.uninstall, which also closes the
 * screens and folders a test leaves open. Screens are driven as a user would drive them, through
 * taps, scrolling, the drawer and dialogs; reflection is used only to fire the pull-to-refresh
 * listener.
 */
package com.obralix.email2018.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.testsupport.MailServer;
import com.obralix.email2018.testsupport.Mailbox;
import com.obralix.email2018.testsupport.TestStore;
import com.obralix.email2018.ui.setting.SettingsActivity;
import com.obralix.email2018.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Flags;
import javax.mail.internet.MimeMessage;

import static com.obralix.email2018.ui.main.MainScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's mail list against GreenMail: rows newest first, pages of 15, pull to refresh, drawer folders, filters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MailListTest {
    /**
     * A fresh server and user for each test, so mails put by one test never show in another's
     * list.
     */
    @Rule
    public MailServer server = new MailServer();

    @Before
    public void setUp() throws Exception {
        // Must run before signIn and start, since both write to and read from the store this
        // installs.
        TestStore.install();
    }

    @After
    public void tearDown() throws Exception {
        // Uses MainScreen.uninstall rather than TestStore.uninstall so that open screens and
        // server folders are closed before the store is removed.
        uninstall();
    }

    @Test
    public void inboxNewestFirstPagesOf15AndPullToRefreshShowsNewMail() throws Exception {
        List<String> expected = new ArrayList<>(); // newest first
        MimeMessage newest = null;
        // Each mail is inserted at the head, so after 31 rounds expected reads Mail 31 down to
        // Mail 1. The first page is then Mail 31 to Mail 17, and the second page ends at Mail 2,
        // leaving Mail 1 unloaded.
        for (int i = 1; i <= 31; i++) {
            newest = put(server, "INBOX", "Friend" + i, "Mail " + i);
            expected.add(0, "Mail " + i);
        }
        server.signIn();
        MainActivity main = start(15);
        assertEquals(expected.subList(0, 15), subjects(main));
        View first = row(main, 0);
        assertEquals("Friend31", text(first, R.id.tv_mail_sender));
        assertEquals("Mail 31", text(first, R.id.tv_mail_subject));
        // The date column is compared with the app's own formatter applied to the newest mail's
        // sent time, so the check holds whatever the formatting rules are.
        assertEquals(CommonUtils.formatDate(RuntimeEnvironment.getApplication(), newest.getSentDate().getTime()),
                text(first, R.id.tv_mail_date));

        RecyclerView rv = list(main).getView().findViewById(R.id.recyclerView);
        // Scrolling far past the end reaches the last row, which makes the list ask for its next
        // page of 15.
        rv.scrollBy(0, 100_000);
        TestStore.until("second page", () -> subjects(main).size() == 30);
        assertEquals(expected.subList(0, 30), subjects(main));

        put(server, "INBOX", "Newcomer", "Just arrived");
        Thread.sleep(1100); // JavaMail answers an open folder's message count from its cache for 1 s
        // The listener is private in SwipeRefreshLayout; reading it and calling onRefresh does
        // what the end of a pull gesture does, without simulating the drag.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list(main).mSwipeRefresh)).onRefresh();
        // The empty check guards get(0) while the refresh may briefly leave no rows.
        TestStore.until("new mail on top", () -> !subjects(main).isEmpty() && subjects(main).get(0).equals("Just arrived"));
    }

    @Test
    public void eachDrawerFolderListsItsOwnMail() throws Exception {
        // Created before signIn so the account's folder list includes it and the drawer shows an
        // Archive row.
        server.greenMail.getManagers().getImapHostManager().createMailbox(server.user, "Archive");
        put(server, "INBOX", "Alice", "In the inbox");
        MailAccount account = server.signIn();
        // The Sent and Drafts rows show the recipient in the sender column, the others show the
        // sender. The account's folders 2 to 5 supply the server names paired with these drawer
        // rows.
        String[][] folders = { // drawer row, server folder, the row's sender column
                {"Sent", account.findFolder(2).fullName, "To: " + MailServer.EMAIL},
                {"Spam", account.findFolder(3).fullName, "Alice"},
                {"Drafts", account.findFolder(4).fullName, "Draft · To: " + MailServer.EMAIL},
                {"Trash", account.findFolder(5).fullName, "Alice"},
                {"Archive", "Archive", "Alice"}};
        for (String[] folder : folders) {
            put(server, folder[1], "Alice", "Only in " + folder[0]);
        }
        // Only the inbox mail is waited for here; the other folders load when their row is tapped.
        MainActivity main = start(1);

        for (String[] folder : folders) {
            openFolder(main, folder[0]);
            // shows requires exactly one row, so this also proves no other folder's mail, the
            // inbox's included, stays in the list.
            TestStore.until(folder[0] + " listed", () -> shows(main, "Only in " + folder[0]));
            assertEquals(folder[0], text(main.findViewById(R.id.tool_bar), R.id.tv_title));
            assertEquals(folder[2], text(row(main, 0), R.id.tv_mail_sender));
        }
        // Switching back proves the inbox is reloaded rather than left showing the last folder.
        openFolder(main, "Inbox");
        TestStore.until("inbox again", () -> shows(main, "In the inbox"));
    }

    @Test
    public void eachFilterNarrowsTheList() throws Exception {
        // Four mails: two read without a star (one with an attachment), one read and starred, and
        // one unread. Each single filter should leave exactly one of them.
        put(server, "INBOX", "Alice", "Old and read", Flags.Flag.SEEN);
        MimeMessage file = Mailbox.mail("Bob", "bob@example.com", "With a file", "See attached", "notes.txt", "some notes");
        file.saveChanges();
        // Appended directly because put builds mails without attachments.
        folder(server, "INBOX").appendMessage(file, new Flags(Flags.Flag.SEEN), file.getSentDate());
        put(server, "INBOX", "Carol", "Starred", Flags.Flag.SEEN, Flags.Flag.FLAGGED);
        put(server, "INBOX", "Dave", "Unread");
        server.signIn();
        MainActivity main = start(4);

        filter(main, R.id.btn_unread, "Unread");
        filter(main, R.id.btn_flagged, "Starred");
        filter(main, R.id.btn_attachment, "With a file");
        // All shows the four in reverse order of putting: the unread mail, put last, comes first,
        // and the first read mail comes last.
        filter(main, R.id.btn_all, "Unread", "Starred", "With a file", "Old and read");
    }

    @Test
    public void rowWithAFileAndNoStarShowsSenderSubjectAndSnippet() throws Exception {
        MimeMessage file = Mailbox.mail("Bob", "bob@example.com", "With a file", "See attached", "notes.txt", "some notes");
        file.saveChanges();
        // Empty flags leave it unread and unstarred, so only the clip sits beside the subject.
        folder(server, "INBOX").appendMessage(file, new Flags(), file.getSentDate());
        server.signIn();
        View row = row(start(1), 0);

        View subject = row.findViewById(R.id.tv_mail_subject), clip = row.findViewById(R.id.img_mail_attachment);
        assertEquals(View.VISIBLE, clip.getVisibility());
        // Needs a laid-out row: the subject must have some width and must end before the clip
        // starts, so the two never overlap.
        assertTrue(subject.getWidth() > 0 && subject.getRight() <= clip.getLeft());
        assertTrue(row.findViewById(R.id.tv_mail_sender).getWidth() > 0 && row.findViewById(R.id.tv_mail_snippet).getWidth() > 0);
    }

    /** Settings > "Show sender pictures", from the drawer: off leaves the rows' pictures out, on brings them back. */
    @Test
    public void senderPicturesFollowTheSetting() throws Exception {
        put(server, "INBOX", "Alice", "Hello");
        server.signIn();
        MainActivity main = start(1);
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.img_mail_avatar).getVisibility());
        // The first pass turns the setting off and expects GONE; the second turns it back on and
        // expects VISIBLE.
        for (int shown : new int[]{View.GONE, View.VISIBLE}) {
            tap(main.findViewById(R.id.btn_setting));
            // The drawer's settings button starts SettingsActivity. The intent is captured here
            // and used to build that screen by hand, since Robolectric only records the start.
            Intent intent = shadowOf(main).getNextStartedActivity();
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
            tap(settings.findViewById(R.id.btn_enable_avatar));
            // Delivering a result for the same intent is what makes main reread the setting; the
            // test expects this even for RESULT_CANCELED.
            shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
            TestStore.until("pictures " + shown, () -> row(main, 0).findViewById(R.id.img_mail_avatar).getVisibility() == shown);
        }
    }

    /** Taps the toolbar's filter button, then a filter in the dialog it opens; the list shows just these. */
    private static void filter(MainActivity main, int button, String... shown) throws Exception {
        tap(main.findViewById(R.id.btn_filter));
        // The dialog is looked up by tag, so the next line throws a NullPointerException if the
        // filter button did not show it.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("FilterSelectDialogFragment");
        dialog.getView().findViewById(button).performClick();
        // The first subject also labels the wait, so at least one subject must be given.
        TestStore.until(shown[0], () -> shows(main, shown));
    }
}
