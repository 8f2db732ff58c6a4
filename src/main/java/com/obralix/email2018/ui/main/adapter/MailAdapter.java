/*
 * Binds a paged list of mails to swipeable rows, with a loading or retry footer handled by
 * PagingAdapter. Selection is not kept in the adapter: it lives on each listed Email's selected
 * field, so getSelectedMap and hasSelection rebuild it by scanning the list. MailViewHolder.bind
 * reads each mail's folder type to choose its swipe buttons, and every button, tap and long press
 * ends in a MailAdapterListener call. Subclasses change only the row texts, through getSenderText
 * and getDateText.
 */
package com.obralix.email2018.ui.main.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.ui.base.PagingAdapter;
import com.obralix.email2018.util.AppPreferences;
import com.obralix.email2018.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mail rows of one folder (inbox, spam, other folders and search). A long press selects a row and
 * later taps toggle rows while a selection exists; swiping a row left shows the actions its folder
 * allows (codes of ActionWithMailHelper.onAction).
 */
public class MailAdapter extends PagingAdapter<Email, MailAdapter.MailViewHolder, RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    /**
     * Callbacks for the screen: a plain tap, selection changes, and swipe actions with codes 1
     * read, 2 move, 3 star, 4 spam, 5 delete, 6 snooze and 7 unsnooze.
     */
    public interface MailAdapterListener {
        void onItemClick(Email email);

        void onItemSelected(Email email);

        void onItemDeselected(Email email);

        void onItemAction(int actionCode, Email email);
    }

    protected final MailAdapterListener listener;
    /**
     * False while a selection is being made: rows then do not swipe.
     */
    private boolean swipeEnabled = true;
    /**
     * Shared by the loading and retry footers, so one handler serves both states.
     */
    private View.OnClickListener footerClickListener;

    public MailAdapter(List<Email> emails, MailAdapterListener listener) {
        super(emails);
        this.listener = listener;
    }

    public void setItems(List<Email> emails) {
        updateItems(emails);
    }

    /**
     * A page arrived from the server: drop the loading footer. The rows themselves come through
     * the database.
     */
    public void updateItems() {
        hideLoading();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void clear() {
        updateItems(new ArrayList<>());
    }

    public void removeMail(Email email) {
        List<Email> items = getItems();
        // Removes the first mail whose messageId matches, ignoring case, and animates that row
        // out; a missing mail or a null list changes nothing.
        for (int i = 0; items != null && i < items.size(); i++) {
            if (items.get(i).messageId.equalsIgnoreCase(email.messageId)) {
                items.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public void showLoadingFooter() {
        showLoading();
    }

    public void hideLoadingFooter() {
        hideLoading();
    }

    public void setOnFooterClickListener(View.OnClickListener listener) {
        footerClickListener = listener;
    }

    /* Selection */

    public HashMap<String, Email> getSelectedMap() {
        // Keyed by messageId, so two listed copies of one mail count once. The map is new on each
        // call, and editing it does not change the selection.
        HashMap<String, Email> selected = new HashMap<>();
        if (getItems() != null) for (Email email : getItems()) {
            if (email.selected) selected.put(email.messageId, email);
        }
        return selected;
    }

    public boolean hasSelection() {
        // Scans the whole list, and row taps call it each time.
        return !getSelectedMap().isEmpty();
    }

    public void deselectAll() {
        // Only the flags change: rows keep their highlight until the caller rebinds them, for
        // example with notifyDataChanged.
        if (getItems() != null) for (Email email : getItems()) {
            email.selected = false;
        }
    }

    /**
     * true: rows swipe and a tap opens the mail; false: a selection is being made.
     */
    public void setSelectionMode(boolean swipeEnabled) {
        // bind reads the flag, so rows already on screen keep their old swipe setting until they
        // are bound again.
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * Closes any row left open by a swipe.
     */
    public void resetSelectionState() {
        closeAllItems();
    }

    public void resetAdapterState() {
        closeAllItems();
        hideLoading();
    }

    public void resetState() {
        resetAdapterState();
    }

    protected void toggleSelection(Email email) {
        // A row the diff left unbound still holds the mail of an earlier list: select the listed one.
        for (Email item : getItems()) if (item.messageId.equalsIgnoreCase(email.messageId)) email = item;
        // Example: a stale row holds copy X of mail 42 while the list holds copy Y. Y is flipped,
        // its row is repainted and the listener receives Y.
        email.selected = !email.selected;
        notifyItemChanged(indexOf(email));
        if (email.selected) {
            listener.onItemSelected(email);
        } else {
            listener.onItemDeselected(email);
        }
    }

    /* Row texts, overridden by the folder adapters */

    protected String getSenderText(Context context, Email email) {
        // TextUtils.isEmpty also covers null, so a missing name falls back to the address.
        return !TextUtils.isEmpty(email.fromName) ? email.fromName : email.fromAddress;
    }

    protected String getDateText(Context context, Email email) {
        return email.date;
    }

    /**
     * All recipients of the mail, To first, for the sent-type folders.
     */
    protected static String getRecipientsText(Email email) {
        List<String> names = new ArrayList<>();
        // Example: To [A, B] and Cc [C] give "A, B, C". Null lists are skipped, and no contacts
        // give an empty string.
        for (List<Contact> contacts : new List[]{email.toList, email.ccList}) {
            if (contacts != null) for (Contact contact : contacts) names.add(contact.getDisplayLabel());
        }
        return TextUtils.join(", ", names);
    }

    /* PagingAdapter */

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_mail;
    }

    @Override
    protected int getLastItemLayoutId() {
        return R.layout.item_mail_last;
    }

    @Override
    protected int getRetryLayoutId() {
        return R.layout.item_mail_retry;
    }

    @Override
    protected int getLoadingLayoutId() {
        return R.layout.item_mail_loading;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    @Override
    public MailViewHolder createItemViewHolder(View view) {
        return newMailViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createLoadingViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createRetryViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    public RecyclerView.ViewHolder newViewHolder(View itemView) {
        return newMailViewHolder(itemView);
    }

    public MailViewHolder newMailViewHolder(View itemView) {
        return new MailViewHolder(itemView);
    }

    @Override
    public void bindItemViewHolder(MailViewHolder holder, int position) {
        // Rebinding sets the holder's email, so its click handlers act on the mail last bound at
        // this position.
        holder.bind(getItem(position));
        bindSwipeLayout(holder.itemView, position);
    }

    @Override
    public void bindLoadingViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(footerClickListener);
    }

    @Override
    public void bindRetryViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(footerClickListener);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only mail rows hold an avatar to drop; footers need nothing.
        if (holder instanceof MailViewHolder) ((MailViewHolder) holder).onRecycle();
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class MailViewHolder extends RecyclerView.ViewHolder {
        final SwipeLayout swipeLayout;
        final View surface;
        final ImageView imgAvatar, imgStar, imgAttachment;
        final TextView tvSender, tvDate, tvSubject, tvSnippet;
        final TextView btnRead, btnStar, btnMove, btnSpam, btnSnooze, btnUnsnooze, btnDelete;
        /**
         * Null until the first bind, and every handler returns early while it is null.
         */
        Email email;

        public MailViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            surface = itemView.findViewById(R.id.rl_mail_surface);
            imgAvatar = itemView.findViewById(R.id.img_mail_avatar);
            imgStar = itemView.findViewById(R.id.img_mail_star);
            imgAttachment = itemView.findViewById(R.id.img_mail_attachment);
            tvSender = itemView.findViewById(R.id.tv_mail_sender);
            tvDate = itemView.findViewById(R.id.tv_mail_date);
            tvSubject = itemView.findViewById(R.id.tv_mail_subject);
            tvSnippet = itemView.findViewById(R.id.tv_mail_snippet);
            btnRead = itemView.findViewById(R.id.btn_swipe_read);
            btnStar = itemView.findViewById(R.id.btn_swipe_star);
            btnMove = itemView.findViewById(R.id.btn_swipe_move);
            btnSpam = itemView.findViewById(R.id.btn_swipe_spam);
            btnSnooze = itemView.findViewById(R.id.btn_swipe_snooze);
            btnUnsnooze = itemView.findViewById(R.id.btn_swipe_unsnooze);
            btnDelete = itemView.findViewById(R.id.btn_swipe_delete);

            surface.setOnClickListener(v -> {
                if (email == null) return;
                // While any row is selected, a tap toggles that row instead of opening the mail,
                // so one long press starts a multi-select.
                if (hasSelection()) {
                    toggleSelection(email);
                } else {
                    listener.onItemClick(email);
                }
            });
            surface.setOnLongClickListener(this::onItemLongClick);
            setAction(btnRead, 1);
            setAction(btnMove, 2);
            setAction(btnStar, 3);
            setAction(btnSpam, 4);
            setAction(btnDelete, 5);
            setAction(btnSnooze, 6);
            setAction(btnUnsnooze, 7);
        }

        private void setAction(View button, int actionCode) {
            button.setOnClickListener(v -> {
                if (email == null) return;
                // The row is closed before the listener runs so it does not stay open after the
                // action.
                swipeLayout.close();
                listener.onItemAction(actionCode, email);
            });
        }

        /**
         * A long press selects the row, or deselects it when already selected.
         */
        protected boolean onItemLongClick(View v) {
            if (email == null) return false;
            toggleSelection(email);
            // Returning true consumes the long press, so the click listener does not also fire.
            return true;
        }

        protected void onRecycle() {
            // Drops the letter drawable so a recycled row does not show the previous mail's avatar
            // before it is rebound.
            imgAvatar.setImageDrawable(null);
        }

        void bind(Email email) {
            this.email = email;
            Context context = itemView.getContext();
            String sender = getSenderText(context, email);
            tvSender.setText(sender);
            tvDate.setText(getDateText(context, email));
            tvSubject.setText(email.subject);
            tvSnippet.setText(email.snippet);
            // The avatar letter comes from the row's first line, so draft and sent rows draw it
            // from their recipients.
            imgAvatar.setImageDrawable(ViewUtils.createLetterDrawable(sender));
            // Settings > "Show sender pictures"; the list is bound again on the way back from it.
            imgAvatar.setVisibility(AppPreferences.getInstance().isAvatarEnabled() ? View.VISIBLE : View.GONE);
            // Unread rows are bold.
            int style = email.isUnread ? Typeface.BOLD : Typeface.NORMAL;
            tvSender.setTypeface(null, style);
            tvSubject.setTypeface(null, style);
            imgStar.setVisibility(email.isStarred ? View.VISIBLE : View.GONE);
            imgAttachment.setVisibility(email.hasAttachments ? View.VISIBLE : View.GONE);
            surface.setSelected(email.selected);

            // The folder decides the swipe actions as it decides the selection menu
            // (MainActionModeCallback, menu_main_action_mode): 1 inbox, 2 sent, 3 spam, 4 drafts,
            // 6 outbox, 7 snoozed.
            int type = email.getLabelType();
            // Local folders (drafts, outbox, snoozed) hide read, star and move. Type 1 shows every
            // button except unsnooze. Type 2 is type 1 without spam and snooze. Type 3 drops
            // snooze and labels spam as Not spam. Types 4 and 6 leave only delete, and type 7
            // leaves only unsnooze.
            boolean local = type == 4 || type == 6 || type == 7;
            // The read button offers the opposite of the mail's current state.
            btnRead.setText(email.isUnread ? R.string.action_mark_read : R.string.action_mark_unread);
            btnSpam.setText(type == 3 ? R.string.action_not_spam : R.string.action_spam);
            btnRead.setVisibility(local ? View.GONE : View.VISIBLE);
            btnStar.setVisibility(local ? View.GONE : View.VISIBLE);
            btnMove.setVisibility(local ? View.GONE : View.VISIBLE);
            btnSpam.setVisibility(local || type == 2 ? View.GONE : View.VISIBLE);
            btnDelete.setVisibility(type == 7 ? View.GONE : View.VISIBLE);
            btnSnooze.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
            btnUnsnooze.setVisibility(type == 7 ? View.VISIBLE : View.GONE);
            // A row bound during a selection cannot be swiped open.
            swipeLayout.setSwipeEnabled(swipeEnabled);
        }
    }
}
