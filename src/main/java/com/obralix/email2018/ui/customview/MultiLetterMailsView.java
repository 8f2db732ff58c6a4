/*
 * Lays out a list of address chips in wrapped rows, like words in a paragraph. setData builds one
 * MyLetterTextView per item and puts them all in an invisible measuring container. On the next
 * global layout, each chip records its width and is detached, the container is removed, and
 * layoutRows packs the chips into LetterRowView rows against this view's width. letterViews, rows
 * and currentRowIndex are shared by these steps, and clearRows runs before each pass so no chip
 * still has an old parent.
 */
package com.obralix.email2018.ui.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.MailAccount;

import java.util.ArrayList;
import java.util.List;

public class MultiLetterMailsView extends LinearLayout {

    public interface Transformer<T> {
    }

    public interface OnHashtagClickListener<T> {
        void onItemClick(T item);
    }

    private String tag = MultiLetterMailsView.class.getSimpleName();

    private Transformer transformer;
    private OnHashtagClickListener hashtagListener;

    private List<MyLetterTextView> letterViews;
    private List<LetterRowView> rows;
    /**
     * -1 means no row yet. addRow increments this before adding a row, so after any addRow it
     * indexes the last entry of rows.
     */
    private int currentRowIndex = -1;

    private boolean fixedWidth;

    public MultiLetterMailsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        initLists();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme()
                .obtainStyledAttributes(attrs, R.styleable.MultiLetterMailsView, 0, 0);
        try {
            fixedWidth = a.getBoolean(R.styleable.MultiLetterMailsView_fixedWidth, false);
        } finally {
            a.recycle();
        }
    }

    private void initLists() {
        letterViews = new ArrayList<>();
        rows = new ArrayList<>();
    }

    private <T> void setListenerHashtagItem(final MyLetterTextView letterView) {
        letterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the clicked MyLetterTextView itself, not the data item it
                // was built from.
                if (hashtagListener != null)
                    hashtagListener.onItemClick(letterView);
            }
        });
    }

    private void clearRows() {
        for (LetterRowView rowView : rows) {
            // Rows are removed first. Chips are then detached one by one, because a view that
            // still has a parent cannot be added to another.
            removeView(rowView);
        }
        rows.clear();
        currentRowIndex = -1;

        for (MyLetterTextView letterView : letterViews) {
            if (letterView.getParent() != null)
                ((ViewGroup) letterView.getParent()).removeView(letterView);
        }
    }

    private void addRow() {
        currentRowIndex += 1;
        LetterRowView rowView = new LetterRowView(getContext());

        rows.add(rowView);

        addView(rowView);
    }

    public List<MyLetterTextView> getListItems() {
        return letterViews;
    }

    private void measureLetters() {
        // Chips only get a width once they are attached and laid out. INVISIBLE, unlike GONE,
        // still takes part in layout.
        final RelativeLayout measureContainer = new RelativeLayout(getContext());
        measureContainer.setVisibility(View.INVISIBLE);

        for (MyLetterTextView letterView : letterViews) {
            measureContainer.addView(letterView);
        }

        addView(measureContainer);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint("NewApi")
            public void onGlobalLayout() {
                // Removing the listener at once makes this a one-shot callback per measuring pass.
                // removeOnGlobalLayoutListener exists from API 16, and older versions only have
                // the deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // This view's width after layout is the limit each row packs against.
                containerWidth = getWidth();

                for (MyLetterTextView letterView : letterViews) {
                    // measureWidth must run while the chip is still attached, because it reads the
                    // chip's current getWidth.
                    letterView.measureWidth();
                    if (letterView.getParent() != null)
                        ((ViewGroup) letterView.getParent()).removeView(letterView);
                }
                removeView(measureContainer);
                layoutRows();
            }
        });
    }

    private int containerWidth;

    private void layoutRows() {
        addRow();

        int rowUsedWidth = 0;

        for (MyLetterTextView letterView : letterViews) {
            // Click listeners are attached here, once per chip in each layout pass.
            setListenerHashtagItem(letterView);
            int letterWidth = letterView.getSize();

            // For example, with width 300 and items 120, 120, 100: 240 is used, 100 > 60, so the
            // third item starts a new row. An item wider than the view gets a row to itself.
            if (rowUsedWidth > 0 && letterWidth > containerWidth - rowUsedWidth) {
                addRow();
                rowUsedWidth = letterWidth;
            } else {
                rowUsedWidth += letterWidth;
            }
            // Each chip goes into the newest row, whether it fitted there or just opened that row.
            rows.get(currentRowIndex).addView(letterView);
        }
    }

    public <T> void setData(List<T> data) {
        letterViews.clear();
        clearRows();

        // data must be non-null. An empty list removes every child, including a measuring
        // container that is still waiting for layout.
        if (data.isEmpty()) {
            removeAllViews();
            return;
        }

        for (T item : data) {
            MyLetterTextView textView = new MyLetterTextView(getContext());
            // Only MailAccount items get text; items of any other type give chips with no text
            // set.
            if (item instanceof MailAccount) {
                textView.setText((MailAccount) item);
            }
            // Chips in this view show their margin views, which MyLetterTextView hides by default.
            textView.setMarginsVisible(true);
            letterViews.add(textView);
        }

        measureLetters();
    }

    public void setTransformer(Transformer transformer) {
        this.transformer = transformer;
    }

    public void setOnClickHashTagItemListener(OnHashtagClickListener hashtagListener) {
        this.hashtagListener = hashtagListener;
    }
}
