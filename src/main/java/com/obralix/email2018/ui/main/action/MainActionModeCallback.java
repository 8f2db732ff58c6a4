/*
 * Drives the contextual action bar for the multi-select mail list. It inflates the menu, shows or
 * hides items and sets icons from the mode given at construction, then turns item clicks into the
 * numeric codes that ActionWithMailHelper.onAction switches on and hands them to the listener. The
 * mode and read flag are fixed for the callback's life, and the menu is set up once, in
 * onCreateActionMode.
 */
package com.obralix.email2018.ui.main.action;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.util.LogUtils2;
import com.obralix.email2018.util.ViewUtils;

import java.util.Arrays;

/**
 * Helper class to manage action on multiselect mail list
 */
public class MainActionModeCallback implements ActionMode.Callback {
    /**
     * The mode number decides which items are shown and never changes after construction.
     */
    private final int mode;
    private final boolean isRead, isStarred;

    private MenuItem readItem;
    private MenuItem unreadItem;
    private MenuItem moveItem;
    private MenuItem unlikeItem;
    private MenuItem snoozeItem;
    private MenuItem markSpamItem;
    private MenuItem unsnoozeItem;
    private ActionModeListener listener;


    public MainActionModeCallback(int mode, boolean isRead, boolean isStarred, ActionModeListener listener) {
        this.mode = mode;
        this.listener = listener;
        this.isRead = isRead;
        this.isStarred = isStarred;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.menu_main_action_mode, menu);
        // Items are taken by position, so the menu resource must keep the order read, unread,
        // move, unlike, snooze, spam, unsnooze.
        readItem = menu.getItem(0);
        unreadItem = menu.getItem(1);
        moveItem = menu.getItem(2);
        unlikeItem = menu.getItem(3);
        snoozeItem = menu.getItem(4);
        markSpamItem = menu.getItem(5);
        unsnoozeItem = menu.getItem(6);

        // Icons are set before visibility, and both run only here.
        updateIcons();

        updateMenuItems();
        return true;
    }

    private void updateMenuItems() {

        updateUnreadVisibility();
        updateReadVisibility();
        updateMoveVisibility();
        updateUnlikeVisibility();
        updateUnsnoozeVisibility();
        updateSnoozeVisibility();
    }

    /**
     * Only mode 7 hides snooze; in every other mode, the item keeps the visibility it has from the
     * menu resource.
     */
    private void updateSnoozeVisibility() {
        if (mode == 7) {
            ViewUtils.setMenuItemsVisible(false, snoozeItem);
        }
    }

    /**
     * Also sets the spam item. Mode 1 shows spam and hides unsnooze, mode 7 does the reverse, and
     * any other mode hides both.
     */
    private void updateUnsnoozeVisibility() {
        if (mode == 1) {
            ViewUtils.setMenuItemsVisible(true, markSpamItem);
            ViewUtils.setMenuItemsVisible(false, unsnoozeItem);
        } else if (mode == 7) {
            ViewUtils.setMenuItemsVisible(false, markSpamItem);
            ViewUtils.setMenuItemsVisible(true, unsnoozeItem);
        } else {
            ViewUtils.setMenuItemsVisible(false, markSpamItem, unsnoozeItem);
        }
    }


    /**
     * Read, unread and move are hidden in modes 4, 6 and 7. Unlike is also hidden in mode 2, so in
     * mode 2 it is the only one of these four items that is hidden.
     */
    private void updateReadVisibility() {
        ViewUtils.setMenuItemsVisible(!Arrays.asList(4,
                6,
                7)
                .contains(mode), readItem);
    }

    private void updateUnreadVisibility() {
        ViewUtils.setMenuItemsVisible(!Arrays.asList(4,
                6,
                7)
                .contains(mode), unreadItem);
    }

    private void updateMoveVisibility() {
        ViewUtils.setMenuItemsVisible(!Arrays.asList(4,
                6,
                7)
                .contains(mode), moveItem);
    }

    private void updateUnlikeVisibility() {
        ViewUtils.setMenuItemsVisible(!Arrays.asList(4,
                6,
                2,
                7)
                .contains(mode), unlikeItem);
    }


    private void updateIcons() {
        setReadIcon(isRead);
        // The highlighted unlike icon is used only in mode 3.
        setUnlikeIcon(mode == 3);
    }

    private void setUnlikeIcon(boolean star) {
        if (unlikeItem != null) {
            unlikeItem.setIcon(star ? R.drawable.ic_unlike_yellow : R.drawable.ic_unlike);
        }
    }

    /**
     * The null check lets this run before onCreateActionMode has set the items, in which case it
     * does nothing.
     */
    public void setReadIcon(boolean isRead) {
        if (readItem != null) {
            readItem.setIcon(isRead ? R.drawable.ic_mark_read : R.drawable.ic_mark_unread);
        }
    }


    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        // action codes are handled by ActionWithMailHelper.onAction
        switch (item.getItemId()) {
            case R.id.action_read:
                listener.onActionSelected(1);
                return true;
            case R.id.action_unlike:
                listener.onActionSelected(4);
                return true;
            case R.id.action_snoozed:
                listener.onActionSelected(6);
                return true;
            case R.id.action_unsnooze:
                listener.onActionSelected(7);
                return true;
            case R.id.action_flag:
                listener.onActionSelected(3);
                return true;
            case R.id.action_delete:
                listener.onActionSelected(5);
                return true;
            case R.id.action_move:
                listener.onActionSelected(2);
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false reports that the menu was not changed here, since all setup happens in
        // onCreateActionMode.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        LogUtils2.logVerboseObjects("MainActionModeCallback onDestroyActionMode");
        // The listener is told when the action mode ends, whatever ended it.
        if (listener != null) listener.onFinished();
    }


    public interface ActionModeListener {
        void onFinished();

        void onActionSelected(int action);
    }
}
