/*
 * Robolectric tests of the main screen at a fixed 360x640 dp size. They cover the drawer's account
 * dialog (switch, remove, add), signing out, the back-press rating and exit prompts, and the
 * launch-counted rating and Pro offers. Screens are driven through the static MainScreen helpers.
 * Prompts are selected by writing Paper book counters before start. setUp clears AppRate's static
 * per-process flag, so every test starts as a fresh launch.
 */
package com.obralix.email2018.ui.main;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.testsupport.MailServer;
import com.obralix.email2018.testsupport.Mailbox;
import com.obralix.email2018.testsupport.TestStore;
import com.obralix.email2018.ui.customview.AllAccountDialog;
import com.obralix.email2018.ui.dialog.SignOutConfirmDialogFragment;
import com.obralix.email2018.ui.signin.SignInHomeActivity;
import com.obralix.lib.AppRate;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import io.paperdb.Paper;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.obralix.email2018.ui.main.MainScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's accounts (switch, remove, add, sign out), and rating, exit, ads and purchase on the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AccountsAndExitTest {
    /**
     * The second account's address; it also serves as its user name on the server.
     */
    private static final String OTHER = "other@example.com";
    @Rule
    public MailServer server = new MailServer();

    @Before
    public void setUp() throws Exception {
        TestStore.install();
        // The field is static, so it is set with a null target. Left set by an earlier test in the
        // same process, it would suppress the rating prompt.
        Field shown = AppRate.class.getDeclaredField("shownThisLaunch"); // once per process: a fresh launch
        shown.setAccessible(true);
        shown.set(null, false);
    }

    @After
    public void tearDown() throws Exception {
        uninstall();
    }

    /** Signs in with manual settings, kept as the sign-in screens keep them; the account becomes current. */
    private void signIn(String email) throws Exception {
        MailAccount account = new MailAccount(email, 4);
        // The server password is passed as the access token for the manual sign-in.
        account.setAccessToken(MailServer.PASSWORD);
        // A one-element array so the anonymous callback can hand back the signed-in account.
        MailAccount[] done = new MailAccount[1];
        // The ports are passed to signInWithDetails as strings.
        String imap = "" + server.imapPort(), smtp = "" + server.smtpPort();
        AccountManager.signInWithDetails(account, MailServer.HOST, imap, MailServer.HOST, smtp, false, new ApiCallback<MailAccount>() {
            @Override public void onSuccess(MailAccount signedIn) { done[0] = signedIn; }
        });
        // Only onSuccess is overridden, so a failed sign-in shows up as this poll never finishing.
        TestStore.until("sign-in", () -> done[0] != null);
        // The account is made current explicitly once sign-in answers; its settings are then kept
        // as the sign-in screens keep them.
        AccountManager.setCurrentAccount(done[0]);
        server.keepSignInSettings(email);
    }

    /** Two accounts with a mail each on the main screen, the tester's current. */
    private MainActivity twoAccounts() throws Exception {
        // setUser creates the other account on the server with one mail; put gives the tester's
        // INBOX its own mail.
        server.greenMail.setUser(OTHER, OTHER, MailServer.PASSWORD).deliver(Mailbox.mail("Olga", "olga@example.com", "For the other", "Hi"));
        put(server, "INBOX", "Tom", "For the tester");
        signIn(OTHER);
        // The tester signs in last and so is current, which the header assertion below confirms.
        signIn(MailServer.EMAIL);
        MainActivity main = start(1);
        assertEquals(MailServer.EMAIL, header(main));
        return main;
    }

    private static String header(MainActivity main) {
        // The drawer header's address shows which account is current.
        return text(main.findViewById(R.id.nav_view_content), R.id.tv_mail_address);
    }

    /** Opens the account dialog and returns the row of {@code email}. */
    private static View accountRow(MainActivity main, String email) {
        // Opens the dialog anew on every call, so each lookup sees the current account list.
        tap(main.findViewById(R.id.btn_all_account_mail));
        RecyclerView rows = dialog(main, AllAccountDialog.class).getView().findViewById(R.id.rv_accounts);
        // 100 ms lets the RecyclerView lay out its rows before its children are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Only laid-out children are scanned; when none matches, the test fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (email.equals(text(rows.getChildAt(i), R.id.tv_email_address))) return rows.getChildAt(i);
        }
        throw new AssertionError("no account row " + email);
    }

    @Test
    public void accountDialogSwitchesRemovesAndAdds() throws Exception {
        MainActivity main = twoAccounts();
        // Tapping the other account's card switches to it; the header and the list both follow.
        tap(accountRow(main, OTHER).findViewById(R.id.cv_container));
        TestStore.until("switched", () -> OTHER.equals(header(main)) && shows(main, "For the other"));

        // Removal asks first; the positive button of the latest AlertDialog confirms it.
        tap(accountRow(main, OTHER).findViewById(R.id.btn_remove));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        // After the current account is removed, the tester becomes current again and exactly one
        // account remains.
        TestStore.until("removed", () -> MailServer.EMAIL.equals(header(main)) && shows(main, "For the tester")
                && TestStore.value(main.viewModel.allAccounts).size() == 1);

        // The add-account entry is found from the row's root view, the dialog's own layout.
        tap(accountRow(main, MailServer.EMAIL).getRootView().findViewById(R.id.lnl_add_account));
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SignInHomeActivity.class.getName(), signIn.getComponent().getClassName());
        // The sign-in screen is started for a result and flagged ADD_NEW_ACCOUNT.
        assertTrue(signIn.getBooleanExtra("ADD_NEW_ACCOUNT", false));
    }

    @Test
    public void signOutMovesToTheNextAccountThenToSignIn() throws Exception {
        MainActivity main = twoAccounts();
        signOut(main);
        // (its list is not awaited: it syncs while this account signs in, and may fail)
        TestStore.until("next account", () -> OTHER.equals(header(main)) && OTHER.equals(AccountManager.getCurrentAccountEmail()));
        // Signing out the last account leaves none to move to.
        signOut(main);
        TestStore.until("sign-in screen", () -> {
            // getNextStartedActivity takes one intent from the queue per call, so the poll checks
            // each started intent until the sign-in screen appears.
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(SignInHomeActivity.class.getName());
        });
        // With no account left, the current address is empty.
        assertEquals("", AccountManager.getCurrentAccountEmail());
    }

    private static void signOut(MainActivity main) {
        tap(main.findViewById(R.id.btn_sign_out));
        View dialog = dialog(main, SignOutConfirmDialogFragment.class).getView();
        // The confirm dialog must carry the sign-out message before OK is tapped.
        assertEquals(main.getString(R.string.msg_confirm_sign_out_dialog), text(dialog, R.id.tv_title_confirm));
        dialog.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backAtTheRootOffersRatingThenAsksToExitUntilToldNotTo() throws Exception {
        server.signIn();
        // A launch count of 1 makes the first back press at the root offer a rating.
        Paper.book().write("KEY_APP_LAUNCH_COUNT", 1);
        MainActivity main = start(0);
        main.onBackPressed();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is "rate later"; tapping it closes the prompt and finishes the
        // activity.
        assertEquals(main.getString(R.string.rate_later), rate.getButton(BUTTON_NEGATIVE).getText().toString());
        rate.getButton(BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(main.isFinishing());

        main = start(0); // offered once per launch: now the exit question, its ad slot left empty
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, exit.findViewById(R.id.ll_ads_container_exit).getVisibility());
        // Ticking "never show again" before the positive button makes the next back press exit
        // without asking.
        exit.findViewById(R.id.cb_never_show_again).performClick();
        exit.getButton(BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(main.isFinishing());

        main = start(0);
        // The latest dialog is saved so the last assertion proves the third back press opened
        // none.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void everyThirdLaunchOffersRatingAndUnpaidAdsNeverFill() throws Exception {
        server.signIn();
        // 3 launches since the last prompt make this start offer a rating and reset the counter to
        // 0.
        Paper.book().write("KEY_LAUNCHES_SINCE_RATE_PROMPT", 3);
        MainActivity main = start(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the start-up ad wait ends: none loads
        MaterialDialog rate = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.rate_title), rate.getTitleView().getText().toString());
        assertEquals(0, (int) Paper.book().read("KEY_LAUNCHES_SINCE_RATE_PROMPT"));
        // The neutral button records the rating as rated or declined.
        rate.getActionButton(DialogAction.NEUTRAL).performClick();
        assertTrue(AppRate.isRatedOrDeclined());

        ViewGroup banner = main.findViewById(R.id.view_banner_ads_bottom);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(1, banner.getChildCount()); // asked for (unpaid), never filled
        assertEquals(1, (int) Paper.book().read("COUNT_SHOW_PRO")); // unpaid: a launch toward the Pro offer
    }

    /** At the third launch (unpaid) the Pro offer shows: its store button opens the Pro store page; after "don't show again", never. */
    @Test
    public void everyThirdLaunchOffersProUntilToldNotTo() throws Exception {
        server.signIn();
        // Three rounds, each set up so the coming launch is the third. POSITIVE must show the
        // offer and open the store page. NEUTRAL must show it and start nothing. The round after
        // NEUTRAL (null) must show no offer at all.
        for (DialogAction answer : new DialogAction[]{DialogAction.POSITIVE, DialogAction.NEUTRAL, null}) {
            Paper.book().write("COUNT_SHOW_PRO", 2); // two launches since the last offer
            MainActivity main = start(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the start-up ad wait ends: none loads
            android.app.Dialog latest = ShadowDialog.getLatestDialog();
            // Counts as offered only when the latest dialog is a MaterialDialog that is showing
            // and titled with the Pro string.
            boolean offered = latest instanceof MaterialDialog && latest.isShowing()
                    && main.getString(R.string.settings_pro).equals(((MaterialDialog) latest).getTitleView().getText().toString());
            assertEquals(answer != null, offered);
            // With no offer on screen there is nothing to click, so the loop stops.
            if (answer == null) break;
            ((MaterialDialog) latest).getActionButton(answer).performClick();
            // Null when nothing was started, which is what the NEUTRAL round expects.
            Intent store = shadowOf(main).getNextStartedActivity();
            assertEquals(answer == DialogAction.POSITIVE ? "market://details?id=com.mail.emailforgmail.pro.pro" : null,
                    store == null ? null : store.getDataString());
        }
    }
}
