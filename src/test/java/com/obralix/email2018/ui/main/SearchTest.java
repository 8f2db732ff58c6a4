/*
 * Exercises the toolbar search on a fixed mailbox of three inbox mails and one Archive mail, with
 * the search opened from a started MainActivity in setup. Typing into the box searches the local
 * store; the search type spinner, the unread and flagged boxes and the folder picker narrow that
 * search, while the search button asks the server. Each check waits through finds for an exact,
 * ordered list of subjects.
 */
package com.obralix.email2018.ui.main;

import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.testsupport.MailServer;
import com.obralix.email2018.testsupport.Mailbox;
import com.obralix.email2018.testsupport.TestStore;
import com.obralix.email2018.ui.main.customview.SearchFolderSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import javax.mail.Flags;

import static com.obralix.email2018.ui.main.MainScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The toolbar's search (SearchFragment): the store as you type, by type, unread, flagged and folder; the server; contacts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchTest {
    @Rule
    public MailServer server = new MailServer();
    private MainActivity main;
    private View box;

    @Before
    public void setUp() throws Exception {
        TestStore.install();
        // Created before signIn so the account knows the folder and the folder picker can offer
        // it.
        server.greenMail.getManagers().getImapHostManager().createMailbox(server.user, "Archive");
        put(server, "INBOX", "Alice", "Budget report", Flags.Flag.SEEN);
        put(server, "INBOX", "Bob", "Alice's party");
        put(server, "INBOX", "Carol", "Budget plan", Flags.Flag.SEEN, Flags.Flag.FLAGGED);
        put(server, "Archive", "Dave", "Budget archive", Flags.Flag.SEEN);
        server.signIn();
        Mailbox.list("Archive"); // listed once, as its drawer row lists it
        // Three rows, because only the inbox is listed at start.
        main = start(3);
        tap(main.findViewById(R.id.tool_bar).findViewById(R.id.btn_search));
        // The search view exists in the activity only after the search button's tap has run.
        box = main.findViewById(R.id.search_view);
    }

    @After
    public void tearDown() throws Exception {
        uninstall();
    }

    /**
     * Setting the text fires the box's watcher, which is what starts a store search as you type.
     */
    private void type(String text) {
        ((TextView) box.findViewById(R.id.edt_search)).setText(text);
    }

    private void finds(String... subjects) throws Exception {
        TestStore.until(String.join(", ", subjects), () -> shows(main, subjects));
    }

    private void searchType(int type) {
        ((Spinner) box.findViewById(R.id.sp_search_type)).setSelection(type);
    }

    @Test
    public void typingSearchesTheStoreByTypeUnreadFlaggedAndFolder() throws Exception {
        type("budget");
        // Matches regardless of case, and only in the inbox: the Archive mail also contains budget
        // but is not listed until its folder is picked.
        finds("Budget plan", "Budget report");
        type("alice");
        // The default type matches both the subject containing alice and the mail whose sender
        // name is Alice.
        finds("Alice's party", "Budget report");
        searchType(1); // sender
        finds("Budget report");
        searchType(2); // subject
        finds("Alice's party");
        searchType(0);
        // The arrow opens the unread and flagged boxes; the type is reset first so these boxes
        // narrow an any-field search.
        tap(box.findViewById(R.id.btn_arrow));
        tap(box.findViewById(R.id.ckb_unread));
        // Of the two alice hits, only the party mail was put without SEEN.
        finds("Alice's party");
        tap(box.findViewById(R.id.ckb_unread));
        type("budget");
        tap(box.findViewById(R.id.ckb_flagged));
        finds("Budget plan");
        tap(box.findViewById(R.id.ckb_flagged));

        tap(box.findViewById(R.id.tv_folder));
        pick(dialog(main, SearchFolderSelector.class), "Archive");
        // The text is still budget, so the Archive's only mail is the one result.
        finds("Budget archive");
    }

    @Test
    public void searchButtonAsksTheServer() throws Exception {
        // Put after the screen loaded, so the local store lacks it and only a server search can
        // find it.
        put(server, "INBOX", "Erin", "Quarterly numbers");
        tap(box.findViewById(R.id.btn_search));
        // An empty box is rejected with a toast instead of a search.
        assertEquals(main.getString(R.string.plz_input_text_to_search), ShadowToast.getTextOfLatestToast());
        searchType(1); // sender
        type("erin@example.com");
        tap(box.findViewById(R.id.btn_search));
        finds("Quarterly numbers");
    }

    @Test
    public void boxSuggestsKnownContactsAndCloseClearsThenCloses() throws Exception {
        AutoCompleteTextView edit = box.findViewById(R.id.edt_search);
        type("car");
        // Exactly one known contact starts with car: the one built from the sender of the third
        // setup mail.
        TestStore.until("suggestion", () -> edit.getAdapter() != null && edit.getAdapter().getCount() == 1
                && "carol@example.com".equals(((Contact) edit.getAdapter().getItem(0)).address));

        // The first close only empties a non-empty box; the second, on an empty box, closes the
        // search fragment.
        tap(box.findViewById(R.id.btn_close));
        assertEquals("", edit.getText().toString());
        tap(box.findViewById(R.id.btn_close));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fl_search_container));
        TestStore.until("the inbox again", () -> shows(main, "Budget plan", "Alice's party", "Budget report"));
    }
}
