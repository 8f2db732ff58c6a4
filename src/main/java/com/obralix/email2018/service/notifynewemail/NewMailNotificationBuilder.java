/*
 * Turns a batch of newly found emails for one account into a single posted notification.
 * showNewEmailNotifications first checks that the batch holds at least one email not yet notified.
 * It then builds the notification, records the whole batch as informed, and maps the first such
 * email's id to the notification id so it can be cancelled later. The channel id picked in
 * buildNotification from the sound preference must match the channel that showNotification creates
 * on Android O and later. A single email gives a big-text notification that opens the detail
 * screen; several give an inbox list that opens the main screen.
 */
package com.obralix.email2018.service.notifynewemail;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.ui.detail.MailDetailActivity;
import com.obralix.email2018.ui.main.MainActivity;
import com.obralix.email2018.util.AppPreferences;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.util.LogUtils2;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NewMailNotificationBuilder {

    public static void showNewEmailNotifications(Context context, List<Email> newEmails, MailAccount account) {
        // get the first email that has not been notified yet
        Email firstEmail = NewMailUtils.getFirstUninformedEmail(newEmails);
        // If every email in the batch is already in the informed set, nothing is posted and the
        // stored state is left unchanged.
        if (firstEmail == null) {
            LogUtils2.logErrorObjects("NewMailNotificationBuilder showNotificationForNewEmails : all email are informed");
            return;
        }

        // The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative.
        // It differs between calls made at different milliseconds.
        int notificationId = (int) System.currentTimeMillis();
        Notification notification = buildNotification(newEmails, context, R.layout.notification_new_email, notificationId, account);

        // mark that the new newEmails had been informed
        NewMailUtils.markEmailsInformed(newEmails);
        // Only the first uninformed email is mapped to the notification, so
        // NewMailUtils.cancelNotification can remove it only through that email's id.
        NewMailUtils.saveNotificationId(firstEmail.messageId, notificationId);

        // The badge shows the size of this batch, not a running total of unread mail.
        showNotification(context, notificationId, notification, newEmails.size());
    }

    private static void showNotification(Context context, int notificationId, Notification notification, int numberOfEmails) {
        // When notifications are disallowed this returns before badge and notify, but the caller
        // has already marked the batch informed, so these emails are not offered again.
        if (!CommonUtils.isNotificationAllowed()) {
            LogUtils2.logErrorObjects("NewMailNotificationBuilder showNotification disabled");
            return;
        }
        ShortcutBadger.applyCount(context, numberOfEmails);

        NotificationManager notificationManager
                = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O. Creating a channel whose id already exists does not
        // change its importance, so repeating these calls on every notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (AppPreferences.getInstance().isNotifySoundEnabled()) {
                NotificationChannel notificationChannel
                        = new NotificationChannel("channel_sound_on"
                        , "Sound on"
                        , NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            } else {
                NotificationChannel notificationChannel
                        = new NotificationChannel("channel_sound_off"
                        , "Sound off"
                        , NotificationManager.IMPORTANCE_LOW);
                // The sound-off channel is set to make no sound, light or vibration.
                notificationChannel.setSound(null, null);
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        notificationManager.notify(notificationId, notification);
    }

    public static Notification buildNotification(List<Email> newEmails, Context context, int layout,
                                                 int uniqueNotificationId, MailAccount account) {
        // These ids must match the channels created in showNotification; on Android O and later a
        // notification posted to a channel that does not exist is not shown.
        String channelId;
        if (AppPreferences.getInstance().isNotifySoundEnabled()) {
            channelId = "channel_sound_on";
        } else {
            channelId = "channel_sound_off";
        }

        LogUtils2.logVerbose("NewMailNotificationBuilder initNotification", uniqueNotificationId);

        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, channelId);

        Intent contentIntent = buildContentIntent(newEmails, context);
        // With request code 0 and FLAG_UPDATE_CURRENT, intents that compare equal share one
        // PendingIntent and its extras are replaced by the latest ones. The single-email intent
        // gets a per-message action so that each one stays distinct.
        PendingIntent pi = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Sets an intent that will fire when the user taps the notification.
        notifyBuilder.setContentIntent(pi);

        notifyBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        notifyBuilder.setSmallIcon(R.drawable.ic_mail_outline_white_24dp);
        notifyBuilder.setAutoCancel(true);
        if (AppPreferences.getInstance().isNotifySoundEnabled()) {
            // Before Android O these defaults decide sound and vibration; from O onward the
            // channel settings take over.
            notifyBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        } else {
            notifyBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        }

        notifyBuilder.setSubText(account.getEmail());


        // Example: 8 emails give the title "8" plus the new_messages string, five sender and
        // subject lines, and a bold sixth line built from "and", 3 and "more".
        if (newEmails.size() > 1) {
            notifyBuilder.setContentText(account.getEmail());
            notifyBuilder.setContentTitle(newEmails.size() + " " + context.getString(R.string.new_messages));

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            if (newEmails.size() > 5) {
                int numberHiddenEmail = newEmails.size() - 5;
                for (int i = 0; i < 5; i++) {
                    Email email = newEmails.get(i);
                    SpannableString infoEmail = new SpannableString(email.fromName + " " + email.subject);
                    // The bold span covers the sender name; a null fromName throws here because
                    // length() is called on it.
                    infoEmail.setSpan(new StyleSpan(Typeface.BOLD), 0, email.fromName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inboxStyle.addLine(infoEmail);
                }
                String strEmails = context.getString(R.string.and) + " " + numberHiddenEmail + " " + context.getString(R.string.more);
                SpannableString strEmail = new SpannableString(strEmails);
                strEmail.setSpan(new StyleSpan(Typeface.BOLD), 0, strEmails.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                inboxStyle.addLine(strEmail);
            } else {
                for (Email email : newEmails) {
                    SpannableString infoEmail = new SpannableString(email.fromName + " " + email.subject);
                    infoEmail.setSpan(new StyleSpan(Typeface.BOLD), 0, email.fromName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inboxStyle.addLine(infoEmail);
                }
            }

            notifyBuilder.setStyle(inboxStyle);
        } else {
            // This branch runs for a single email. The list cannot be empty here, because the
            // caller returns early unless at least one uninformed email exists.
            Email email = newEmails.get(0);
            notifyBuilder.setContentTitle(email.fromName);
            notifyBuilder.setContentText(email.subject);
            notifyBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(email.subject));
        }

        return notifyBuilder.build();
    }

    private static Intent buildContentIntent(List<Email> newEmails, Context context) {
        Intent contentIntent = null;
        if (newEmails.size() > 1) {
            // For several emails the main screen opens without any extras.
            contentIntent = new Intent(context, MainActivity.class);
        } else {
            contentIntent = new Intent(context, MailDetailActivity.class);
            contentIntent.putExtra("LIST_MAILS_ID", CommonUtils.getFirstIds(newEmails, 20));
            contentIntent.putExtra("PASS_EMAIL_ID_IN_REALM", newEmails.get(0).messageId);
            contentIntent.putExtra("pass_email_folder_name", newEmails.get(0).labelKey);
            contentIntent.putExtra("EXTRA_START_FROM_NOTIFICATION", true);
            // NEW_TASK is needed because the activity is started from a notification rather than
            // from an activity; SINGLE_TOP reuses the detail screen if it is already at the top.
            contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The action is the message id, so intents for different emails are not treated as
            // equal and do not overwrite each other's PendingIntent extras.
            contentIntent.setAction(newEmails.get(0).messageId);
        }

        return contentIntent;
    }

}
