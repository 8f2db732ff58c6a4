/*
 * Gathers static helpers used across screens. A single static ProgressDialog is shared:
 * showProgress dismisses the previous one first and hideProgress clears the field, so at most one
 * dialog is referenced at a time. The mail-list helpers work on Email lists and MailAdapter items,
 * matching mails by messageId; the gate methods read PurchaseManager, AppPreferences and the
 * system notification setting through the application context.
 */
package com.obralix.email2018.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.billing.PurchaseManager;
import com.obralix.email2018.data.model.AccountConfig;
import com.obralix.email2018.data.model.Attachment;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.ui.main.adapter.MailAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.mail.internet.MimeUtility;

import io.paperdb.Paper;

/**
 * Helpers shared by many screens: the one progress dialog, toasts, dates, mail-list operations and
 * the purchase and notification gates.
 */
public class CommonUtils {
    /**
     * The dialog shown last; set by showProgress and null again after hideProgress.
     */
    private static ProgressDialog progressDialog;

    public static void showProgress(Context context, String message) {
        // An earlier dialog is closed first, so none stays on screen with no reference left to
        // dismiss it.
        hideProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Not cancelable, so only hideProgress closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void showLoading(Activity activity) {
        // A dialog needs an Activity context for its window, which is why this takes an Activity.
        showProgress(activity, activity.getString(R.string.msg_loading));
    }

    public static void hideProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // The dialog's window was already gone with its activity.
            }
            // Cleared even when dismiss threw, so the next call does not touch a dead dialog.
            progressDialog = null;
        }
    }

    public static void showToast(Context context, String message) {
        // The application context is used, so the toast keeps no reference to the calling screen.
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view, no keyboard is requested.
        if (focus != null) imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Whether the Pro upgrade is bought. */
    public static boolean isPurchased() {
        return PurchaseManager.getInstance().isPurchased();
    }

    /** Whether the user wants new-mail notifications. */
    public static boolean isNewMailNotifyEnabled() {
        return AppPreferences.getInstance().isNewMailNotifyEnabled();
    }

    /** Whether the system lets the app post notifications. */
    public static boolean isNotificationAllowed() {
        return NotificationManagerCompat.from(BaseApplication.getAppContext()).areNotificationsEnabled();
    }

    /** Server settings saved for the address at sign-in (SignInHomeActivity), or null. */
    public static AccountConfig getSignInConfig(String email) {
        // Each address has its own entry, under "KEY_CONFIG_SIGNIN" followed by the address.
        return Paper.book().read("KEY_CONFIG_SIGNIN" + email);
    }

    /** Decodes RFC 2047 words such as =?UTF-8?B?...?=; on failure the text is kept. */
    public static String decodeMimeWords(String text) {
        // Null gives "" rather than null, so callers can use the result directly.
        if (text == null) return "";
        try {
            return MimeUtility.decodeText(text);
        } catch (Exception e) {
            return text;
        }
    }

    /** The time for today's mail, else the date. */
    public static String formatDate(Context context, long timestamp) {
        // A timestamp from today shows only the time of day; any other shows the abbreviated month
        // and day with no time.
        int flags = DateUtils.isToday(timestamp) ? DateUtils.FORMAT_SHOW_TIME
                : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
        return DateUtils.formatDateTime(context, timestamp, flags);
    }

    public static String formatFullDate(long timestamp) {
        // A new formatter is made on each call, so no instance is shared between threads.
        return new SimpleDateFormat("EEE, d MMM yyyy HH:mm", Locale.getDefault()).format(timestamp);
    }

    /** A mail body as a page that fits the WebView's width. */
    public static String wrapHtml(String body) {
        // A null body gives an empty page; the viewport tag and img max-width keep wide content
        // and images inside the screen width.
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,"
                + " initial-scale=1\"><style>body{word-wrap:break-word;margin:8px;}img{max-width:100%;"
                + "height:auto;}</style></head><body>" + (body == null ? "" : body) + "</body></html>";
    }

    public static List<Email> copyMails(List<Email> emails) {
        List<Email> copies = new ArrayList<>();
        // A null list gives an empty list; each entry is built with new Email(email).
        if (emails != null) for (Email email : emails) copies.add(new Email(email));
        return copies;
    }

    /** Flips the read state of each mail. */
    public static void toggleSelection(List<Email> emails) {
        // Each mail is flipped on its own, so in a mixed list the read ones become unread and the
        // unread ones read.
        for (Email email : emails) email.isUnread = !email.isUnread;
    }

    public static void toggleFlag(List<Email> emails) {
        for (Email email : emails) email.isStarred = !email.isStarred;
    }

    /** The mails still unread. */
    public static List<Email> filterSelected(List<Email> emails) {
        List<Email> result = new ArrayList<>();
        // A null list gives an empty result.
        if (emails != null) for (Email email : emails) if (email.isUnread) result.add(email);
        return result;
    }

    /** Blocked-sender rows for the sender of each mail, under the mail's account. */
    public static List<Attachment> toBccList(List<Email> emails) {
        List<Attachment> result = new ArrayList<>();
        // Taken once, so all rows of one call carry the same time.
        long now = System.currentTimeMillis();
        for (Email email : emails) {
            Attachment row = new Attachment(email.fromAddress, email.accountEmail, now);
            row.uniqueKey = email.accountEmail + "|" + email.fromAddress;
            result.add(row);
        }
        return result;
    }

    /** Whether the mail's sender is one of the blocked senders. */
    public static boolean isMailInList(Email email, List<Attachment> blocked) {
        if (blocked == null || email.fromAddress == null) return false;
        for (Attachment row : blocked) {
            if (email.fromAddress.equalsIgnoreCase(row.name)) return true;
        }
        return false;
    }

    /**
     * The class argument only fixes T; onSuccess ignores the result.
     */
    public static <T> ApiCallback<T> createEmptyCallback(Class<T> type) {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T result) {
            }
        };
    }

    /** The mails whose messageId is not a key of the map. */
    public static List<Email> excludeExisting(List<Email> emails, Map<String, Long> ids) {
        List<Email> result = new ArrayList<>();
        // Only the key matters; the map's values are not read.
        for (Email email : emails) if (!ids.containsKey(email.messageId)) result.add(email);
        return result;
    }

    /** The messageIds of the first max mails. */
    public static ArrayList<String> getFirstIds(List<Email> emails, int max) {
        ArrayList<String> ids = new ArrayList<>();
        // Stops at whichever ends first, the list or max; a max of 0 or less gives an empty list.
        for (int i = 0; i < emails.size() && i < max; i++) ids.add(emails.get(i).messageId);
        return ids;
    }

    /** The accounts after the first skip ones. */
    public static List<MailAccount> getFirstIds(int skip, List<MailAccount> accounts) {
        // Example: 3 accounts with skip 1 give the last 2; skip at or above the size gives an
        // empty list. A negative skip makes subList throw.
        if (accounts == null || accounts.size() <= skip) return new ArrayList<>();
        return new ArrayList<>(accounts.subList(skip, accounts.size()));
    }

    /** The messageIds of the adapter's mails, up to 20 on each side of the position. */
    public static ArrayList<String> getPagedIds(MailAdapter adapter, int position) {
        ArrayList<String> ids = new ArrayList<>();
        List<Email> items = adapter.getItems();
        if (items == null) return ids;
        // Example: position 50 of 100 items reads indexes 30 to 70, 41 ids; position 5 reads 0 to
        // 25.
        int from = Math.max(0, position - 20);
        // A negative position is treated as 0 here, giving at most the first 21 ids.
        int to = Math.min(items.size(), Math.max(position, 0) + 21);
        for (int i = from; i < to; i++) ids.add(items.get(i).messageId);
        return ids;
    }

    public static int findPosition(MailAdapter adapter, Email email) {
        List<Email> items = adapter.getItems();
        if (items == null) return -1;
        for (int i = 0; i < items.size(); i++) {
            // The first item with an equal messageId wins; -1 means not found or no items.
            if (items.get(i).messageId.equals(email.messageId)) return i;
        }
        return -1;
    }

    /** Both texts are set and they differ (a real name next to an address). */
    public static boolean isDifferent(String address, String name) {
        return !StringUtils.isEmpty(address) && !StringUtils.isEmpty(name) && !address.equals(name);
    }

    public static String getOrEmpty(Map<String, String> map, String key) {
        String value = map.get(key);
        // A missing key and a key mapped to null both give "".
        return value == null ? "" : value;
    }

    public static boolean areNotNull(Object... values) {
        // Called with no values, it returns true.
        for (Object value : values) if (value == null) return false;
        return true;
    }
}
