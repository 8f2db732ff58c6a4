/*
 * Shared helpers for the main-screen tests. One half drives MainActivity through Robolectric the
 * way a user would (starting it, tapping past the fast-tap guard, opening drawer folders, swiping
 * rows, picking from dialogs) and reads what the list shows; the other half writes to and reads
 * GreenMail's stores directly. Every started screen is recorded in a static list so uninstall can
 * destroy it, close the app's server folders and only then remove the test store. Waits poll
 * conditions with TestStore.until while the main looper is idled, and a list counts as settled
 * only when its loading bar is not visible.
 */
package com.obralix.email2018.ui.main;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.imap.JavaMailHelper;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.testsupport.MailServer;
import com.obralix.email2018.testsupport.Mailbox;
import com.obralix.email2018.testsupport.TestStore;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.mail.Flags;
import javax.mail.internet.MimeMessage;

import static org.robolectric.Shadows.shadowOf;

/** Drives MainActivity as a user does (list, rows, drawer, dialogs) and reads GreenMail, for the main-screen tests. */
final class MainScreen {
    private MainScreen() {
    }

    /**
     * Static, so it outlives a single test in the same process; uninstall empties it so later
     * tests never try to tear down screens already destroyed.
     */
    private static final List<ActivityController<MainActivity>> started = new ArrayList<>();

    /** Closes the screens started, ends the server work they leave running (body fetch, open folders, store), then TestStore.uninstall(). */
    static void uninstall() throws Exception {
        // A screen left open would go on answering the next test's account and store.
        for (ActivityController<MainActivity> screen : started) screen.pause().stop().destroy();
        started.clear();
        // A one-element array, because the callback lambda cannot assign a local; it flips once
        // the helper reports all folders closed.
        boolean[] closed = new boolean[1];
        JavaMailHelper.getInstance().closeAllFolders(done -> closed[0] = true, true);
        // The store is removed only after this, so no folder work is still running against it.
        TestStore.until("server work ended", () -> closed[0]);
        TestStore.uninstall();
    }

    /** Starts the main screen (an account signed in) and waits until its list shows {@code rows} mails. */
    static MainActivity start(int rows) throws Exception {
        // Sign-in writes the account through async tasks, and the screen reads it at creation, so
        // those tasks must finish first.
        TestStore.waitForAsyncTasks(); // the account's row in the store
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // Recorded right after create, so uninstall also tears down a screen whose later start-up
        // steps throw.
        started.add(controller);
        MainActivity main = controller.start().postCreate(null).resume().visible().get();
        // Both conditions are needed: the row count alone can be met mid-load while more rows are
        // still coming.
        TestStore.until(rows + " rows", () -> subjects(main).size() == rows && settled(main));
        return main;
    }

    /** Whether the list shows just these subjects, in this order, with no server load running. */
    static boolean shows(MainActivity main, String... subjects) {
        // Exact and ordered: an extra, missing or reordered row makes it false.
        return settled(main) && subjects(main).equals(Arrays.asList(subjects));
    }

    static boolean settled(MainActivity main) {
        // The horizontal loading bar is shown while a load runs; GONE and INVISIBLE both count as
        // settled.
        return list(main).getView().findViewById(R.id.horizontal_refresh_view).getVisibility() != View.VISIBLE;
    }

    static List<String> subjects(MainActivity main) {
        List<String> subjects = new ArrayList<>();
        // Reads the adapter's items rather than the views, so rows scrolled off screen are still
        // counted.
        for (Email email : list(main).adapter.getItems()) subjects.add(email.subject);
        return subjects;
    }

    /** The folder's list, or the search's while it is open. */
    static MailFragment list(MainActivity main) {
        Fragment search = main.getSupportFragmentManager().findFragmentById(R.id.fl_search_container);
        // The search container is checked first because the search fragment sits over the folder's
        // list while open.
        return (MailFragment) (search != null ? search : main.getSupportFragmentManager().findFragmentById(R.id.frm_container));
    }

    /** The row shown at {@code position}, once the list has laid it out. */
    static View row(MainActivity main, int position) throws Exception {
        View[] row = new View[1];
        // Polls rowNow until it returns a view; the array carries the result out of the lambda.
        TestStore.until("row " + position, () -> (row[0] = rowNow(main, position)) != null);
        return row[0];
    }

