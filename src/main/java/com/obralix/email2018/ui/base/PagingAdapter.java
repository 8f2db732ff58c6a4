/*
 * RecyclerView adapter for a list of emails plus one optional footer row that shows a loading or a
 * retry view. The loading and failed flags decide whether the footer exists. showLoading,
 * hideLoading and showRetry move between these states and rebind everything. updateItems swaps in
 * a new list: it diffs by messageId and carries over selected flags when both lists have items,
 * and otherwise falls back to a full refresh. Subclasses supply the layouts and view holders for
 * normal, last, loading and retry rows.
 */
package com.obralix.email2018.ui.base;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.util.LogUtils2;

import java.util.List;

public abstract class PagingAdapter<T extends Email, BasicVH extends RecyclerView.ViewHolder, LoadingVH extends RecyclerView.ViewHolder, RetryVH extends RecyclerView.ViewHolder>
        extends com.daimajia.swipe.adapters.RecyclerSwipeAdapter<RecyclerView.ViewHolder> {
    /**
     * View types; TYPE_LAST_ITEM uses its own layout but the same item view holder and binding as
     * TYPE_ITEM.
     */
    private final int TYPE_ITEM = 0;
    private final int TYPE_LOADING = 1;
    private final int TYPE_LAST_ITEM = 2;
    private final int TYPE_RETRY = 3;
    private List<T> items;
    /**
     * Set by showLoading, cleared by hideLoading and showRetry; either loading or failed adds the
     * footer row.
     */
    private boolean loading = false;
    private boolean failed = false;

    public PagingAdapter(List<T> items) {
        this.items = items;
    }

    public void updateItems(List<T> newItems) {
        // With either list empty, or the old one null, the diff is skipped and the whole list
        // refreshes.
        if (items != null && !items.isEmpty() && !newItems.isEmpty()) {
            // calculateDiff runs the callback synchronously here, so items inside it still means
            // the old list.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    // Sizes include the footer row, judged by the current loading and failed flags
                    // for both lists.
                    return countItems(items);
                }

                @Override
                public int getNewListSize() {
                    return countItems(newItems);
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // A position equal to the list size is the footer row; two footers match each
                    // other and never match an email.
                    if (oldItemPosition == items.size() && newItemPosition == newItems.size()) {
                        return true;
                    }
                    if (oldItemPosition == items.size() || newItemPosition == newItems.size()) {
                        return false;
                    }

                    T newItem = newItems.get(newItemPosition);
                    T oldItem = items.get(oldItemPosition);
                    // Identity is the messageId, ignoring case. Contents also compare label,
                    // snippet, star, read, timestamp and subject. labelKey and snippet must be
                    // non-null; subject may be null.
                    return oldItem.messageId.equalsIgnoreCase(newItem.messageId);
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    if (oldItemPosition == items.size() && newItemPosition == newItems.size()) {
                        return true;
                    }
                    if (oldItemPosition == items.size() || newItemPosition == newItems.size()) {
                        return false;
                    }

                    T newItem = newItems.get(newItemPosition);
                    T oldItem = items.get(oldItemPosition);

                    return newItem.messageId.equalsIgnoreCase(oldItem.messageId)
                            && newItem.labelKey.equalsIgnoreCase(oldItem.labelKey)
                            && newItem.snippet.equalsIgnoreCase(oldItem.snippet)
                            && newItem.isStarred == oldItem.isStarred
                            && newItem.isUnread == oldItem.isUnread
                            && newItem.timestamp == oldItem.timestamp
                            && TextUtils.equals(newItem.subject, oldItem.subject);
                }
            });

            // Keep the selection state of items that are still present
            for (T item : items) {
                for (T newItem : newItems) {
                    // Only a true selected flag is carried over, matched by messageId ignoring
                    // case; other new items keep their own flag.
                    if (item.selected && item.messageId.equalsIgnoreCase(newItem.messageId)) {
                        LogUtils2.logInfo("JohnD", "Email isSelected " + item.selected);
                        LogUtils2.logInfo("JohnD", "Email isSelected snippet" + item.snippet);
                        newItem.selected = item.selected;
                    }
                }
            }

            // The list is swapped before result.dispatchUpdatesTo(this), so the adapter already reports the new
            // list when the changes arrive.
            items = newItems;
            result.dispatchUpdatesTo(this);
        } else {
            items = newItems;
            notifyDataSetChanged();
        }

    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        // A null list throws here, while getItemCount treats it as zero rows.
        if (this.items == null) {
            throw new IllegalArgumentException("DataSet is null");
        }

        // Positions past the end, such as the footer, return null, which getItemViewType uses to
        // choose a footer type.
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public void showLoading() {
        loading = true;
        failed = false;
        notifyDataSetChanged();
    }

    /**
     * Leaves failed as is, so a retry footer stays after hideLoading.
     */
    public void hideLoading() {
        loading = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 23 items give 23 % 15 = 8, so position 22 gets the last-item layout while idle;
        // at 30 items no row does.
        if (items != null && items.size() % 15 != 0 && position == items.size() - 1 && !loading && !failed) {
            return TYPE_LAST_ITEM;
        }
        // Past the items, the footer is a retry row after a failure and a loading row otherwise.
        return getItem(position) != null ? TYPE_ITEM : failed ? TYPE_RETRY : TYPE_LOADING;
    }

    @Override
    public int getItemCount() {
        return countItems(items);
    }

    private int countItems(List<T> items) {
        int count = 0;
        // An empty or null list has no rows, not even a footer, so showLoading on an empty list
        // shows nothing.
        if (items == null || items.isEmpty()) return count;
        count = items.size();
        if (loading || failed) {
            count += 1;
        }
        return count;
    }

    public int getSize() {
        // Counts only the emails, without the footer.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent,
                    false);
            return createItemViewHolder(view);
        }
        if (viewType == TYPE_LAST_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getLastItemLayoutId(), parent,
                    false);
            return createItemViewHolder(view);
        }
        if (viewType == TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getLoadingLayoutId(), parent,
                    false);
            return createLoadingViewHolder(view);
        }
        if (viewType == TYPE_RETRY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getRetryLayoutId(), parent,
                    false);
            return createRetryViewHolder(view);
        }
        // Reached only for view types this class never returns.
        throw new IllegalStateException("Invalid type, this type ot items " + viewType + " can't" +
                " be handled");
    }

    public abstract RetryVH createRetryViewHolder(View view);

    public abstract BasicVH createItemViewHolder(View view);

    public abstract LoadingVH createLoadingViewHolder(View view);

    protected abstract int getItemLayoutId();

    protected abstract int getLastItemLayoutId();

    protected abstract int getRetryLayoutId();

    protected abstract int getLoadingLayoutId();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed per branch, giving the same answer since no state changes in
        // between.
        if (getItemViewType(position) == TYPE_LOADING) {
            bindLoadingViewHolder((LoadingVH) holder, position);
        } else if (getItemViewType(position) == TYPE_ITEM) {
            bindItemViewHolder((BasicVH) holder, position);
        } else if (getItemViewType(position) == TYPE_LAST_ITEM) {
            bindItemViewHolder((BasicVH) holder, position);
        } else if (getItemViewType(position) == TYPE_RETRY) {
            bindRetryViewHolder((RetryVH) holder, position);
        }
    }

    public abstract void bindItemViewHolder(BasicVH holder, int position);

    public abstract void bindRetryViewHolder(RetryVH holder, int position);

    public abstract void bindLoadingViewHolder(LoadingVH holder, int position);

    /**
     * Matches by the item's equals, returning -1 when absent.
     */
    public int indexOf(T item) {
        return items.indexOf(item);
    }

    /**
     * Only a pending load turns into a retry footer; otherwise nothing changes.
     */
    public void showRetry() {
        if (loading) {
            failed = true;
            loading = false;
            notifyDataSetChanged();
        }
    }
}
