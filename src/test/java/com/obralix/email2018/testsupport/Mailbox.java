package com.obralix.email2018.testsupport;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.mail.emailforgmail.pro.R;

import com.obralix.email2018.data.local.AccountManager2;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.ui.detail.MailDetailActivity;
import com.obralix.email2018.ui.main.EmailOperations;
import com.obralix.email2018.ui.main.MainModel;
import com.obralix.email2018.ui.main.adapter.MailAdapter;
import com.obralix.email2018.util.CommonUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * A folder listed as MailFragment lists it (a page from the server saved in the store, then the
 * bodies fetched as onListEmailsChanged starts it), and the intent its row tap builds; for tests
 * that start from a listed mail (needs {@link MailServer#signIn}).
 */
public final class Mailbox {
    private static int sent;

    private Mailbox() {
    }

    /**
     * A mail from "name &lt;from&gt;" to the test user with a plain-text body and the files given
     * as name, text pairs attached; each one dated a minute after the one before.
     */
    public static MimeMessage mail(String name, String from, String subject, String text, String... files) throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        message.setFrom(new InternetAddress(from, name));
        message.setRecipients(MimeMessage.RecipientType.TO, MailServer.EMAIL);
        message.setSubject(subject);
        message.setSentDate(new Date(1_600_000_000_000L + 60_000L * ++sent));
        MimeMultipart parts = new MimeMultipart();
        MimeBodyPart body = new MimeBodyPart();
        body.setText(text);
        parts.addBodyPart(body);
        for (int i = 0; i < files.length; i += 2) {
            MimeBodyPart file = new MimeBodyPart();
            file.setText(files[i + 1]);
            file.setFileName(files[i]);
            file.setDisposition(Part.ATTACHMENT);
            parts.addBodyPart(file);
        }
        message.setContent(parts);
        return message;
    }

    /** The folder's rows in the store once every listed mail has its body, newest first. */
    public static List<Email> load(String folder) throws Exception {
        EmailOperations.markEmailsRead(list(folder), folder);
        TestStore.until("bodies in " + folder, () -> {
            for (Email email : rows(folder)) {
                if (TextUtils.isEmpty(email.to)) return false;
            }
            return true;
        });
        return rows(folder);
    }

    /** The folder's rows in the store as listed, before their bodies are fetched. */
    public static List<Email> list(String folder) throws Exception {
        int[] listed = {-1};
        MainModel.loadEmails(folder, 0, AccountManager2.getCurrentAccount(), new ApiCallback<List<Email>>() {
            @Override
            public void onSuccess(List<Email> emails) {
                MainModel.saveEmails(folder, emails, false);
                listed[0] = emails.size();
            }

            @Override
            public void onFailure(String message) {
                throw new AssertionError(message);
            }
        });
        TestStore.until("list of " + folder, () -> listed[0] >= 0 && rows(folder).size() == listed[0]);
        return rows(folder);
    }

    public static List<Email> rows(String folder) {
        return EmailLocalStore.getInstance().database.emailDao().getEmails(AccountManager2.getCurrentAccountEmail(), folder);
    }

    /** The view of the page a ViewPager (R.id.view_pager) of fragments shows. */
    public static View shownPage(Activity screen) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** MailFragment.openMailDetail's intent for a tap on {@code tapped} in a list of {@code rows}. */
    public static Intent detailIntent(List<Email> rows, Email tapped) {
        MailAdapter adapter = new MailAdapter(rows, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailDetailActivity.class);
        intent.putExtra("LIST_MAILS_ID", CommonUtils.getPagedIds(adapter, CommonUtils.findPosition(adapter, tapped)));
        intent.putExtra("PASS_EMAIL_ID_IN_REALM", tapped.messageId);
        intent.putExtra("pass_email_folder_name", tapped.labelKey);
        return intent;
    }
}
