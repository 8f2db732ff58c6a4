/*
 * Draws a vertical index of '#' and A to Z and turns touches on it into list jumps. A touch picks
 * the letter under the finger, shows it in the overlay TextView and asks the list's SectionIndexer
 * for the first row of that letter. setListView and setTextView must both be called before the
 * first touch, and the list's adapter must implement SectionIndexer.
 */
package com.obralix.email2018.ui.compose.contact.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

public class SideBarView extends View {

    private TextView overlayText;
    private ListView listView;

    /**
     * 27 entries; each gets an equal band of the view's height.
     */
    private static final char[] letters = {'#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
            'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
    private SectionIndexer indexer;

    public SideBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SideBarView(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // White is painted over whatever super.draw produced, and the letters are drawn on top.
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        // Integer division: with a height of 540 each band is 20 px, and letter i has its baseline
        // at 20*(i+1), so 'A' sits at y 40.
        int eachHeight = getHeight() / letters.length;
        int width = getWidth();
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.GRAY);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(24);
            float xPos = width / 2 - paint.measureText(String.valueOf(letters[i])) / 2;
            float yPos = eachHeight * i + eachHeight;
            canvas.drawText(String.valueOf(letters[i]), xPos, yPos, paint);
            paint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int i = (int) (event.getY());
        // Maps the y coordinate to a band: height 540 and y 100 give 100/540*27 = 5, which is 'E'.
        // Touches dragged above or below the view are clamped to '#' or 'Z'.
        int index = (int) ((float) i / getHeight() * letters.length);
        if (index >= letters.length) {
            index = letters.length - 1;
        } else if (index < 0) {
            index = 0;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            overlayText.setVisibility(View.VISIBLE);
            overlayText.setText(String.valueOf(letters[index]));
            // setListView stores null if the list had no adapter yet, so the indexer is fetched
            // again here.
            if (indexer == null) {
                indexer = (SectionIndexer) listView.getAdapter();
            }
            int position = indexer.getPositionForSection(letters[index]);
            // No row has that letter: the overlay still shows it, but the list stays where it is.
            if (position == -1) {
                return true;
            }
            listView.setSelection(position);
        } else {
            // Any other action, such as lifting the finger, hides the overlay.
            overlayText.setVisibility(View.INVISIBLE);
        }
        // The event is always consumed, so later move and up events keep arriving here.
        return true;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        indexer = (SectionIndexer) listView.getAdapter();
    }

    public void setTextView(TextView textView) {
        this.overlayText = textView;
    }

}
