/*
 * Holds four parallel resource arrays in which position i of each array together forms theme i.
 * getThemes builds one Pagination per position and marks the one at the stored index as selected.
 * The chosen index is kept under "CURRENT_THEME_INDEX" in DataHolder's data manager, with -1 as
 * the value when nothing was saved. getCurrentTheme returns a separately built default whenever
 * the stored index falls outside the arrays.
 */
package com.obralix.email2018.ui.theme;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.DataHolder;
import com.obralix.email2018.data.model.Pagination;

import java.util.ArrayList;

public class ThemeManager {
    /**
     * All four arrays hold 21 entries and must stay aligned. A new theme needs an entry at the
     * same position in each, or getThemes pairs the wrong resources or indexes past the end of a
     * shorter array.
     */
    public static int[] themeColors = new int[]{
            R.color.theme_color_1,
            R.color.theme_color_2,
            R.color.theme_color_3,
            R.color.theme_color_4,
            R.color.theme_color_5,
            R.color.theme_color_6,
            R.color.theme_color_7,
            R.color.theme_color_8,
            R.color.theme_color_9,
            R.color.theme_color_10,
            R.color.theme_color_11,
            R.color.theme_color_12,
            R.color.theme_color_13,
            R.color.theme_color_14,
            R.color.theme_color_15,
            R.color.theme_color_16,
            R.color.theme_color_17,
            R.color.theme_color_18,
            R.color.theme_color_19,
            R.color.theme_color_20,
            R.color.theme_color_21,
    };

    /**
     * The loop length in getThemes is taken from this array, so it must not be longer than the
     * other three.
     */
    public static int[] themeBackgrounds = new int[]{
            R.drawable.theme_bg_1,
            R.drawable.theme_bg_2,
            R.drawable.theme_bg_3,
            R.drawable.theme_bg_4,
            R.drawable.theme_bg_5,
            R.drawable.theme_bg_6,
            R.drawable.theme_bg_7,
            R.drawable.theme_bg_8,
            R.drawable.theme_bg_9,
            R.drawable.theme_bg_10,
            R.drawable.theme_bg_11,
            R.drawable.theme_bg_12,
            R.drawable.theme_bg_13,
            R.drawable.theme_bg_14,
            R.drawable.theme_bg_15,
            R.drawable.theme_bg_16,
            R.drawable.theme_bg_17,
            R.drawable.theme_bg_18,
            R.drawable.theme_bg_19,
            R.drawable.theme_bg_20,
            R.drawable.theme_bg_21,
    };

    /**
     * Position i must be the selector for the same theme as position i of the colour and
     * background arrays.
     */
    public static int[] themeSelectors = new int[]{
            R.drawable.retangle_theme1_selector,
            R.drawable.retangle_theme2_selector,
            R.drawable.retangle_theme3_selector,
            R.drawable.retangle_theme4_selector,
            R.drawable.retangle_theme5_selector,
            R.drawable.retangle_theme6_selector,
            R.drawable.retangle_theme7_selector,
            R.drawable.retangle_theme8_selector,
            R.drawable.retangle_theme9_selector,
            R.drawable.retangle_theme10_selector,
            R.drawable.retangle_theme11_selector,
            R.drawable.retangle_theme12_selector,
            R.drawable.retangle_theme13_selector,
            R.drawable.retangle_theme14_selector,
            R.drawable.retangle_theme15_selector,
            R.drawable.retangle_theme16_selector,
            R.drawable.retangle_theme17_selector,
            R.drawable.retangle_theme18_selector,
            R.drawable.retangle_theme19_selector,
            R.drawable.retangle_theme20_selector,
            R.drawable.retangle_theme21_selector,
    };

    /**
     * Thumbnails shown in the theme grid, in the same order as the arrays above.
     */
    public static int[] themeThumbs = new int[]{
            R.drawable.theme_thump_1,
            R.drawable.theme_thump_2,
            R.drawable.theme_thump_3,
            R.drawable.theme_thump_4,
            R.drawable.theme_thump_5,
            R.drawable.theme_thump_6,
            R.drawable.theme_thump_7,
            R.drawable.theme_thump_8,
            R.drawable.theme_thump_9,
            R.drawable.theme_thump_10,
            R.drawable.theme_thump_11,
            R.drawable.theme_thump_12,
            R.drawable.theme_thump_13,
            R.drawable.theme_thump_14,
            R.drawable.theme_thump_15,
            R.drawable.theme_thump_16,
            R.drawable.theme_thump_17,
            R.drawable.theme_thump_18,
            R.drawable.theme_thump_19,
            R.drawable.theme_thump_20,
            R.drawable.theme_thump_21,

    };

    public static ArrayList<Pagination> getThemes() {
        ArrayList<Pagination> themes = new ArrayList<>();
        // Builds a new list on every call, so callers can change selection flags without affecting
        // the stored index.
        for(int i = 0; i < themeBackgrounds.length; i++) {
            Pagination theme = new Pagination(themeColors[i], themeBackgrounds[i], themeSelectors[i], themeThumbs[i]);
            // The stored index is read again on each pass. With -1, or any value of 21 or more, no
            // theme is marked selected.
            theme.setSelected(i == getThemeIndex());
            themes.add(theme);
        }
        return themes;
    }

    public static void saveThemeIndex(int index) {
        // No range check is made here; an out-of-range value is stored as given and later treated
        // as the default theme.
        DataHolder.getInstance().getDataManager().putInt("CURRENT_THEME_INDEX", index);
    }

    public static boolean isThemeIndexValid() {
        // Example: 0 and 20 are valid, while -1 and 21 are not and lead to the default theme.
        return getThemeIndex() >= 0 && getThemeIndex() < themeColors.length;
    }

    public static Pagination getCurrentTheme() {
        // Return theme for current theme index
        if (isThemeIndexValid()) return getThemes().get(getThemeIndex());
        else {
            // Default theme
            Pagination defaultTheme = new Pagination();
            // Only header background, colour and sign-out selector are set; every other field
            // keeps what the no-argument Pagination constructor gives it.
            defaultTheme.setHeaderBackground(R.drawable.bg_theme_menu_default);
            defaultTheme.setColorRes(R.color.blue);
            defaultTheme.setSignOutSelector(R.drawable.retangle_red_light_selector);
            return defaultTheme;
        }
    }

    public static int getThemeIndex() {
        // -1: Default theme
        return DataHolder.getInstance().getDataManager().getInt("CURRENT_THEME_INDEX", -1);
    }
}
