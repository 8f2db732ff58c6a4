/*
 * Static helpers for views. The bulk setters walk var-arg arrays and skip null entries, so callers
 * can pass views that may be absent. The image loaders tag the ImageView with its source, decode
 * on a new thread, and hand the bitmap to showBitmap, which posts it to the main thread and drops
 * it if the tag has changed meanwhile. Letter avatars come from the private LetterDrawable, which
 * sizes itself from its bounds.
 */
package com.obralix.email2018.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * View helpers: visibility of groups, double-tap guard, keyboard, dialogs, and letter avatars
 * and images loaded off the main thread.
 */
public class ViewUtils {
    /**
     * Compared against elapsedRealtime, which does not jump when the wall clock is changed.
     */
    private static final long FAST_CLICK_MILLIS = 500;
    /**
     * Avatar palette. The index comes from the hash of the trimmed text, so the same name always
     * gets the same entry.
     */
    private static final int[] LETTER_COLORS = {0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D,
            0xFFBA68C8, 0xFF4DB6AC, 0xFFA1887F, 0xFF90A4AE};
    /**
     * One timestamp for the whole app: a tap on one button followed within the window by a tap on
     * another also counts as fast.
     */
    private static long lastClickTime;

    /** True when called again within 500 ms of the previous call (a double tap to drop). */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_CLICK_MILLIS;
        // The time is stored even for a fast call, so taps every 400 ms all count as fast, not
        // only the second one.
        lastClickTime = now;
        return fast;
    }

    public static void setVisibilityAll(int visibility, View... views) {
        for (View view : views) if (view != null) view.setVisibility(visibility);
    }

    public static void setMenuItemsVisible(boolean visible, MenuItem... items) {
        for (MenuItem item : items) if (item != null) item.setVisible(visible);
    }

    public static void setBackgroundRes(int resId, View... views) {
        for (View view : views) if (view != null) view.setBackgroundResource(resId);
    }

    public static void disableAllCaps(TextView[] views) {
        for (TextView view : views) if (view != null) view.setAllCaps(false);
    }

    /** Alternating row background: even rows and odd rows differ a little. */
    public static void setCardBackground(Context context, boolean even, View view) {
        // Unlike the bulk setters, a null view is not skipped here.
        view.setBackgroundColor(ContextCompat.getColor(context, even ? R.color.base_row_even : R.color.base_row_odd));
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboardForActivity(Activity activity) {
        if (activity == null) return;
        // The window token comes from the focused view; when nothing has focus, the keyboard is
        // left as it is.
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void showDialogFragment(FragmentActivity activity, DialogFragment dialog, String tag) {
        // A finishing activity gets no new dialog. commitAllowingStateLoss lets the add go through
        // even after the activity has saved its state, in which case the dialog is not part of the
        // restored state.
        if (activity.isFinishing()) return;
        activity.getSupportFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    /** Shows the dialog when the context is a FragmentActivity; otherwise does nothing. */
    public static void showDialogFragmentIfActivity(Context context, DialogFragment dialog, String tag) {
        if (context instanceof FragmentActivity) showDialogFragment((FragmentActivity) context, dialog, tag);
    }

    /** A round avatar with the first letter of the text. */
    public static Drawable createLetterDrawable(String text) {
        return new LetterDrawable(text);
    }

    public static void loadThumbnailLetter(ImageView view, String text) {
        view.setImageDrawable(createLetterDrawable(text));
    }

    /** Shows the placeholder, then the image at the URL once it is downloaded. */
    public static void loadImage(Context context, final String url, final ImageView view, Drawable placeholder) {
        view.setImageDrawable(placeholder);
        // With an empty or null URL only the placeholder is shown and nothing is downloaded.
        if (TextUtils.isEmpty(url)) return;
        // The tag records which source the view should show now; showBitmap compares against it
        // when the download finishes.
        view.setTag(R.id.base_image_source, url);
        // Each call starts its own thread and downloads the image afresh.
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                InputStream in = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                // Any failure (bad URL, timeout, I/O error) is logged and leaves bitmap null;
                // decodeStream also returns null for data it cannot decode. Either way the
                // placeholder stays.
                LogUtils2.logWarn("ViewUtils loadImage", url, e.getMessage());
            }
            showBitmap(view, url, bitmap);
        }).start();
    }

    /** Shows a scaled-down image of the local file. */
    public static void loadFileImage(Context context, final String path, final ImageView view) {
        // Unlike loadImage, no placeholder is set first, and an empty path leaves the view
        // unchanged.
        if (TextUtils.isEmpty(path)) return;
        view.setTag(R.id.base_image_source, path);
        new Thread(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // The sample size doubles while both sides would still be at least 256 after the next
            // halving. For 3000x2000: 1500x1000 gives 2, 750x500 gives 4, then 375x250 fails, so
            // the decode uses 4 (about 750x500). An unreadable file leaves sizes too small for the
            // loop, and the second decode returns null.
            int sample = 1;
            while (options.outWidth / (sample * 2) >= 256 && options.outHeight / (sample * 2) >= 256) sample *= 2;
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            showBitmap(view, path, BitmapFactory.decodeFile(path, options));
        }).start();
    }

    private static void showBitmap(final ImageView view, final String source, final Bitmap bitmap) {
        // A failed decode keeps whatever the view already shows.
        if (bitmap == null) return;
        // An ImageView may only be changed on the main thread, so the result is posted to the main
        // looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            // A recycled row may show another source by now.
            if (source.equals(view.getTag(R.id.base_image_source))) view.setImageBitmap(bitmap);
        });
    }

    /**
     * Fills a circle and centres one letter in a fixed colour, both sized from the current bounds,
     * so the avatar scales with the ImageView.
     */
    private static class LetterDrawable extends Drawable {
        private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String letter;

        LetterDrawable(String text) {
            String trimmed = text == null ? "" : text.trim();
            // Blank or null text shows "?"; otherwise the first character is upper-cased, so "
            // anna " gives "A".
            letter = trimmed.isEmpty() ? "?" : trimmed.substring(0, 1).toUpperCase();
            // The remainder keeps the hash's sign, so with eight colours it lies in -7..7, and
            // Math.abs maps it onto the valid index range 0..7.
            circle.setColor(LETTER_COLORS[Math.abs(trimmed.hashCode() % LETTER_COLORS.length)]);
            letterPaint.setColor(0xFFFFFFFF);
            letterPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // The radius comes from the shorter side, so non-square bounds still give a round
            // avatar.
            float radius = Math.min(b.width(), b.height()) / 2f;
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, circle);
            // Text size equals the radius, so the letter is about half the circle's diameter high.
            letterPaint.setTextSize(radius);
            // Ascent is negative and descent positive, so subtracting their half-sum from the
            // centre puts the glyph's vertical middle on the circle's centre.
            float y = b.exactCenterY() - (letterPaint.descent() + letterPaint.ascent()) / 2;
            canvas.drawText(letter, b.exactCenterX(), y, letterPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            // 96 px is only the size a wrap_content ImageView asks for; draw follows whatever
            // bounds are set.
            return 96;
        }

        @Override
        public int getIntrinsicHeight() {
            return 96;
        }

        @Override
        public void setAlpha(int alpha) {
            circle.setAlpha(alpha);
            letterPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter filter) {
            circle.setColorFilter(filter);
            letterPaint.setColorFilter(filter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the circle stay transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
