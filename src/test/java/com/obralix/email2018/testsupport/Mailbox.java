/*
 * Drives the app's own list and load code for the signed-in account. mail builds dated multipart
 * messages. list and load fetch a folder into the local store, then wait first for the rows and,
 * in load, for their bodies. open starts the detail screen for one listed row the way a tap on the
 * list does, optionally after cutting the network. rows reads the store directly, and shownPage
 * and text read back what a screen displays.
 */
package com.obralix.email2018.testsupport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.ui.detail.MailDetailActivity;
import com.obralix.email2018.ui.main.EmailOperations;
import com.obralix.email2018.ui.main.MainModel;
import com.obralix.email2018.ui.main.adapter.MailAdapter;
import com.obralix.email2018.util.CommonUtils;

import org.robolectric.Robolectric;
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

import static org.robolectric.Shadows.shadowOf;

/**
 * Mail as the list job leaves it for the screens after it: test mails, a folder listed as
 * MailFragment lists it (a page saved in the store, then the bodies fetched), a row tapped.
 */
public final class Mailbox {
    /**
     * Static, so it is shared by every mail built in the JVM and dates keep rising across tests.
     */
    private static int count;

    private Mailbox() {
    }

    /** A mail from "name &lt;from&gt;" to the test user, files attached as name, text pairs; each dated after the last. */
    public static MimeMessage mail(String name, String from, String subject, String text, String... files) throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        message.setFrom(new InternetAddress(from, name));
        message.setRecipients(MimeMessage.RecipientType.TO, MailServer.EMAIL);
        message.setSubject(subject);
        // Each call moves the date a minute further: the first mail gets the base plus 60 000 ms,
        // the second plus 120 000 ms, so a later mail sorts as newer.
        message.setSentDate(new Date(1_600_000_000_000L + 60_000L * ++count));
        MimeMultipart parts = new MimeMultipart();
        // Starting at -2 adds the body text first with no file name; each later step takes one
        // name and text pair. With files "a.txt", "hi" the loop runs for i = -2 (body) and i = 0
        // (attachment a.txt holding hi), then stops at 2. The files must come in pairs, since
        // files[i + 1] is read.
        for (int i = -2; i < files.length; i += 2) {
            MimeBodyPart part = new MimeBodyPart();
            part.setText(i < 0 ? text : files[i + 1]);
            if (i >= 0) {
                part.setFileName(files[i]);
                part.setDisposition(Part.ATTACHMENT);
            }
            parts.addBodyPart(part);
        }
        message.setContent(parts);
        return message;
    }

    /** The folder's rows in the store as listed (newest first), before their bodies are fetched. */
    public static List<Email> list(String folder) throws Exception {
        // Stays -1 until the callback runs, so the wait cannot pass on an empty store before the
        // list arrives.
        int[] listed = {-1};
        MainModel.loadEmails(folder, 0, AccountManager.getCurrentAccount(), new ApiCallback<List<Email>>() {
            @Override
            public void onSuccess(List<Email> emails) {
                // Saved here as the list screen saves a page; the count is recorded for the wait.
                MainModel.saveEmails(folder, emails, false);
                listed[0] = emails.size();
            }
        });
        // Waits for both the callback and the saved rows; an empty folder passes once the callback
        // reports 0.
        TestStore.until("list of " + folder, () -> listed[0] >= 0 && rows(folder).size() == listed[0]);
        return rows(folder);
    }

    /** As {@link #list}, then the bodies fetched as onListEmailsChanged starts it. */
    public static List<Email> load(String folder) throws Exception {
        // Passes the freshly listed rows; the wait then requires a body on every row of the
        // folder.
        EmailOperations.fetchMissingBodies(list(folder), folder);
        TestStore.until("bodies in " + folder, () -> {
            for (Email email : rows(folder)) {
                if (TextUtils.isEmpty(email.body)) return false;
            }
            return true;
        });
        return rows(folder);
    }

    public static List<Email> rows(String folder) {
        return EmailLocalStore.getInstance().database.emailDao().getEmails(AccountManager.getCurrentAccountEmail(), folder);
    }

    /**
     * Signs in, lists the inbox and taps row {@code row} with MailFragment.openMailDetail's intent;
     * offline: before the bodies are fetched, with the network then gone.
     */
    public static MailDetailActivity open(MailServer server, int row, boolean online) throws Exception {
        server.signIn();
        // Offline only lists, so the bodies are still missing when the network goes.
        List<Email> rows = online ? load("INBOX") : list("INBOX");
        // The network is dropped after listing but before the screen starts.
        if (!online) offline();
        MailAdapter adapter = new MailAdapter(rows, null);
        // The extras a tap on the list sends: the ids getPagedIds gives for that row, the row's
        // message id, and its labelKey as the folder.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailDetailActivity.class)
                .putExtra("LIST_MAILS_ID", CommonUtils.getPagedIds(adapter, row))
                .putExtra("PASS_EMAIL_ID_IN_REALM", rows.get(row).messageId)
                .putExtra("pass_email_folder_name", rows.get(row).labelKey);
        return Robolectric.buildActivity(MailDetailActivity.class, intent).setup().get();
    }

    public static void offline() {
        // A null active network is how ConnectivityManager reports no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** The view of the page a ViewPager (R.id.view_pager) of fragments shows. */
    public static View shownPage(Activity screen) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Asks the adapter for the fragment of the current item and returns that fragment's view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** The visible text under a view, one line per TextView. */
    public static String text(View view) {
        // Invisible and gone views count as empty, and nothing under them is read.
        if (view.getVisibility() != View.VISIBLE) return "";
        String text = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        // Only a ViewGroup has children, so for other views the loop never runs. A visible layout
        // holding TextViews A and B gives "A\nB\n".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += text(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }
}
