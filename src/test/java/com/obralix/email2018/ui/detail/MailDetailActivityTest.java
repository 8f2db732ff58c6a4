/*
 * Tests the mail detail screen under Robolectric against the MailServer rule. Each test delivers
 * mails, opens the detail activity through Mailbox.open and inspects the shown pager page: its
 * text views and the HTML last loaded into its WebView. Before each test TestStore is installed
 * and one mail with a CC recipient is delivered; the store is uninstalled afterwards. Server state
 * is checked by finding an INBOX message by subject and reading its SEEN flag. Because marking and
 * loading run asynchronously, those checks are polled with TestStore.until.
 */
package com.obralix.email2018.ui.detail;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.testsupport.MailServer;
import com.obralix.email2018.testsupport.Mailbox;
import com.obralix.email2018.testsupport.TestStore;
import com.obralix.email2018.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.activation.DataHandler;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.Part;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A listed mail tapped opens MailDetailActivity (the intent MailFragment builds). */
@RunWith(RobolectricTestRunner.class)
public class MailDetailActivityTest {
    /** A 1x1 PNG. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Rule
    public MailServer server = new MailServer();

    @Before
    public void setUp() throws Exception {
        // Must run before any mail is delivered or opened, and is paired with TestStore.uninstall
        // in tearDown.
        TestStore.install();
        MimeMessage lunch = Mailbox.mail("Alice Doe", "alice@example.com", "Lunch plans", "Meet at noon");
        // The CC address gives the details section a recipient besides the account's own address,
        // which the first test looks for.
        lunch.addRecipients(Message.RecipientType.CC, "carol@example.com");
        server.user.deliver(lunch);
    }

    @After
    public void tearDown() throws Exception {
        TestStore.uninstall();
    }

    /** A PNG part, Content-ID pic1, with the given disposition. */
    static MimeBodyPart png(String disposition) throws Exception {
        // Builds one PNG part whose Content-ID matches the cid:pic1 link in the HTML of
        // inlineImageIsDownloadedIntoTheBody; the disposition is left to the caller.
        MimeBodyPart image = new MimeBodyPart();
        image.setDataHandler(new DataHandler(new ByteArrayDataSource(PNG, "image/png")));
        image.setFileName("pic.png");
        image.setContentID("<pic1>");
        image.setDisposition(disposition);
        return image;
    }

    static String body(View page) {
        // Reads the HTML from the shadow's last loadDataWithBaseURL call; before any load that
        // record is null and this throws, so the polls below check for null first.
        return shadowOf((WebView) page.findViewById(R.id.wv_content_mail)).getLastLoadDataWithBaseURL().data;
    }

    private boolean seen(String subject) throws Exception {
        // Returns the SEEN flag of the first INBOX message with the subject; a missing mail fails
        // with AssertionError instead of passing as unread.
        for (MimeMessage message : server.messages(MailServer.EMAIL, "INBOX")) {
            if (subject.equals(message.getSubject())) return message.isSet(Flags.Flag.SEEN);
        }
        throw new AssertionError("no mail " + subject);
    }

    /** Sender, subject, date, body, recipients behind "details"; read on the server, the page beside it not. */
    @Test
    public void tappedMailShowsItsContentAndIsMarkedReadOnTheServer() throws Exception {
        // The second mail gives the opened one a neighbouring page, and the last assertion shows
        // that opening a page leaves its neighbour unread.
        server.user.deliver(Mailbox.mail("Dave", "dave@example.com", "Second", "Other body"));
        // Position 1 is the mail delivered first, as the assertions on its subject show; the third
        // argument is true here and false only in the offline test.
        View page = Mailbox.shownPage(Mailbox.open(server, 1, true));

        // The recipients appear in the text only after the details toggle is tapped, so the click
        // must come before the text is read.
        page.findViewById(R.id.tv_details).performClick();
        String text = Mailbox.text(page);
        for (String part : new String[]{"Alice Doe", "Lunch plans", "carol@example.com", MailServer.EMAIL,
                CommonUtils.formatFullDate(server.messages(MailServer.EMAIL, "INBOX").get(0).getSentDate().getTime())}) {
            assertTrue(part + " in " + text, text.contains(part));
        }
        assertTrue(body(page).contains("Meet at noon"));
        // Polled because the SEEN flag is set on the server asynchronously after the page is
        // shown.
        TestStore.until("read on the server", () -> seen("Lunch plans"));
        // Checked once, right after the opened mail became read, so it shows that only the
        // displayed mail was marked.
        assertFalse(seen("Second"));
    }

