/*
 * End-to-end tests of the list's actions, both row swipes and the multi-select action bar, checked
 * against what the GreenMail server then holds. setUp creates an Archive folder, puts three mails
 * in INBOX, signs in and starts the main screen with three rows; newest comes first, so row 0 is
 * "Third". Each check polls onServer for a folder until it holds the expected subjects, where a
 * trailing * marks a message carrying the given flag. Actions deferred behind the undo snackbar
 * reach the server only after letSnackbarGo lets it time out.
 */
package com.obralix.email2018.ui.main;

import android.os.Looper;
import android.view.Menu;
import android.view.View;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.imap.JavaMailHelper;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.data.model.Attachment;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.testsupport.MailServer;
import com.obralix.email2018.testsupport.TestStore;
import com.obralix.email2018.ui.customview.ItemSnoozedTimePicker;
import com.obralix.email2018.ui.customview.SnackbarHelper;
import com.obralix.email2018.ui.dialog.PickTimeToSnoozeDialogFragment;
import com.obralix.email2018.ui.main.customview.FolderSelector;
import com.obralix.email2018.ui.splash.SplashActivity;
import com.obralix.email2018.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.mail.Flags;

import io.paperdb.Paper;

import static com.obralix.email2018.ui.main.MainScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The list's actions by row swipe and by selection (MainActionModeCallback), as GreenMail then holds them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MailActionsTest {
    @Rule
    public MailServer server = new MailServer();
    /**
     * The trash and spam folder names are taken from the signed-in account rather than written
     * out.
     */
    private String trash, spam;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestStore.install();
        // Created before sign-in, so Archive is among the folders the move picker lists.
        server.greenMail.getManagers().getImapHostManager().createMailbox(server.user, "Archive");
        put(server, "INBOX", "Alice", "First");
        put(server, "INBOX", "Bob", "Second");
        put(server, "INBOX", "Carol", "Third");
        MailAccount account = server.signIn();
        trash = account.getTrashFolder();
        spam = account.getSpamFolder();
        // The three mails put above, shown as three rows.
        main = start(3);
    }

    @After
    public void tearDown() throws Exception {
        uninstall();
    }

    /** Swipes the row open and taps one of its action buttons. */
    private void swipe(int position, int button) throws Exception {
        View row = swipeOpen(main, position);
        Thread.sleep(510); // ActionWithMailHelper takes one action per 500 ms of real time
        tap(row.findViewById(button));
    }

    /** A long press on one row, then a tap on another: the action bar for two mails. */
    private Menu select(int first, int second) throws Exception {
        // The long press starts selection mode and the tap adds a second row, giving an action bar
        // for two mails.
        row(main, first).findViewById(R.id.rl_mail_surface).performLongClick();
        row(main, second).findViewById(R.id.rl_mail_surface).performClick();
        // Waits past the 500 ms throttle before the caller triggers a menu action.
        Thread.sleep(510);
        return main.actionMode.getMenu();
    }

    /** Lets the undo snackbar time out, which sends a deferred action to the server. */
    private static void letSnackbarGo() {
        // Five seconds outlasts the snackbar, whose timeout commits the deferred action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(SnackbarHelper.isShowing());
    }

    private void until(String folder, Flags.Flag flag, String... subjects) throws Exception {
        List<String> expected = Arrays.asList(subjects);
        // Sorts in place, which the fixed-size list from Arrays.asList allows.
        Collections.sort(expected);
        TestStore.until(folder + " " + expected, () -> onServer(server, folder, flag).equals(expected));
    }

    @Test
    public void swipeMarksReadAndStarsOnTheServer() throws Exception {
        // Row 0 is "Third", the newest mail, so only it gains the star in the expected list.
        swipe(0, R.id.btn_swipe_read);
        until("INBOX", Flags.Flag.SEEN, "First", "Second", "Third*");
        swipe(0, R.id.btn_swipe_star);
        until("INBOX", Flags.Flag.FLAGGED, "First", "Second", "Third*");
        TestStore.until("star shown", () -> row(main, 0).findViewById(R.id.img_mail_star).getVisibility() == View.VISIBLE);
    }

    @Test
    public void readFlagWriteAnswersItsCallerOnceStored() throws Exception {
        // Works on a copy of the first row's mail, so the adapter's own item is left as it was.
        List<Email> mails = CommonUtils.copyMails(list(main).adapter.getItems().subList(0, 1));
        CommonUtils.toggleSelection(mails);
        Object[] answer = new Object[1];
        EmailOperations.updateFlags(mails, new ApiCallback<List<Email>>() {
            @Override public void onSuccess(List<Email> stored) { answer[0] = stored; }
        }, CommonUtils.createEmptyCallback(null));
        // The callback must receive the very list passed in (identity, not equality) once it is
        // stored locally; the server's SEEN flag follows.
        TestStore.until("local write answered", () -> answer[0] == mails);
        until("INBOX", Flags.Flag.SEEN, "First", "Second", "Third*");
    }

    @Test
    public void selectionStarsAndDeletesSeveralMails() throws Exception {
        Paper.book().write("KEY_DONT_ASK_CONFIRM_DELETE", true);
        // Rows 0 and 2 are "Third" and "First"; the delete confirmation was turned off above.
        Menu menu = select(0, 2);
        for (int id : new int[]{R.id.action_read, R.id.action_flag, R.id.action_move, R.id.action_unlike, R.id.action_delete, R.id.action_snoozed}) {
            assertTrue(menu.findItem(id).isVisible());
        }
        assertFalse(menu.findItem(R.id.action_unsnooze).isVisible());
        menu.performIdentifierAction(R.id.action_flag, 0);
        // Both selected mails become flagged, and the action mode closes once the main looper is
        // idle.
        until("INBOX", Flags.Flag.FLAGGED, "First*", "Second", "Third*");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.actionMode);

        // Rows 0 and 1 are now "Third" and "Second"; deleting them leaves only "First" listed.
        select(0, 1).performIdentifierAction(R.id.action_delete, 0);
        TestStore.until("rows gone", () -> shows(main, "First"));
        letSnackbarGo();
        until(trash, null, "Second", "Third");
        until("INBOX", null, "First");
    }

    @Test
    public void undoneMoveLeavesTheServerAndADoneOneReachesIt() throws Exception {
        swipe(0, R.id.btn_swipe_move);
        pick(dialog(main, FolderSelector.class), "Archive");
        TestStore.until("row gone", () -> !subjects(main).contains("Third"));
        // Undo restores the row. The idle past the snackbar timeout then shows that nothing
        // reached the server.
        main.findViewById(android.support.design.R.id.snackbar_action).performClick();
        TestStore.until("row back", () -> shows(main, "Third", "Second", "First"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        until("INBOX", null, "First", "Second", "Third");

        // The same move, this time left to time out, so the server gets it.
        swipe(0, R.id.btn_swipe_move);
        pick(dialog(main, FolderSelector.class), "Archive");
        letSnackbarGo();
        until("Archive", null, "Third");
        until("INBOX", null, "First", "Second");
    }

    @Test
    public void deleteMovesToTrashAndFromTrashDeletesForGood() throws Exception {
        Paper.book().write("KEY_DONT_ASK_CONFIRM_DELETE", true);
        swipe(0, R.id.btn_swipe_delete);
        letSnackbarGo();
        until(trash, null, "Third");
        until("INBOX", null, "First", "Second");

        // Deleting again inside Trash removes the mail for good: the folder ends empty.
        openFolder(main, "Trash");
        TestStore.until("Trash listed", () -> shows(main, "Third"));
        swipe(0, R.id.btn_swipe_delete);
        letSnackbarGo();
        until(trash, null);
        TestStore.until("Trash empty", () -> shows(main));
    }

    @Test
    public void spamBlocksTheSenderAndNotSpamUnblocks() throws Exception {
        Paper.book().write("KEY_DONT_ASK_CONFIRM_SPAM", true);
        swipe(0, R.id.btn_swipe_spam);
        until(spam, null, "Third");
        // Marking spam also records the sender's address as blocked.
        TestStore.until("sender blocked", () -> blocked().equals(Collections.singletonList("carol@example.com")));

        openFolder(main, "Spam");
        TestStore.until("Spam listed", () -> shows(main, "Third"));
        // In the Spam folder the same swipe button reads "not spam" and moves the mail back to
        // INBOX.
        assertEquals(main.getString(R.string.action_not_spam), text(row(main, 0), R.id.btn_swipe_spam));
        swipe(0, R.id.btn_swipe_spam);
        until("INBOX", null, "First", "Second", "Third");
        TestStore.until("sender unblocked", () -> blocked().isEmpty());
    }

    /** The senders the spam filter blocks. */
    private static List<String> blocked() {
        List<String> senders = new ArrayList<>();
        // Blocked senders are read from attachmentDao rows for the account, each row's name being
        // one address.
        for (Attachment a : EmailLocalStore.getInstance().database.attachmentDao().getItems(MailServer.EMAIL)) senders.add(a.name);
        return senders;
    }

    @Test
    public void snoozedMailLeavesTheInboxUntilUnsnoozed() throws Exception {
        swipe(0, R.id.btn_swipe_snooze);
        ItemSnoozedTimePicker tomorrow = dialog(main, PickTimeToSnoozeDialogFragment.class).getView().findViewById(R.id.item_tomorrow);
        tomorrow.performClick();
        letSnackbarGo();
        TestStore.until("row gone", () -> shows(main, "Second", "First"));
        HashMap<String, Long> snoozed = Paper.book().read("KEY_MAP_SNOOZED_EMAIL_IDS");
        // Exactly one mail is snoozed, until the timestamp the tomorrow item offered.
        assertEquals(Collections.singletonList(tomorrow.timestamp), new ArrayList<>(snoozed.values()));

        openFolder(main, "Snoozed");
        TestStore.until("Snoozed listed", () -> shows(main, "Third"));
        // Snoozed rows show "Until …" in place of the date.
        assertTrue(text(row(main, 0), R.id.tv_mail_date).startsWith("Until "));
        swipe(0, R.id.btn_swipe_unsnooze);
        letSnackbarGo();
        TestStore.until("Snoozed empty", () -> shows(main));
        // Unsnoozing empties the snooze map, and the mail returns to the inbox.
        assertTrue(Paper.book().<HashMap<String, Long>>read("KEY_MAP_SNOOZED_EMAIL_IDS").isEmpty());
        openFolder(main, "Inbox");
        TestStore.until("back in the inbox", () -> shows(main, "Third", "Second", "First"));
    }

    @Test
    public void actionWhileTheServerIsDownIsAppliedAtTheNextStart() throws Exception {
        boolean[] down = new boolean[1];
        // Closes every folder; the callback sets the flag once the server connection is down.
        JavaMailHelper.getInstance().closeAllFolders(closed -> down[0] = true, true);
        TestStore.until("disconnected", () -> down[0]);
        swipe(0, R.id.btn_swipe_star);
        // With no connection, the star waits in the pending-action queue.
        TestStore.until("queued", () -> !EmailLocalStore.getInstance().database.pendingActionDao().getActions(MailServer.EMAIL).isEmpty());
        // The server has no star yet: none of the expected subjects carries a *.
        until("INBOX", Flags.Flag.FLAGGED, "First", "Second", "Third");

        // A fresh start through the splash screen replays the queue, so the star reaches the
        // server and the queue empties.
        Robolectric.buildActivity(SplashActivity.class).setup();
        until("INBOX", Flags.Flag.FLAGGED, "First", "Second", "Third*");
        TestStore.until("queue empty", () -> EmailLocalStore.getInstance().database.pendingActionDao().getActions(MailServer.EMAIL).isEmpty());
    }
}
