/*
 * Tests the Settings screen and the screens it opens under Robolectric. Each test starts from a
 * fresh store, a set current account, and reset notification and auto-BCC preferences. Row taps go
 * through a helper that moves the clock past the fast-tap guard and returns the next activity the
 * application recorded as started; that intent is checked by component, data or chooser extra
 * rather than launched. Sub-screens are built by hand, and their changes are checked both in the
 * preferences and in Settings after a pause and resume.
 */
package com.obralix.email2018.ui.setting;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.service.EmailJobService;
import com.obralix.email2018.service.notifynewemail.NewMailWatcherIntentService;
import com.obralix.email2018.testsupport.TestStore;
import com.obralix.email2018.ui.compose.customview.InputMoreMailsView;
import com.obralix.email2018.ui.setting.autobcc.AutoBccActivity;
import com.obralix.email2018.ui.setting.noti.NotificationActivity;
import com.obralix.email2018.ui.setting.signature.SignatureActivity;
import com.obralix.email2018.util.AppPreferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each Settings row, notification, auto-BCC and signature settings kept; ads never fill, unpaid shows Pro. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * The current account's address, which the auto-BCC screen shows as the user's own.
     */
    private static final String ME = "tester@example.com";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity settings;

    @Before
    public void setUp() {
        TestStore.install();
        // Set before the activity is built, since the screens read the current account.
        AccountManager.setCurrentAccount(new MailAccount(ME, 4));
        // AppPreferences is a process-wide singleton: start from the fresh-install values.
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.setNewMailNotifyEnabled(true);
        prefs.setAutoBccEnabled(false);
        prefs.setAutoBccMeEnabled(false);
        prefs.setAutoBccOthersEnabled(false);
        prefs.saveBccOthers(new ArrayList<>());
        // setup runs create, start, resume and visible in one call.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings = controller.get();
        // Drops anything started during setup, so each tap's returned intent is the one that tap
        // caused.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws Exception {
        TestStore.uninstall();
    }

    /** Taps a view (past the fast-tap guard) and returns the intent it started, if any. */
    private Intent tap(View root, int id) {
        // Moving the clock a second puts the click past the guard, and idling afterwards runs what
        // the click posts, so a start is recorded before it is read. Returns null when nothing was
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent tap(Activity on, int id) {
        // The decor view is the window's root, so any view of that screen can be found by id.
        return tap(on.getWindow().getDecorView(), id);
    }

    private static String component(Intent intent) {
        // Only explicit intents have a component; an implicit one makes this throw.
        return intent.getComponent().getClassName();
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Fails unless the tap wrapped its intent in a chooser, and returns the wrapped intent a
        // target would be picked for.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private String text(int id) {
        return app.getString(id);
    }

    private View rateDialog() {
        // Rate starts nothing itself and only shows ConfirmRateDialog; get(0) expects that dialog
        // to be the only fragment.
        assertEquals(null, tap(settings, R.id.btn_rate_app));
        return ((ConfirmRateDialog) settings.getSupportFragmentManager().getFragments().get(0)).getView();
    }

    @Test
    public void rowsOpenScreensAndAdsNeverFillSoProShows() {
        assertEquals(NotificationActivity.class.getName(), component(tap(settings, R.id.btn_enable_notification)));
        assertEquals(AutoBccActivity.class.getName(), component(tap(settings, R.id.btn_bcc)));
        assertEquals(SignatureActivity.class.getName(), component(tap(settings, R.id.btn_create_your_signature)));
        // The version row reads the version string resource followed by the app's version name.
        assertEquals(text(R.string.mgs_version_app) + " 1.10", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());

        // Thirty seconds of looper time with no ad filled leaves the ad row hidden and shows the
        // Pro row in its place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.GONE, settings.findViewById(R.id.btn_ads).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_pro_app).getVisibility());
        // The Pro row opens the store page of a separate package name.
        assertEquals("market://details?id=com.mail.emailforgmail.pro.pro", tap(settings, R.id.btn_pro_app).getDataString());
    }

    @Test
    public void rateShareMoreAppsAndReportStartTheirIntents() throws Exception {
        // Each rateDialog call taps the row again and shows a fresh dialog. Rate opens the store
        // page, and Cancel opens a feedback mail chooser.
        assertEquals("market://details?id=com.mail.emailforgmail.pro", tap(rateDialog(), R.id.btn_rate).getDataString());
        Intent feedback = chosen(tap(rateDialog(), R.id.btn_cancel));
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:feedback@developer.example", feedback.getDataString());

        Intent share = chosen(tap(settings, R.id.btn_share_app));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only containment is checked, so the share text may carry other words around the store
        // link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.mail.emailforgmail.pro"));

        Intent report = chosen(tap(settings, R.id.btn_report));
        assertEquals("mailto:feedback@developer.example", report.getDataString());
        assertEquals("Report problem for Email_v1.2", report.getStringExtra(Intent.EXTRA_SUBJECT));

        // More apps asks the catalog server (more_apps_base_url, port 8787 on this machine) for the store path.
        HttpServer catalog = HttpServer.create(new InetSocketAddress("127.0.0.1", 8787), 0);
        // Answers requests on that path with a JSON body whose moreapp value is the store path to
        // open.
        catalog.createContext("/moreapp.php", exchange -> {
            byte[] body = "{\"moreapp\":\"details?id=com.example.more\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The declared length is the byte count, which UTF-8 encoding makes exact for the
            // body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        catalog.start();
        try {
            // The tap starts nothing at once; the store opens when the HTTP reply arrives, which
            // the next wait polls for.
            assertEquals(null, tap(settings, R.id.btn_more_apps));
            Intent[] store = new Intent[1];
            TestStore.until("store opened", () -> (store[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals("market://details?id=com.example.more", store[0].getDataString());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            catalog.stop(0);
        }
    }

    @Test
    public void notificationsOffShowInSettingsAndStopTheNewMailCheck() {
        assertEquals(text(R.string.noti_on), ((TextView) settings.findViewById(R.id.tvState_Notification)).getText().toString());
        // Settings is paused while the notification screen is in front and resumed afterwards, so
        // its resume picks up the changed state.
        controller.pause();
        Activity screen = Robolectric.buildActivity(NotificationActivity.class, tap(settings, R.id.btn_enable_notification)).setup().get();
        tap(screen, R.id.btn_new_mail_notify);
        assertFalse(((SwitchCompat) screen.findViewById(R.id.switch_new_mail_notify)).isChecked());
        // With new-mail notification off, the sound switch is disabled.
        assertFalse(screen.findViewById(R.id.switch_notify_sound).isEnabled());
        controller.resume();
        assertEquals(text(R.string.noti_off), ((TextView) settings.findViewById(R.id.tvState_Notification)).getText().toString());

        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // onStartJob is called with null parameters; with notifications off it must leave no job
        // pending.
        Robolectric.buildService(EmailJobService.class).create().get().onStartJob(null);
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        tap(screen, R.id.btn_new_mail_notify);
        Robolectric.buildService(EmailJobService.class).create().get().onStartJob(null);
        // After switching back on, the same call schedules a job for NewMailWatcherIntentService.
        assertEquals(NewMailWatcherIntentService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
    }

    @Test
    public void autoBccMeAndOthersAreKept() {
        AutoBccActivity bcc = Robolectric.buildActivity(AutoBccActivity.class).setup().get();
        assertEquals(ME, ((TextView) bcc.findViewById(R.id.my_mail)).getText().toString());
        // Turning auto BCC on also checks the bcc-me switch.
        tap(bcc, R.id.btn_auto_bcc);
        assertTrue(((SwitchCompat) bcc.findViewById(R.id.switch_bcc_me)).isChecked());
        tap(bcc, R.id.btn_bbc_other);
        View input = bcc.findViewById(R.id.input_bcc_mails_view);
        EditText typed = input.findViewById(R.id.edt_input_mails);
        typed.append("ann@example.com"); // typed in, as setText would drop the token field's watcher
        // Puts the cursor at the end, where typing would leave it.
        typed.setSelection(typed.length());
        // Back saves the settings and finishes the screen; the preference checks below rely on
        // that save.
        bcc.onBackPressed();
        assertTrue(bcc.isFinishing());

        AppPreferences prefs = AppPreferences.getInstance();
        assertEquals(asList(true, true, true), asList(prefs.isAutoBccEnabled(), prefs.isAutoBccMeEnabled(), prefs.isAutoBccOthersEnabled()));
        List<Contact> others = prefs.getBccOthers();
        assertEquals(1, others.size());
        assertEquals("ann@example.com", others.get(0).address);

        // A new screen reads the saved values back: the others switch is on and the typed address
        // is the first contact.
        AutoBccActivity again = Robolectric.buildActivity(AutoBccActivity.class).setup().get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_bcc_other)).isChecked());
        assertEquals("ann@example.com", ((InputMoreMailsView) again
                .findViewById(R.id.input_bcc_mails_view)).getListContact().get(0).address);
        // Pausing and resuming Settings makes it reread the auto-BCC state for its row.
        controller.pause();
        controller.resume();
        assertEquals(text(R.string.noti_on), ((TextView) settings.findViewById(R.id.tvState_auto_bcc)).getText().toString());
    }

    /** Taps the signature row and returns the view of the (new) ChangeSignatureDialog it shows. */
    private View signatureDialog(SignatureActivity screen, View previous) {
        // The dialog is found by tag after the tap; assertNotSame ensures a new dialog was shown
        // rather than the earlier one still in the manager.
        tap(screen, R.id.lnl_signature);
        View dialog = ((DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("ChangeSignatureDialog")).getView();
        assertNotSame(previous, dialog);
        return dialog;
    }

    @Test
    public void changedSignatureIsKeptAndCancelKeepsIt() {
        SignatureActivity screen = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        TextView shown = screen.findViewById(R.id.tv_your_signature);
        // A new account shows the default signature until one is saved.
        assertEquals(AccountManager.getDefaultSignature(), shown.getText().toString());

        View dialog = signatureDialog(screen, null);
        ((EditText) dialog.findViewById(R.id.edt_content)).setText("Best, Tester");
        // The right button saves, so both the stored signature and the shown text change.
        tap(dialog, R.id.btn_right);
        assertEquals("Best, Tester", AccountManager.getSignature());
        assertEquals("Best, Tester", shown.getText().toString());

        View second = signatureDialog(screen, dialog);
        // The second dialog opens prefilled with the saved signature.
        assertEquals("Best, Tester", ((EditText) second.findViewById(R.id.edt_content)).getText().toString());
        ((EditText) second.findViewById(R.id.edt_content)).setText("dropped");
        // The left button closes without saving, so the typed text is dropped.
        tap(second, R.id.btn_left);
        assertEquals("Best, Tester", AccountManager.getSignature());
        // A newly built screen reads the stored signature, proving the value was kept and not only
        // shown.
        assertEquals("Best, Tester", ((TextView) Robolectric.buildActivity(SignatureActivity.class).setup().get()
                .findViewById(R.id.tv_your_signature)).getText().toString());
    }
}