    @Test
    public void swipingShowsTheNextMailAndMarksItRead() throws Exception {
        server.user.deliver(Mailbox.mail("Dave", "dave@example.com", "Second", "Other body"));
        MailDetailActivity detail = Mailbox.open(server, 1, true);

        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(0);
        // The SEEN flag on the server is awaited before the page's text and body are read.
        TestStore.until("next mail read", () -> seen("Second"));
        assertTrue(Mailbox.text(Mailbox.shownPage(detail)).contains("Second"));
        assertTrue(body(Mailbox.shownPage(detail)).contains("Other body"));
    }

    /** An inline image is downloaded and its cid: link in the body replaced by the file. */
    @Test
    public void inlineImageIsDownloadedIntoTheBody() throws Exception {
        // The empty text body is replaced by the multipart set below.
        MimeMessage mail = Mailbox.mail("Alice Doe", "alice@example.com", "Photo", "");
        // The "related" subtype ties the image part to the HTML that references it by cid.
        MimeMultipart parts = new MimeMultipart("related");
        MimeBodyPart html = new MimeBodyPart();
        html.setContent("<p>Look <img src=\"cid:pic1\"></p>", "text/html");
        parts.addBodyPart(html);
        parts.addBodyPart(png(Part.INLINE));
        mail.setContent(parts);
        server.user.deliver(mail);
        View page = Mailbox.shownPage(Mailbox.open(server, 0, true));

        // Done once the body holds neither the raw cid link nor the alo.svg reference.
        TestStore.until("image in body", () -> !body(page).contains("cid:pic1") && !body(page).contains("alo.svg"));
        String path = body(page).replaceAll("(?s).*src=\"file://([^\"]*)\".*", "$1");
        // The downloaded file must equal the delivered PNG byte for byte.
        assertArrayEquals(PNG, Files.readAllBytes(new File(path).toPath()));
    }

    /** A text part marked inline with no Content-ID (as many mailers send it) shows as the body. */
    @Test
    public void inlineTextPartWithoutIdShowsItsBody() throws Exception {
        MimeMessage mail = Mailbox.mail("Alice Doe", "alice@example.com", "Notes", "");
        // JavaMail's no-argument MimeMultipart is "mixed", so the text part is not tied to any
        // HTML by a Content-ID.
        MimeMultipart parts = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText("See the notes");
        text.setDisposition(Part.INLINE);
        parts.addBodyPart(text);
        mail.setContent(parts);
        server.user.deliver(mail);
        View page = Mailbox.shownPage(Mailbox.open(server, 0, true));

        // The null check comes first, because body() throws before the WebView has loaded
        // anything.
        TestStore.until("body", () -> shadowOf((WebView) page.findViewById(R.id.wv_content_mail))
                .getLastLoadDataWithBaseURL() != null && body(page).contains("See the notes"));
    }

    /** Offline with no body fetched yet the page offers retry instead of a spinner; back online, retry fetches it. */
    @Test
    public void offlineWithoutBodyOffersRetry() throws Exception {
        // The active network is saved so it can be restored after the page is opened with false,
        // which leaves the device offline.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        View page = Mailbox.shownPage(Mailbox.open(server, 0, false));

        // With no body cached, the retry view shows and the loading spinner is gone.
        assertEquals(View.VISIBLE, page.findViewById(R.id.retry_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_loading).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The network was restored just before, so this retry can fetch the body that the poll
        // below waits for.
        page.findViewById(R.id.btn_retry).performClick();
        TestStore.until("body after retry", () -> shadowOf((WebView) page.findViewById(R.id.wv_content_mail))
                .getLastLoadDataWithBaseURL() != null && body(page).contains("Meet at noon"));
    }
}
