/*
 * Covers the sender card reached from a mail's detail page. setUp delivers three mails, two from
 * Alice and one from Dave, and opens the mail at index 0. It taps the sender name and builds
 * DetailContactActivity from the intent that tap started; both tests share this card. One test
 * follows the card's address to a compose screen and checks its To list. The other follows the
 * search button and checks that only Alice's two subjects are listed.
 */
package com.obralix.email2018.ui.detail;

import android.widget.Spinner;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.testsupport.MailServer;
import com.obralix.email2018.testsupport.Mailbox;
import com.obralix.email2018.testsupport.TestStore;
import com.obralix.email2018.ui.compose.ComposeMailActivity;
import com.obralix.email2018.ui.compose.customview.InputMoreMailsView;
import com.obralix.email2018.ui.detail.contact.DetailContactActivity;
import com.obralix.email2018.ui.detail.contact.search.SearchMailOfAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sender's card from the detail page; a mail to the sender; the sender's mails. */
@RunWith(RobolectricTestRunner.class)
public class DetailContactActivityTest {
    @Rule
    public MailServer server = new MailServer();
    private DetailContactActivity card;

    @Before
    public void setUp() throws Exception {
        TestStore.install();
        server.user.deliver(Mailbox.mail("Alice Doe", "alice@example.com", "Lunch plans", "Meet at noon"));
        // Dave's mail is the one the sender search must leave out.
        server.user.deliver(Mailbox.mail("Dave", "dave@example.com", "Other news", "Hi"));
        server.user.deliver(Mailbox.mail("Alice Doe", "alice@example.com", "Dinner plans", "At eight"));
        MailDetailActivity detail = Mailbox.open(server, 0, true);
        // The tap goes to the text view inside the sender line, which starts the card.
        Mailbox.shownPage(detail).findViewById(R.id.tv_from_mail).findViewById(R.id.tv_content).performClick();
        card = Robolectric.buildActivity(DetailContactActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestStore.uninstall();
    }

    @Test
    public void cardShowsTheSenderAndStartsAMailToThem() {
        String text = Mailbox.text(card.getWindow().getDecorView());
        assertTrue(text, text.contains("Alice Doe") && text.contains("alice@example.com"));

        // Tapping the address starts compose, which must hold Alice as its only To contact.
        card.findViewById(R.id.tv_address_mail).performClick();
        ComposeMailActivity compose = Robolectric.buildActivity(ComposeMailActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        List<Contact> to = ((InputMoreMailsView) compose.findViewById(R.id.input_to_mails_view)).getListContact();
        assertEquals(1, to.size());
        assertEquals("alice@example.com", to.get(0).address);
    }

    @Test
    public void cardListsTheSendersMails() throws Exception {
        card.findViewById(R.id.btn_search).performClick();
        SearchMailOfAccountActivity search = Robolectric.buildActivity(SearchMailOfAccountActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        // The search opens with the address filled in; spinner position 1 is the sender search
        // type.
        assertEquals("alice@example.com", ((TextView) search.findViewById(R.id.edt_search)).getText().toString());
        assertEquals(1, ((Spinner) search.findViewById(R.id.sp_search_type)).getSelectedItemPosition()); // sender

        // Results load asynchronously. Both of Alice's subjects must appear before Dave's is
        // checked absent; otherwise that check would pass on an empty list.
        TestStore.until("the sender's mails", () -> Mailbox.text(search.getWindow().getDecorView()).contains("Lunch plans")
                && Mailbox.text(search.getWindow().getDecorView()).contains("Dinner plans"));
        assertFalse(Mailbox.text(search.getWindow().getDecorView()).contains("Other news"));
    }
}
