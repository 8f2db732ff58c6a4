/*
 * Follows a theme choice from MainActivity's theme store button through ThemeStoreActivity's Done
 * action back to MainActivity, judging the applied theme by the drawer header's pixel colour and
 * the saved choice by ThemeManager's index. The store's result intent is handed to the main screen
 * by hand through the shadow, as separately built activities do not pass results to each other.
 * Each test resets the index to -1 in setUp and builds fresh activities to check what a later
 * start shows.
 */
package com.obralix.email2018.ui.theme;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.testsupport.TestStore;
import com.obralix.email2018.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The theme chosen in ThemeStoreActivity is saved, shown on the main screen and kept at the next start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the header's colour is read off its image
public class ThemeStoreActivityTest {

    @Before
    public void setUp() {
        TestStore.install();
        ThemeManager.saveThemeIndex(-1); // the settings store is process-wide: start from the default theme
    }

    @After
    public void tearDown() throws Exception {
        TestStore.uninstall();
    }

    /**
     * findViewHolderForAdapterPosition only finds rows that are laid out, so the positions used
     * must be on screen after setup(); the idle lets the click's updates run.
     */
    private static void tapTheme(Activity store, int position) {
        RecyclerView grid = store.findViewById(R.id.rv_theme);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cv_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cover image is VISIBLE on the marked theme and GONE elsewhere, as the tests assert.
     */
    private static int coverVisibility(Activity store, int position) {
        RecyclerView grid = store.findViewById(R.id.rv_theme);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imv_cover_select).getVisibility();
    }

    /** The colour of the drawer header, where the main screen shows its theme. */
    private static int headerColor(MainActivity main) {
        // Reads one pixel, which gives the header's colour only while its image is a single colour
        // held in a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.img_header_bg)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    /**
     * Resolves a colour resource so it can be compared with the pixel's ARGB value.
     */
    private static int color(int res) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), res);
    }

    @Test
    public void chosenThemeShowsOnMainAndIsKept() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index -1 from setUp shows as the blue default.
        assertEquals(color(R.color.blue), headerColor(main));
        // Drops whatever setup() started so the next activity started for result is the theme
        // store.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.btn_theme_store).performClick();
        IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(112, open.requestCode);

        Activity store = Robolectric.buildActivity(ThemeStoreActivity.class, open.intent).setup().get();
        // Position 3 is the fourth theme, which maps to theme_color_4 below: positions count from
        // 0, the colour names from 1.
        tapTheme(store, 3);
        assertEquals(View.VISIBLE, coverVisibility(store, 3));
        // Done both saves the index and sets RESULT_OK.
        shadowOf(store).clickMenuItem(R.id.action_done);
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        assertEquals(3, ThemeManager.getThemeIndex());
        // The store's result is handed to the main screen by hand with the store's result intent,
        // after which the header takes the new colour.
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(store).getResultIntent());
        assertEquals(color(R.color.theme_color_4), headerColor(main));

        // Next start: the main screen and the store both show the saved theme.
        assertEquals(color(R.color.theme_color_4), headerColor(Robolectric.buildActivity(MainActivity.class).setup().get()));
        // A fresh store, started without the main screen's intent, still marks position 3 from the
        // saved index.
        assertEquals(View.VISIBLE, coverVisibility(Robolectric.buildActivity(ThemeStoreActivity.class).setup().get(), 3));
    }

    /** Tapping the marked theme again unmarks it and Done goes back to the default; Done without a tap saves nothing. */
    @Test
    public void secondTapRestoresDefaultAndNoTapSavesNothing() {
        // Starts from a non-default saved theme, so both a kept and a cleared choice can be seen.
        ThemeManager.saveThemeIndex(5);
        Activity untouched = Robolectric.buildActivity(ThemeStoreActivity.class).setup().get();
        shadowOf(untouched).clickMenuItem(R.id.action_done);
        // With no tap, Done answers RESULT_CANCELED and leaves the saved index alone.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(untouched).getResultCode());
        assertEquals(5, ThemeManager.getThemeIndex());

        Activity store = Robolectric.buildActivity(ThemeStoreActivity.class).setup().get();
        tapTheme(store, 2);
        // The second tap on the same theme unmarks it.
        tapTheme(store, 2);
        assertEquals(View.GONE, coverVisibility(store, 2));
        // The previously saved theme 5 is not marked either, so nothing is chosen.
        assertEquals(View.GONE, coverVisibility(store, 5));
        shadowOf(store).clickMenuItem(R.id.action_done);
        // Done with nothing marked saves -1, the default, which shows as blue on the next main
        // screen.
        assertEquals(-1, ThemeManager.getThemeIndex());
        assertEquals(color(R.color.blue), headerColor(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }
}
