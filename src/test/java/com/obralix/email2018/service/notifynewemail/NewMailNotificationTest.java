/*
 * Checks the new-mail notification end to end against a local GreenMail server with the app signed
 * in. Each test delivers mail to the rule's user and starts the check in one of two ways: through
 * EmailJobService (runJob) or by calling the watcher service's onHandleWork directly (runWatcher).
 * It then polls the shadowed NotificationManager until the expected notification appears. setUp
 * installs the store before signing in and clears static state that would leak between Robolectric
 * tests. tearDown waits for the watcher's background body fetch and restores the notify preference
 * before the store goes away.
 */
package com.obralix.email2018.service.notifynewemail;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.JobIntentService;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.imap.JavaMailHelper;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.service.EmailJobService;
import com.obralix.email2018.testsupport.MailServer;
import com.obralix.email2018.testsupport.Mailbox;
import com.obralix.email2018.testsupport.TestStore;
import com.obralix.email2018.ui.detail.MailDetailActivity;
import com.obralix.email2018.ui.main.EmailOperations;
import com.obralix.email2018.ui.main.MainActivity;
import com.obralix.email2018.ui.setting.noti.NotificationActivity;
import com.obralix.email2018.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new-mail notification against GreenMail with the app signed in: EmailJobService's run hands the check to
 * NewMailWatcherIntentService (Robolectric runs no JobScheduler work, so the test runs
 * onHandleWork as the system would), which notifies through NewMailNotificationBuilder.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMailNotificationTest {
    @Rule
    public MailServer server = new MailServer();

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // Must come before signIn, which writes the account and its sign-in settings into the
        // store.
        TestStore.install();
        server.signIn();
        app = RuntimeEnvironment.getApplication();
        // Kept so tests can read posted notifications back through its shadow.
        notifications = app.getSystemService(NotificationManager.class);
        // A launcher that takes ShortcutBadger's count broadcast.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher";
        launcher.activityInfo.name = "launcher.Badges";
        launcher.resolvePackageName = "launcher";
        // The badge broadcast is matched on this action; lastBadge later reads the count back from
        // the broadcasts the application recorded.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE"), launcher);
        // JobIntentService keeps each service's enqueuer (holding the JobScheduler of the
        // application it first saw) in a static map that outlives a Robolectric test.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The field is private and static, hence the reflection and the null receiver. Clearing it
        // makes the next enqueue build an enqueuer for this test's application, so
        // getPendingJob(1) looks at the current scheduler.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    /**
     * Runs after every test, failed ones too; the wait holds until no INBOX row lacks a body, and
     * with an empty inbox it passes at once.
     */
    @After
    public void tearDown() throws Exception {
        // the watcher's body fetch for what it notified ends before the store closes
        TestStore.until("bodies fetched", () -> Mailbox.rows("INBOX").stream().noneMatch(email -> TextUtils.isEmpty(email.body)));
        AppPreferences.getInstance().setNewMailNotifyEnabled(true); // the instance outlives the test
        TestStore.uninstall();
    }

    /** One new mail: sender and subject, badge 1, the tap opens that mail; a later mail is notified alone. */
    @Test
    public void newMailIsNotifiedAndTheTapOpensIt() throws Exception {
        server.user.deliver(Mailbox.mail("Bob", "bob@example.com", "Lunch?", "At noon"));
        // runJob asserts the watcher was enqueued and then runs it in place.
        runJob();

        Notification notification = awaitNotification("Bob");
        assertEquals("Lunch?", text(notification, Notification.EXTRA_TEXT));
        // The badge equals the number of new mails, here one.
        assertEquals(1, lastBadge());
        // getSavedIntent returns the intent the PendingIntent wraps, so the test can start the
        // same screen a tap would.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MailDetailActivity.class.getName(), tap.getComponent().getClassName());
        ActivityController<MailDetailActivity> opened = Robolectric.buildActivity(MailDetailActivity.class, tap).setup();
        MailDetailActivity detail = opened.get();
        // Opening the mail must both show its subject on the current pager page and cancel its
        // notification; both are polled in one condition.
        TestStore.until("mail shown, its notification gone", () -> "Lunch?".equals(
                ((TextView) Mailbox.shownPage(detail).findViewById(R.id.tv_subject)).getText().toString())
                && shadowOf(notifications).getAllNotifications().isEmpty());
        opened.pause().stop().destroy();

        server.user.deliver(Mailbox.mail("Carol", "carol@example.com", "Dinner?", "At eight"));
        Thread.sleep(1100); // the next run comes a minute later; JavaMail asks the server for new mail after 1 s idle
        // The second check goes straight to the watcher; the job path was already covered above.
        runWatcher();
        assertEquals("Dinner?", text(awaitNotification("Carol"), Notification.EXTRA_TEXT));
        // The first notification was cancelled when its mail was opened, so exactly one remains:
        // the later mail is notified alone, not alongside the earlier one.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    /** Several new mails: "N new messages" in the inbox style, badge N, the tap opens the main screen. */
    @Test
    public void severalNewMailsShareOneInboxStyleNotification() throws Exception {
        server.user.deliver(Mailbox.mail("Bob", "bob@example.com", "Lunch?", "At noon"));
        server.user.deliver(Mailbox.mail("Carol", "carol@example.com", "Dinner?", "At eight"));
        runJob();

        // With two new mails the title is the count, a space, then the new_messages string.
        Notification notification = awaitNotification("2 " + app.getString(R.string.new_messages));
        // The mail delivered second comes first, each line being sender name then subject;
        // Mailbox.mail dates every mail a minute after the previous one.
        assertEquals("[Carol Dinner?, Bob Lunch?]", Arrays.toString(notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
        assertEquals(2, lastBadge());
        // Unlike the single-mail case, the tap leads to the main list rather than a detail screen.
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Notifications off in Settings: the job starts no check. Off in the system: a check posts nothing. */
    @Test
    public void nothingIsNotifiedWithNotificationsOff() throws Exception {
        NotificationActivity settings = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // One click toggles the setting, and the switch confirms it is now off; tearDown turns it
        // back on.
        settings.findViewById(R.id.btn_new_mail_notify).performClick();
        assertFalse(((SwitchCompat) settings.findViewById(R.id.switch_new_mail_notify)).isChecked());
        server.user.deliver(Mailbox.mail("Bob", "bob@example.com", "Lunch?", "At noon"));

        // With the setting off the job enqueues nothing, so there is no pending job 1.
        Robolectric.buildService(EmailJobService.class).create().get().onStartJob(null);
        assertNull(app.getSystemService(JobScheduler.class).getPendingJob(1));

        // The app setting stays off and the system level is disabled too, then the check is run
        // directly.
        shadowOf(notifications).setNotificationsEnabled(false);
        runWatcher();
        // Nothing is posted, so the end of the check is detected through the informed-id set the
        // watcher writes to Paper; it reads as empty until then.
        TestStore.until("check done", () -> !Paper.book().read("KEY_INFORMED_EMAIL_IDS", new java.util.HashSet<String>()).isEmpty());
        // Drains work queued on the main thread, so a late notification or badge broadcast would
        // be seen by the assertions below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // -1 means no broadcast carried a badge count at all.
        assertEquals(-1, lastBadge());
    }

    /** A snoozed mail whose time has come is notified and back in the inbox; one still snoozed stays. */
    @Test
    public void snoozedMailFallsDueAndComesBack() throws Exception {
        server.user.deliver(Mailbox.mail("Bob", "bob@example.com", "Later", "Read me later"));
        server.user.deliver(Mailbox.mail("Carol", "carol@example.com", "Next week", "Not yet"));
        // Mailbox.mail dated the second mail a minute later, so it is listed first: index 1 is the
        // first delivered mail, index 0 the second.
        List<Email> inbox = Mailbox.list("INBOX"); // Next week, Later
        Email due = inbox.get(1);
        Email notDue = inbox.get(0);
        // snoozed as ActionWithMailHelper.snoozeUntil leaves it: rows in "snoozed", ids mapped to their times
        Map<String, Long> snoozed = new HashMap<>();
        // One second in the past, so it is due on the next check.
        snoozed.put(due.messageId, System.currentTimeMillis() - 1000);
        // An hour ahead in milliseconds, so it stays snoozed.
        snoozed.put(notDue.messageId, System.currentTimeMillis() + 3_600_000);
        // Copies both inbox rows into the local snoozed folder; the wait below polls until both
        // rows are there.
        EmailOperations.copyEmailsToFolder(inbox, "snoozed", null);
        TestStore.until("snoozed", () -> Mailbox.rows("snoozed").size() == 2);
        Paper.book().write("KEY_MAP_SNOOZED_EMAIL_IDS", snoozed);

        runWatcher();
        assertEquals("Later", text(awaitNotification("Bob"), Notification.EXTRA_TEXT));
        // Falling due moves the mail back: its INBOX row appears and its snoozed row goes.
        TestStore.until("back in inbox", () -> row(due.messageId, "INBOX") != null);
        assertNull(row(due.messageId, "snoozed"));
        assertNotNull(row(notDue.messageId, "snoozed"));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // The map written above held two entries; only the due one is removed, leaving 2 - 1 = 1.
        assertEquals(snoozed.keySet().size() - 1, Paper.book().<Map<String, Long>>read("KEY_MAP_SNOOZED_EMAIL_IDS").size());
    }

    /** A check that had to sign in and finds nothing new closes the connection it opened. */
    @Test
    public void checkWithNothingNewClosesTheStoreItOpened() throws Exception {
        // Closes the connection so the check has to open one itself.
        JavaMailHelper.getInstance().closeStoreInBackground();
        TestStore.until("store closed", () -> !JavaMailHelper.getInstance().isStoreConnected());
        runWatcher();
        TestStore.until("signed in again", () -> JavaMailHelper.getInstance().isStoreConnected());
        // Polled in two steps: first the reconnection, then the close once the check has found
        // nothing.
        TestStore.until("closed after the check", () -> !JavaMailHelper.getInstance().isStoreConnected());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    // ---- helpers ----

    /** EmailJobService's run: with notifications on it enqueues the watcher (job 1), which then runs. */
    private void runJob() {
        // create() runs the service's onCreate before onStartJob is called.
        EmailJobService job = Robolectric.buildService(EmailJobService.class).create().get();
        // false is the JobService signal that no work is still running for this job; the check
        // itself goes to the enqueued watcher.
        assertFalse(job.onStartJob(null));
        assertNotNull("watcher enqueued", app.getSystemService(JobScheduler.class).getPendingJob(1));
        runWatcher();
    }

    private void runWatcher() {
        // A fresh watcher is built and created on every call, and its work runs synchronously on
        // the test thread; anything it starts in the background is what the tests then poll for.
        Robolectric.buildService(NewMailWatcherIntentService.class).create().get().onHandleWork(new Intent());
    }

    private Notification awaitNotification(String title) throws Exception {
        // A one-element array lets the polled lambda hand the match out, since a lambda can only
        // capture effectively final locals.
        Notification[] found = new Notification[1];
        TestStore.until("notification " + title, () -> {
            for (Notification notification : shadowOf(notifications).getAllNotifications()) {
                // Matches the exact title; if several notifications match, the last one in the
                // list is kept.
                if (title.equals(text(notification, Notification.EXTRA_TITLE))) {
                    found[0] = notification;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(Notification notification, String key) {
        CharSequence text = notification.extras.getCharSequence(key);
        // Null when the notification has no such extra, so equals on the expected string still
        // works.
        return text == null ? null : text.toString();
    }

    /** The count of the last badge broadcast, or -1. */
    private int lastBadge() {
        int count = -1;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // A broadcast without badge_count keeps the previous value as its default, so the
            // result is the count of the last broadcast that had one. Counts 2, then a broadcast
            // without the extra, give 2.
            count = intent.getIntExtra("badge_count", count);
        }
        return count;
    }

    private static Email row(String messageId, String folder) {
        // Null when the mail has no row in that folder.
        return EmailLocalStore.getInstance().database.emailDao().getEmailByIdAndFolder(messageId, folder);
    }
}