    private static View rowNow(MainActivity main, int position) {
        // Runs 300 ms of queued main-thread work first, so posted adapter updates and layout
        // passes happen before the children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView rv = list(main).getView().findViewById(R.id.recyclerView);
        // Only attached rows are children, so a position that is off screen or not yet laid out
        // gives null.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAdapterPosition(rv.getChildAt(i)) == position) return rv.getChildAt(i);
        }
        return null;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps past the app's 500 ms fast-tap guard. */
    static void tap(View view) {
        // Moving the clock a full second puts this click more than 500 ms after any earlier one;
        // the idle afterwards runs whatever the click posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void openFolder(MainActivity main, String name) {
        ViewGroup folders = main.findViewById(R.id.llFolder);
        for (int i = 0; i < folders.getChildCount(); i++) {
            // Each drawer child's tag is the app's model MailFolder, named in full because
            // GreenMail's MailFolder is imported. Every child with a matching name is tapped, and
            // a name with no row taps nothing.
            if (name.equals(((com.obralix.email2018.data.model.MailFolder) folders.getChildAt(i).getTag()).name)) tap(folders.getChildAt(i));
        }
    }

    /** Drags the row open as a finger does; again if the list was renewed meanwhile (a body fetched renews it). */
    static View swipeOpen(MainActivity main, int position) throws Exception {
        View[] open = new View[1];
        TestStore.until("row open", () -> {
            View row = rowNow(main, position);
            if (row == null) return false;
            long t = SystemClock.uptimeMillis();
            // Starts 20 px in from the right edge at mid-height and moves left 36 px per 16 ms
            // step. The twelve events (DOWN, ten MOVEs, then UP at k = 11) cover 396 px in 176 ms.
            float x = row.getWidth() - 20, y = row.getHeight() / 2f;
            for (int k = 0; k <= 11; k++) {
                int action = k == 0 ? MotionEvent.ACTION_DOWN : k == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                row.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 16, action, x - k * 36, y, 0));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // A row detached by a renewal during the gesture does not count, so the whole swipe is
            // retried on the new row.
            if (row.isAttachedToWindow() && ((SwipeLayout) row.findViewById(R.id.swipe_layout)).isOpen()) open[0] = row;
            return open[0] != null;
        });
        return open[0];
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T dialog(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only fragments still added count, so a dismissed instance left in the manager is
            // skipped; the AssertionError fails the test when none is shown.
            if (type.isInstance(fragment) && fragment.isAdded()) return (T) fragment;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the folder named {@code name} in a folder picker. */
    static void pick(Fragment picker, String name) {
        ViewGroup buttons = picker.getView().findViewById(R.id.ll_folder_selector_container);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            // Only TextView children are compared. The match is clicked, and the idle below lets
            // the picker finish handling the click.
            if (button instanceof TextView && name.equals(((TextView) button).getText().toString())) button.performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Puts a mail from name (name@example.com) into a server folder, with these flags set. */
    static MimeMessage put(MailServer server, String folder, String name, String subject, Flags.Flag... flags) throws Exception {
        // The sender address is built from the lowercased name, which the search and contact
        // suggestions match against.
        MimeMessage message = Mailbox.mail(name, name.toLowerCase() + "@example.com", subject, "Text of " + subject);
        // saveChanges fills in the MIME headers before the message is stored.
        message.saveChanges();
        Flags set = new Flags();
        for (Flags.Flag flag : flags) set.add(flag);
        // The message's sent date is passed as its stored date.
        folder(server, folder).appendMessage(message, set, message.getSentDate());
        return message;
    }

    static MailFolder folder(MailServer server, String name) throws Exception {
        // The inbox goes through getInbox and any other name through getFolder, so callers pass
        // the literal INBOX for it.
        return "INBOX".equals(name) ? server.greenMail.getManagers().getImapHostManager().getInbox(server.user)
                : server.greenMail.getManagers().getImapHostManager().getFolder(server.user, name);
    }

    /** The subjects in a server folder, sorted, "*" marking the flag. */
    static List<String> onServer(MailServer server, String folder, Flags.Flag flag) throws Exception {
        // For example, with FLAGGED a starred mail titled Budget plan reads Budget plan*; sorting
        // keeps the result independent of the server's order.
        List<String> subjects = new ArrayList<>();
        for (StoredMessage message : server.stored(MailServer.EMAIL, folder)) {
            subjects.add(message.getMimeMessage().getSubject() + (flag != null && message.isSet(flag) ? "*" : ""));
        }
        Collections.sort(subjects);
        return subjects;
    }
}
