/*
 * Tests the confirm and snooze dialogs that ActionWithMailHelper.onAction opens, using a bare
 * AppCompatActivity as host. setUp delivers one mail, signs in and loads INBOX into emails, the
 * list every action acts on. act runs one action, drains the main looper and returns whatever
 * fragment is tagged with the empty string, or null when no dialog opened. Each onEmailsChanged
 * call appends to changed, so its size counts the actions that actually ran. The "don't ask again"
 * choice is read back from the Paper book.
 */
package com.obralix.email2018.ui.dialog;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.testsupport.MailServer;
import com.obralix.email2018.testsupport.Mailbox;
import com.obralix.email2018.testsupport.TestStore;
import com.obralix.email2018.ui.main.action.ActionWithMailHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dialogs of the list's actions, opened as the list's action bar opens them (ActionWithMailHelper.onAction):
 * delete and spam ask until "don't ask again" is ticked; snooze offers its times.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmAndSnoozeDialogTest {
    @Rule
    public MailServer server = new MailServer();
    private AppCompatActivity host;
    private List<Email> emails;
    /**
     * Grows by one list each time an action completes; tests compare its size before and after.
     */
    private final List<List<Email>> changed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestStore.install();
        server.deliver("friend@example.com", "Hello", "A line");
        server.signIn();
        // The loaded INBOX holds the single delivered mail, so each action acts on one mail.
        emails = Mailbox.load("INBOX");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestStore.uninstall();
    }

    /** One action-bar action on the listed mail; the helper ignores a second one within 500 ms. */
    private <T> T act(int action) throws Exception {
        // Waits past the helper's 500 ms throttle; without it, the second act in a test would be
        // ignored.
        Thread.sleep(510);
        ActionWithMailHelper.onAction(host, host.getSupportFragmentManager(), host.findViewById(android.R.id.content),
                action, emails, new ActionWithMailHelper.ActionCallback() {
                    @Override
                    public void onEmailsChanged(List<Email> list) {
                        changed.add(list);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = host.getSupportFragmentManager();
        // Unchecked, because of erasure: a fragment of the wrong type fails only where the caller
        // assigns it, and a missing dialog gives null.
        @SuppressWarnings("unchecked") T shown = (T) fm.findFragmentByTag("");
        return shown;
    }

    /** Ticks (or not) "don't ask again", taps OK; the dialog closes and the action runs. */
    private void confirm(ConfirmDialogFragment dialog, boolean dontAskAgain, int title) {
        // The title must match the string of the action being confirmed.
        assertEquals(host.getString(title), dialog.tvTitleConfirm.getText().toString());
        assertEquals(View.VISIBLE, dialog.cbConfirm.getVisibility());
        // Set before OK is tapped, so the dialog reads the box at the moment of the click.
        dialog.cbConfirm.setChecked(dontAskAgain);
        int before = changed.size();
        dialog.getView().findViewById(R.id.tv_ok).performClick();
        // 200 ms lets the dismissal and the action's callback run on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(host.getSupportFragmentManager().findFragmentByTag(""));
        // Exactly one callback per confirmed action.
        assertEquals(before + 1, changed.size());
    }

    @Test
    public void deleteAsksUntilDontAskAgainIsTicked() throws Exception {
        // Action 5 opens the delete confirmation: the first OK leaves the box unticked and the
        // second ticks it. The third act then shows no dialog but still runs, giving 3 callbacks.
        confirm(act(5), false, R.string.msg_delete_one_email);
        confirm(act(5), true, R.string.msg_delete_one_email);
        assertTrue(Paper.book().contains("KEY_DONT_ASK_CONFIRM_DELETE"));
        assertNull(act(5));
        assertEquals(3, changed.size());
    }

    @Test
    public void spamAsksUntilDontAskAgainIsTicked() throws Exception {
        // Action 4 opens the spam confirmation, ticked on the first OK; the second act runs
        // without a dialog, giving 2 callbacks.
        confirm(act(4), true, R.string.confirm_marking_spam);
        assertTrue(Paper.book().contains("KEY_DONT_ASK_CONFIRM_SPAM"));
        assertNull(act(4));
        assertEquals(2, changed.size());
    }

    @Test
    public void snoozeOffersLaterTodayTomorrowAndNextWeek() throws Exception {
        // Action 6 opens the snooze picker.
        PickTimeToSnoozeDialogFragment dialog = act(6);
        Calendar now = Calendar.getInstance();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(dialog.itemLaterToday.timestamp);
        // "Later today" is offered only before 18:00. Day-of-year times 100 plus hour checks the
        // date and hour in one comparison: day 45 at 18h gives 4518.
        if (now.get(Calendar.HOUR_OF_DAY) < 18) {
            assertEquals(View.VISIBLE, dialog.itemLaterToday.getVisibility());
            assertEquals(now.get(Calendar.DAY_OF_YEAR) * 100 + 18, at.get(Calendar.DAY_OF_YEAR) * 100 + at.get(Calendar.HOUR_OF_DAY));
        } else {
            assertEquals(View.GONE, dialog.itemLaterToday.getVisibility());
        }
        at.setTimeInMillis(dialog.itemNextWeek.timestamp);
        // "Next week" lands on a Monday at 08:00.
        assertEquals(Calendar.MONDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        long tomorrow = dialog.itemTomorrow.timestamp;
        assertTrue(dialog.itemNextWeek.timestamp > tomorrow);
        at.setTimeInMillis(tomorrow);
        // now is moved forward one day, so the check below compares tomorrow's day of year.
        now.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(now.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        // Minutes since midnight: 8 * 60 = 480 means exactly 08:00.
        assertEquals(8 * 60, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));

        // Picking tomorrow closes the dialog, runs the action once and stores that timestamp as
        // the mail's snoozedTime.
        dialog.itemTomorrow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(host.getSupportFragmentManager().findFragmentByTag(""));
        assertEquals(1, changed.size());
        assertEquals(tomorrow, emails.get(0).snoozedTime);
    }
}
