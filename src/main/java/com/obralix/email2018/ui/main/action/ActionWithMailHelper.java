/*
 * Carries out the bulk actions chosen on a multi-select mail list. onAction takes a numeric action
 * code and the selected emails, then routes them to flag updates, snooze, unsnooze, spam, delete
 * or move. The move, snooze, unsnooze and local-delete paths act at once, report through
 * ActionCallback.onEmailsChanged and then show an undo snackbar. The server call for a move or
 * delete waits until that snackbar is dismissed, while undo writes back the backup list taken
 * before the action began. Delete and spam ask for confirmation unless a Paper key is present, and
 * snooze times are kept in a Paper map keyed by message id. All state is static, so the callbacks
 * and the last action time are shared by every caller.
 */
package com.obralix.email2018.ui.main.action;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.data.imap.JavaMailHelper;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.ui.customview.SnackbarHelper;
import com.obralix.email2018.ui.dialog.DeleteConfirmDialogFragment;
import com.obralix.email2018.ui.dialog.PickTimeToSnoozeDialogFragment;
import com.obralix.email2018.ui.dialog.SpamConfirmDialogFragment;
import com.obralix.email2018.ui.main.EmailOperations;
import com.obralix.email2018.ui.main.customview.FolderSelector;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.util.LogUtils2;

import io.paperdb.Paper;

import java.util.HashMap;
import java.util.List;

/**
 * Helper class to help you take action with mail easier
 */
public class ActionWithMailHelper {

    /**
     * Shared by every action and rebuilt on each onAction call, so a later action replaces the
     * instances that an earlier one passed on.
     */
    private static ApiCallback<List<Email>> noOpCallback, readCallback, spamCallback, flagCallback, snoozeCallback,
            moveCallback;
    /**
     * Time in milliseconds of the last onAction call, whether it was accepted or not. It starts at
     * 0, so the first call is never treated as a double click.
     */
    private static long lastActionTime;

