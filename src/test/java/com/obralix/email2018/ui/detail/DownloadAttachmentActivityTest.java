package com.obralix.email2018.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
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
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import javax.activation.DataHandler;
import javax.mail.Part;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J8: an attachment tapped on the detail page opens DownloadAttachmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAttachmentActivityTest {
    @Rule
    public MailServer server = new MailServer();

    @Before
    public void setUp() throws Exception {
        TestStore.install();
        MimeMessage mail = Mailbox.mail("Alice Doe", "alice@example.com", "Photo", "See the file");
        MimeBodyPart image = new MimeBodyPart();
        image.setDataHandler(new DataHandler(new ByteArrayDataSource(MailDetailActivityTest.PNG, "image/png")));
        image.setFileName("pic.png");
        image.setDisposition(Part.ATTACHMENT);
        ((MimeMultipart) mail.getContent()).addBodyPart(image);
        mail.saveChanges();
        server.user.deliver(mail);
    }

    @After
    public void tearDown() throws Exception {
        TestStore.uninstall();
    }

    private DownloadAttachmentActivity tapAttachment(MailDetailActivity detail) {
        Mailbox.shownPage(detail).findViewById(R.id.cv_container).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(DownloadAttachmentActivity.class, intent).setup().get();
    }

    /** The image downloads and shows full screen, then "save to" with a folder picked in SaveToDeviceActivity puts it there. */
    @Test
    public void attachmentDownloadsAndIsSavedIntoAChosenFolder() throws Exception {
        DownloadAttachmentActivity screen = tapAttachment(MailDetailActivityTest.open(server, 0, true));
        View page = Mailbox.shownPage(screen);
        TestStore.until("download", () -> page.findViewById(R.id.container_img_full).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) page.findViewById(R.id.img_full)).getDrawable());

        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        docs.mkdirs();
        shadowOf(screen).clickMenuItem(R.id.action_save_to_folder);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        SaveToDeviceActivity picker = Robolectric.buildActivity(SaveToDeviceActivity.class, pick).setup().get();
        ListView folders = picker.findViewById(R.id.lv_folders);
        shadowOf(folders).performItemClick(0);
        for (int i = 0; i < folders.getCount(); i++) {
            if ("Docs".equals(folders.getItemAtPosition(i))) shadowOf(folders).performItemClick(i);
        }
        picker.findViewById(R.id.btn_save_here).performClick();
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertArrayEquals(MailDetailActivityTest.PNG, Files.readAllBytes(new File(docs, "pic.png").toPath()));
    }

    /** Offline, a file not yet on the device is not fetched: the page asks for a connection. */
    @Test
    public void offlineAttachmentAsksForConnection() throws Exception {
        MailDetailActivity detail = MailDetailActivityTest.open(server, 0, true);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        DownloadAttachmentActivity screen = tapAttachment(detail);

        View page = Mailbox.shownPage(screen);
        assertEquals(screen.getString(R.string.msg_please_check_internet_connect),
                ((TextView) page.findViewById(R.id.tv_percent)).getText().toString());
        assertEquals(screen.getString(R.string.action_retry), ((Button) page.findViewById(R.id.btn_action)).getText().toString());
    }
}
