/*
 * Switches between the list and a separate empty view by item count. The data observer follows
 * whichever adapter is set. Each adapter swap, empty-view change, and insert, remove or
 * full-change event recomputes visibility. Nothing changes until both an adapter and an empty view
 * are present.
 */
package com.obralix.email2018.ui.compose.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class EmptyRecyclerView extends RecyclerView {
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter oldAdapter = getAdapter();
        // The observer moves off the old adapter, so an adapter that is no longer shown cannot
        // toggle visibility.
        if(oldAdapter != null)
            oldAdapter.unregisterAdapterDataObserver(dataObserver);

        if(adapter != null)
            adapter.registerAdapterDataObserver(dataObserver);

        super.setAdapter(adapter);
        // Runs after super.setAdapter so that getAdapter already returns the new adapter.
        updateEmptyState();
    }

    private View emptyView;

    public void setEmptyView(View v) {
        if (emptyView != null) {
            // The replaced empty view is hidden so it does not stay visible next to the new one.
            emptyView.setVisibility(View.GONE);
        }
        emptyView = v;
        updateEmptyState();
    }

    /**
     * Only events that can change the item count are handled; range changes and moves keep the
     * count the same.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateEmptyState();
        }
    };

    // Shows the empty view instead of the list when the adapter has no items
    private void updateEmptyState() {
        RecyclerView.Adapter adapter = getAdapter();
        if (emptyView != null && adapter != null) {
            // Example: 0 items shows the empty view and sets the list to GONE, and 3 items does
            // the reverse. The list hides itself too, and this method makes it visible again once
            // items arrive.
            emptyView.setVisibility(adapter.getItemCount() > 0 ? GONE : VISIBLE);
            setVisibility(adapter.getItemCount() > 0 ? VISIBLE : GONE);
        }
    }

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
