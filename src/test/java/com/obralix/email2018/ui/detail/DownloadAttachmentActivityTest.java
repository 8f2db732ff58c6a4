/*
 * Tests the attachment screen reached from a mail's detail page. setUp delivers a mail whose
 * multipart body gets MailDetailActivityTest's PNG as an attachment part, then opens it.
 * tapAttachment taps the attachment card, builds DownloadAttachmentActivity from the started
 * intent and returns the page it shows. One test downloads the image, views it and saves it into a
 * folder. The other goes offline first and checks the page's message and retry button.
 */
package com.obralix.email2018.ui.detail;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.testsupport.MailServer;
import com.obralix.email2018.testsupport.Mailbox;
import com.obralix.email2018.testsupport.TestStore;
import com.obralix.email2018.ui.detail.attachment.DownloadAttachmentActivity;
import com.obralix.email2018.ui.detail.attachment.save_to_device.SaveToDeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The attachment tapped on the detail page opens DownloadAttachmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAttachmentActivityTest {
    @Rule
    public MailServer server = new MailServer();
    private MailDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        TestStore.install();
        MimeMessage mail = Mailbox.mail("Alice Doe", "alice@example.com", "Photo", "See the file");
        ((MimeMultipart) mail.getContent()).addBodyPart(MailDetailActivityTest.png(Part.ATTACHMENT));
        // saveChanges after adding the part updates the MIME headers before GreenMail stores the
        // mail.
        mail.saveChanges();
        server.user.deliver(mail);
        detail = Mailbox.open(server, 0, true);
    }

    @After
    public void tearDown() throws Exception {
        TestStore.uninstall();
    }

    private View tapAttachment() {
        Mailbox.shownPage(detail).findViewById(R.id.cv_container).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // Returns the shown page rather than the activity. Its context is the activity, which the
        // save test casts back.
        return Mailbox.shownPage(Robolectric.buildActivity(DownloadAttachmentActivity.class, intent).setup().get());
    }

    /** The image downloads and shows full screen; "save to" a folder picked in SaveToDeviceActivity puts it there. */
    @Test
    public void imageDownloadsShowsAndIsSavedIntoAChosenFolder() throws Exception {
        View page = tapAttachment();
        // The full-screen image container turning visible is the sign the download finished.
        TestStore.until("download", () -> page.findViewById(R.id.container_img_full).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) page.findViewById(R.id.img_full)).getDrawable());

        // A Docs folder on external storage gives the picker a known row to choose.
        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        docs.mkdirs();
        DownloadAttachmentActivity screen = (DownloadAttachmentActivity) page.getContext();
        shadowOf(screen).clickMenuItem(R.id.action_save_to_folder);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        SaveToDeviceActivity picker = Robolectric.buildActivity(SaveToDeviceActivity.class, pick).setup().get();
        ListView folders = picker.findViewById(R.id.lv_folders);
        // Row 0 is opened first. The loop then clicks the row labelled Docs in whatever list that
        // click leaves, so the save lands in docs.
        shadowOf(folders).performItemClick(0);
        for (int i = 0; i < folders.getCount(); i++) {
            if ("Docs".equals(folders.getItemAtPosition(i))) shadowOf(folders).performItemClick(i);
        }
        // Save here ends the picker with a result, which is passed back to the download screen by
        // hand.
        picker.findViewById(R.id.btn_save_here).performClick();
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The saved file, named pic.png, must match the PNG bytes exactly.
        assertArrayEquals(MailDetailActivityTest.PNG, Files.readAllBytes(new File(docs, "pic.png").toPath()));
    }

    /** Offline, a file not on the device yet is not fetched: the page asks for a connection, offers retry. */
    @Test
    public void offlineAttachmentAsksForConnection() {
        // The device goes offline before the tap, so the file was never fetched. The page shows
        // the connection message in its percent text and retry on its action button.
        Mailbox.offline();
        View page = tapAttachment();

        assertEquals(detail.getString(R.string.msg_please_check_internet_connect),
                ((TextView) page.findViewById(R.id.tv_percent)).getText().toString());
        assertEquals(detail.getString(R.string.action_retry), ((TextView) page.findViewById(R.id.btn_action)).getText().toString());
    }
}
