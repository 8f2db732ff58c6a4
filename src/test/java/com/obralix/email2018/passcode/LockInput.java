/*
 * Helpers that act as the user on the lock screens under Robolectric: tap finds keypad Buttons by
 * their visible text and clicks them, and draw sends a touch gesture through PatternView cells.
 * forgetStarted drains Robolectric's list of started activities, and toast reads the latest toast.
 * Both input helpers idle the main looper afterwards, so posted UI work has run before the caller
 * asserts.
 */
package com.obralix.email2018.passcode;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obralix.lock.themes.custom.pattern.PatternView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the lock screens: taps keypad keys, draws over the pattern grid. */
final class LockInput {
    private LockInput() {
    }

    /** Taps each key of {@code keys} on the keypad: digits, or "OK" for confirm. */
    static void tap(View keypad, String... keys) {
        for (String key : keys) {
            Button button = find(keypad, key);
            // A missing or hidden key fails here with its label, instead of a null pointer error.
            assertTrue("no key " + key, button != null && button.getVisibility() == View.VISIBLE);
            button.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The digits of {@code code} tapped one by one. */
    static void type(View keypad, String code) {
        // split("") yields single characters: "1357" gives "1", "3", "5", "7".
        tap(keypad, code.split(""));
    }

    /**
     * Depth-first search; the first Button whose text equals the label wins.
     */
    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws a finger line through the grid cells (row * 3 + column), in order. */
    static void draw(PatternView grid, int... cells) {
        assertTrue("grid not laid out", grid.getWidth() > 0 && grid.getHeight() > 0);
        // Cells are a third of the shorter side, and the 3x3 block is centred in the grid.
        float size = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        long down = SystemClock.uptimeMillis();
        // Runs cells.length + 1 times so the last step repeats the last cell as the lift: for 0,
        // 3, 6, 7 it sends DOWN at 0, MOVE at 3, 6 and 7, then UP at 7.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            // Cell 7 is column 1, row 2, so its centre lies 1.5 cell sizes across and 2.5 down
            // from the block's corner.
            float x = (grid.getWidth() - 3 * size) / 2 + (cell % 3 + 0.5f) * size;
            float y = (grid.getHeight() - 3 * size) / 2 + (cell / 3 + 0.5f) * size;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each event is 20 ms after the last, measured from the same down time.
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, action, x, y, 0);
            grid.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drops the activity starts recorded so far (Robolectric keeps one list for the whole app). */
    static void forgetStarted() {
        // Pops recorded starts until none remain.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
