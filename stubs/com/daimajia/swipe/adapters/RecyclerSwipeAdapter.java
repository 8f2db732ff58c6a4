// A stand-in for AndroidSwipeLayout's RecyclerSwipeAdapter (not served by Maven Central): a
// RecyclerView adapter whose rows hold a SwipeLayout; at most one row stays open at a time.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Always keeps at most one row open; the library's adapter also has a Multiple mode chosen through
 * setMode, which this stub lacks.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Every row layout bound so far, with the position it shows now. */
    private final Map<SwipeLayout, Integer> shownLayouts = new HashMap<>();
    private int openPosition = RecyclerView.NO_POSITION;

    /**
     * Id of the SwipeLayout inside the row at this position.
     */
    public abstract int getSwipeLayoutResourceId(int position);

    /**
     * Call from onBindViewHolder: restores the row's open state for this position and makes
     * opening it close the row opened before.
     */
    public void bindSwipeLayout(View itemView, final int position) {
        View found = itemView.findViewById(getSwipeLayoutResourceId(position));
        if (!(found instanceof SwipeLayout)) return;
        final SwipeLayout layout = (SwipeLayout) found;
        if (!shownLayouts.containsKey(layout)) {
            layout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                    closeAllExcept(swipeLayout);
                    openPosition = shownLayouts.get(swipeLayout);
                }

                @Override
                public void onClose(SwipeLayout swipeLayout) {
                    if (shownLayouts.get(swipeLayout) == openPosition) {
                        openPosition = RecyclerView.NO_POSITION;
                    }
                }
            });
        }
        shownLayouts.put(layout, position);
        if (position == openPosition) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout shown : shownLayouts.keySet()) {
            if (shown != layout && shown.isOpen()) shown.close();
        }
    }

    public void closeAllItems() {
        openPosition = RecyclerView.NO_POSITION;
        for (SwipeLayout shown : shownLayouts.keySet()) {
            if (shown.isOpen()) shown.close();
        }
    }

    public boolean isOpen(int position) {
        return openPosition == position;
    }
}
