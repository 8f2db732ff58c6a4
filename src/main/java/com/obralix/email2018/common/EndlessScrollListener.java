/*
 * Drives paging for a RecyclerView from scroll events. onScrolled compares the layout manager's
 * item count with the count seen when the last page was asked for, and holds a loading flag until
 * that count rises. When the user then scrolls down near the end, it raises the page number and
 * calls onLoadMore. Subclasses must add items to the list for loading to clear, and resetState
 * returns the counters to their start.
 */
package com.obralix.email2018.common;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once the last visible row comes within a few rows of the end of the list, and
 * again only after the list has grown (or resetState was called).
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    // Rows left below the last visible one when the next page is asked for.
    private static final int VISIBLE_THRESHOLD = 3;

    private final LinearLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so the first non-empty count seen is taken as the arrival of the opening page
     * rather than triggering a request.
     */
    private boolean loading = true;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // The list shrank (cleared or refreshed): start over.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            // An emptied list stays loading so that its first refill counts as a page arrival. A
            // list that only shrank to a non-zero size is left not loading and may ask for a page
            // in this same call.
            loading = totalItemCount == 0;
        }
        // The list grew since the last request: that page has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // Example: with 20 items, a request fires once the last visible position reaches 17 while
        // scrolling down (17 + 3 >= 20); at 16 it does not. Upward scrolls (dy <= 0) never
        // request.
        if (!loading && dy > 0 && lastVisibleItemPosition + VISIBLE_THRESHOLD >= totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    /**
     * Clears all three fields to their starting values, so the next growth of the list again
     * counts as the first page.
     */
    public void resetState() {
        currentPage = 0;
        previousTotalItemCount = 0;
        loading = true;
    }
}