    public static void onAction(final Context context, final FragmentManager fm, final View view,
                                int action, final List<Email> emails, final ActionCallback callback) {
        // A call within 500 ms of the previous one is dropped before any logging, backup or dialog
        // happens.
        if (isDoubleClick()) {
            return;
        }
        LogUtils2.logErrorObjects("ActionWithMailHelper onAction", action);
        // The callbacks are built before the switch because any branch may pass them on.
        initCallbacks();
        //backup a copy of emails to undo
        final List<Email> backupEmails = CommonUtils.copyMails(emails);
        // action codes are the ones sent by MainActionModeCallback
        switch (action) {
            // Codes 1 and 3 toggle a state on the emails through CommonUtils, report them and then
            // push the flags through EmailOperations.updateFlags. Neither code shows a snackbar or
            // uses the backup.
            case 1:
                CommonUtils.toggleSelection(emails);
                callback.onEmailsChanged(emails);
                EmailOperations.updateFlags(emails, noOpCallback, readCallback);

                break;
            case 3:
                CommonUtils.toggleFlag(emails);
                callback.onEmailsChanged(emails);
                EmailOperations.updateFlags(emails, noOpCallback, readCallback);
                break;
            // Codes 6 and 7 are snooze and unsnooze; code 7 always targets the current account's
            // inbox.
            case 6:
                pickSnoozeTime(fm, view, emails, backupEmails, callback);
                break;
            case 7:
                unsnoozeEmails(AccountManager.getCurrentAccount(), view, emails, backupEmails, callback);
                break;
            // Code 4 is the spam flow. Emails whose first label type is 3 go back to the inbox,
            // and any others go to the Spam folder.
            case 4:
                markAsSpam(context, fm, emails, callback);
                break;
            case 5:
                confirmDelete(fm, view, emails, backupEmails, callback);
                break;
            case 2:
                selectFolderAndMove(fm, view, emails, backupEmails, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when this call comes less than 500 ms after the previous one, and records this
     * call's time in both cases, so a burst of taps keeps being rejected. For example, calls at
     * 1000, 1400 and 1800 ms reject the last two, because each gap is 400 ms, even though 1800 is
     * 800 ms after the first.
     */
    private static boolean isDoubleClick() {
        long clickTime = System.currentTimeMillis();
        boolean b = clickTime - lastActionTime < 500;
        lastActionTime = clickTime;
        return b;
    }

    /**
     * Each listener ignores onSuccess and forwards onSuccessWithMessage to the ApiCallback
     * default, except noOpCallback, which ignores both. Apart from that, the six differ only in
     * where they are passed.
     */
    private static void initCallbacks() {
        noOpCallback = new ApiCallback<List<Email>>() {
            @Override
            public void onSuccess(List<Email> responseData) {

            }

            @Override
            public void onSuccessWithMessage(List<Email> responseData, String message) {
            }
        };

        readCallback = new ApiCallback<List<Email>>() {
            @Override
            public void onSuccessWithMessage(List<Email> responseData, String message) {
                super.onSuccessWithMessage(responseData, message);
            }

            @Override
            public void onSuccess(List<Email> responseData) {
            }


        };

        flagCallback = new ApiCallback<List<Email>>() {
            @Override
            public void onSuccessWithMessage(List<Email> responseData, String message) {
                super.onSuccessWithMessage(responseData, message);
            }

            @Override
            public void onSuccess(List<Email> responseData) {
            }
        };

        snoozeCallback = new ApiCallback<List<Email>>() {
            @Override
            public void onSuccessWithMessage(List<Email> responseData, String message) {
                super.onSuccessWithMessage(responseData, message);
            }

            @Override
            public void onSuccess(List<Email> responseData) {
            }
        };

        moveCallback = new ApiCallback<List<Email>>() {
            @Override
            public void onSuccessWithMessage(List<Email> responseData, String message) {
                super.onSuccessWithMessage(responseData, message);
            }

            @Override
            public void onSuccess(List<Email> responseData) {
            }
        };

        spamCallback = new ApiCallback<List<Email>>() {
            @Override
            public void onSuccessWithMessage(List<Email> responseData, String message) {
                super.onSuccessWithMessage(responseData, message);
            }

            @Override
            public void onSuccess(List<Email> responseData) {
            }
        };

    }

    /**
     * Returns quietly on an empty list. Otherwise the selector starts from the first email's
     * folder, which is taken as the folder of the whole selection.
     */
    private static void selectFolderAndMove(final FragmentManager fm, final View view, final List<Email> emails, final List<Email> backupEmails, final ActionCallback callback) {
        if (emails.size() == 0) {
            return;
        }

        FolderSelector folderSelector = FolderSelector.create(emails.get(0).labelKey);
        folderSelector.setListener(new FolderSelector.FolderSelectListener() {
            @Override
            public void onFolderSelected(String newFolder) {
                // Type 3 is the same type that applySpamAction handles by moving emails out of
                // Spam. In that case unblockSenders runs before the move.
                if (AccountManager.getFolderType(emails.get(0).labelKey) == 3) {
                    unblockSenders(emails);
                }

                // This shares the delete-to-trash path, so it also gets an undo snackbar and a
                // server move on dismiss.
                moveEmailToFolder(view, newFolder, emails, backupEmails, callback);
            }
        });
        folderSelector.show(fm, null);
    }

    private static void confirmDelete(final FragmentManager fm, final View view, final List<Email> emails, final List<Email> backupEmails, final ActionCallback callback) {
        if (emails.size() == 0) {
            return;
        }

        // The mere presence of the key skips the dialog; its stored value is never read.
        if (Paper.book().contains("KEY_DONT_ASK_CONFIRM_DELETE")) {
            deleteEmails(view, emails, backupEmails, callback);
        } else {
            DeleteConfirmDialogFragment confirmDialogFragment = DeleteConfirmDialogFragment.newInstance(emails.size());
            confirmDialogFragment.setConfirmListener(new DeleteConfirmDialogFragment.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    deleteEmails(view, emails, backupEmails, callback);
                }
            });
            // If showing the dialog throws, the trace is printed and nothing is deleted, because
            // deleteEmails only runs from onConfirm.
            try {
                confirmDialogFragment.show(fm, "");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects a non-empty list, which confirmDelete checks. The first email's label type decides
     * for all of them: types 5 and 6 are removed from the local store, and any other type is moved
     * to the account's trash folder with the usual undo snackbar.
     */
    private static void deleteEmails(View view, List<Email> emails, List<Email> backupEmails, ActionCallback callback) {
        MailAccount account = AccountManager.getCurrentAccount();
        int accountFolderType = emails.get(0).getLabelType();
        if (accountFolderType == 5 || accountFolderType == 6) {
            removeEmails(view, emails, backupEmails, callback);
        } else {
            moveEmailToFolder(view, account.getTrashFolder(), emails, backupEmails, callback); //move
        }
    }

    /**
     * onTimePicked is the only path here that changes the emails, so closing the dialog without a
     * pick leaves them as they were.
     */
    private static void pickSnoozeTime(FragmentManager fm, final View view, final List<Email> emails, final List<Email> backupEmails, final ActionCallback callback) {
        if (emails.size() == 0) {
            return;
        }

        PickTimeToSnoozeDialogFragment pickTimeToSnoozeDialogFragment = new PickTimeToSnoozeDialogFragment();
        pickTimeToSnoozeDialogFragment.setTimePickedListener(new PickTimeToSnoozeDialogFragment.OnTimePickedListener() {
            @Override
            public void onTimePicked(long timeInMillis) {

                // snoozedTime carries the picked time here. unsnoozeEmails sets it back to 0.
                for (Email email : emails) {
                    email.snoozedTime = timeInMillis;
                }

                // move emails to Snoozed folder
                snoozeUntil(view, emails, backupEmails, callback, timeInMillis);
            }
        });
        pickTimeToSnoozeDialogFragment.show(fm, "");
    }

    /**
     * Unlike the other entry points, this has no empty-list check. The inbox copy and the UI
     * update happen at once, but the snoozed map entries and snoozedTime are cleared only on
     * dismiss, so an undo leaves the snooze record untouched.
     */
    private static void unsnoozeEmails(final MailAccount account, final View view, final List<Email> emails, final List<Email> backupEmails, final ActionCallback callback) {
        // move snoozed emails back to the account's inbox folder
        EmailOperations.copyEmailsToFolder(emails, account.getInboxFolder(), moveCallback);
        // update UI
        callback.onEmailsChanged(emails);
        SnackbarHelper.showUndoSnackbar(view, BaseApplication.getAppContext().getString(R.string.snack_message_email_has_been_moved_to) + " " + account.getInboxFolder(), new SnackbarHelper.SnackbarCallback() {
            @Override
            public void onDismissed() {
                // Reads the whole map, removes these ids and writes the map back; ids not in the
                // map are ignored by HashMap.remove.
                HashMap<String, Long> snoozedMap = Paper.book().read("KEY_MAP_SNOOZED_EMAIL_IDS", new HashMap<>());
                for (Email email : emails) {
                    // delete snoozed email info from snoozed email id list
                    snoozedMap.remove(email.messageId);

                    email.snoozedTime = 0; // reset old time
                }
                Paper.book().write("KEY_MAP_SNOOZED_EMAIL_IDS", snoozedMap);
                // Reported a second time so the list shows the cleared snoozedTime.
                callback.onEmailsChanged(emails);
            }

            @Override
            public void onUndo() {
                // Undo passes the inbox as the folder the emails were moved to, then restores the
                // backup.
                updateFolderLocally(emails, account.getInboxFolder(), backupEmails, callback);
            }
        });
    }

    /**
     * Every email gets the same time. On dismiss, each message id maps to that time, overwriting
     * any earlier snooze of the same id; on undo, the map is never touched.
     */
    private static void snoozeUntil(final View view, final List<Email> emails, final List<Email> backupEmails, final ActionCallback callback, final long timeInMillis) {
        // move emails to Snoozed folder
        EmailOperations.copyEmailsToFolder(emails, "snoozed", moveCallback);
        // update UI
        callback.onEmailsChanged(emails);
        SnackbarHelper.showUndoSnackbar(view, BaseApplication.getAppContext().getString(R.string.snack_message_email_has_been_moved_to) + " " + BaseApplication.getAppContext().getString(R.string.snoozed), new SnackbarHelper.SnackbarCallback() {
            @Override
            public void onDismissed() {

                // save snoozed email ids to paper
                HashMap<String, Long> snoozedMap = Paper.book().read("KEY_MAP_SNOOZED_EMAIL_IDS", new HashMap<>());
                for (Email email : emails) {
                    // add snoozed email info to snoozed email id list
                    snoozedMap.put(email.messageId, timeInMillis);
                }

                LogUtils2.logErrorObjects("ActionWithMailHelper", "onDismiss : snoozed email", emails.size(), snoozedMap.size());

                Paper.book().write("KEY_MAP_SNOOZED_EMAIL_IDS", snoozedMap);
            }

            @Override
            public void onUndo() {
                updateFolderLocally(emails, "snoozed", backupEmails, callback);
            }
        });
    }

    /**
     * The first email's label type stands for the whole selection. It is passed to the dialog and
     * decides the direction in applySpamAction.
     */
    private static void markAsSpam(Context context, FragmentManager fm, List<Email> emails, ActionCallback callback) {
        if (emails.size() == 0) {
            return;
        }

        int type = emails.get(0).getLabelType();
        if (Paper.book().contains("KEY_DONT_ASK_CONFIRM_SPAM")) {
            applySpamAction(context, emails, callback, type);
        } else {
            SpamConfirmDialogFragment spamConfirmDialog = SpamConfirmDialogFragment.newInstance(type);
            spamConfirmDialog.setConfirmListener(new SpamConfirmDialogFragment.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    applySpamAction(context, emails, callback, type);
                }
            });
            spamConfirmDialog.show(fm, "");
        }
    }

    private static void applySpamAction(Context context, List<Email> emails, ActionCallback callback, int type) {
        // For example, a selection whose first email has type 3 goes to the inbox and its senders
        // are unblocked, while any other type goes to Spam and its senders are blocked.
        if (type == 3) {
            // move email out of Spam folder of current account
            restoreFromSpam(context, emails, callback);
            return;
        }

        // move email to Spam folder of current account
        moveToSpam(context, emails, callback);
    }

    private static void moveToSpam(Context context, List<Email> emails, ActionCallback callback) {

        MailAccount account = AccountManager.getCurrentAccount();
        // The first email's label is used as the source folder for all the emails. This path shows
        // no undo snackbar, and it relies on markAsSpam's empty-list check for get(0).
        EmailOperations.moveEmails(emails, account.getSpamFolder(), emails.get(0).labelKey, moveCallback, spamCallback);

        // restoreFromSpam calls removeBlockedSenders on the same list, so each path undoes the
        // other.
        EmailOperations.saveBlockedSenders(CommonUtils.toBccList(emails));

        callback.onEmailsChanged(emails);
    }

    private static void restoreFromSpam(Context context, List<Email> emails, ActionCallback callback) {

        MailAccount account = AccountManager.getCurrentAccount();
        // The emails always go to the inbox, whatever folder they were in before being marked as
        // spam.
        EmailOperations.moveEmails(emails, account.getInboxFolder(), emails.get(0).labelKey, moveCallback, spamCallback);

        EmailOperations.removeBlockedSenders(CommonUtils.toBccList(emails));


        callback.onEmailsChanged(emails);
    }

    private static void removeEmails(View view, final List<Email> emails, final List<Email> backupEmails, final ActionCallback callback) {
        // Local rows are deleted at once. The server delete waits for the snackbar to be
        // dismissed, and undo saves the backup list to the local store instead.
        EmailLocalStore.getInstance().deleteEmails(emails);
        callback.onEmailsChanged(emails);
        SnackbarHelper.showUndoSnackbar(view, BaseApplication.getAppContext().getString(R.string.msg_deleted), new SnackbarHelper.SnackbarCallback() {
            @Override
            public void onDismissed() {
                LogUtils2.logErrorObjects("ActionWithMailHelper", "deleteEmails onDismiss : ");
                // The label type is read at dismissal time from the first email; type 6 is never
                // deleted on the server.
                if (emails.get(0).getLabelType() != 6) {
                    JavaMailHelper.getInstance().deleteEmails(emails, snoozeCallback);
                }
            }

            @Override
            public void onUndo() {
                EmailLocalStore.getInstance().saveEmails(backupEmails);
            }
        });
    }

    /**
     * Changes locally and reports at once. The server move runs only on dismiss, with the source
     * folder taken from the first backup email, which was taken in onAction before any change, so
     * backupEmails must be non-empty.
     */
    private static void moveEmailToFolder(View view, final String folder, List<Email> emails, final List<Email> backupEmails, final ActionCallback callback) {
        //show local
        EmailOperations.copyEmailsToFolder(emails, folder, moveCallback);
        callback.onEmailsChanged(emails);
        SnackbarHelper.showUndoSnackbar(view, BaseApplication.getAppContext().getString(R.string.snack_message_email_has_been_moved_to) + " " + folder, new SnackbarHelper.SnackbarCallback() {
            @Override
            public void onDismissed() {
                LogUtils2.logErrorObjects("ActionWithMailHelper", "moveEmailToFolder onDismiss : ");
                //send to host
                JavaMailHelper.getInstance().moveEmails(emails, folder, backupEmails.get(0).labelKey, spamCallback);
            }

            @Override
            public void onUndo() {
                updateFolderLocally(emails, folder, backupEmails, callback);
            }
        });

    }

    /**
     * Sets every email's label to the folder they were moved to, then deletes them from the local
     * store. Only when that delete reports back are the backup emails saved and onDone called, so
     * the restore never runs before the delete.
     */
    private static void updateFolderLocally(List<Email> emails, String newFolder, List<Email> backupEmails, ActionCallback callback) {
        for (Email email : emails) {
            email.labelKey = newFolder;
        }
        //update db
        EmailLocalStore.getInstance().deleteEmailsWithResult(emails, result -> {
            EmailLocalStore.getInstance().saveEmails(backupEmails);
            callback.onDone();
        });
    }


    /**
     * Closes the undo snackbar through SnackbarHelper.
     */
    public static void dismissSnackbar() {
        SnackbarHelper.dismissSnackbar();
    }

    /**
     * Also used by selectFolderAndMove when leaving a type 3 folder. The sender list is built with
     * CommonUtils.toBccList, as in the spam paths.
     */
    public static void unblockSenders(List<Email> emails) {

        EmailOperations.removeBlockedSenders(CommonUtils.toBccList(emails));
    }

    /**
     * Both methods do nothing by default, so a caller overrides only what it needs.
     * onEmailsChanged follows each immediate change, and onDone follows an undo restore.
     */
    public abstract static class ActionCallback {
        public void onEmailsChanged(List<Email> emails) {
        }

        public void onDone() {
        }


    }

}
