/*
 * Null-tolerant text helpers: emptiness and equality checks, the accent-stripping fold (also
 * reached through wrapHtml), a space join with several entry points that all delegate to join, and
 * a fixed format for attachment summaries.
 */
package com.obralix.email2018.util;

import android.text.TextUtils;

import java.text.Normalizer;

/**
 * Small text helpers: emptiness checks, joining, and the accent fold used for contact search.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        // Only null and zero length count as empty. A string of spaces is not empty here, so join
        // keeps it.
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    public static boolean isEqual(String a, String b) {
        // TextUtils.equals treats two nulls as equal, and a null against a non-null as unequal.
        return TextUtils.equals(a, b);
    }

    /**
     * Folds accents away (é → e), so a search matches with or without them.
     */
    public static String normalize(String text) {
        if (text == null) return "";
        // NFD splits an accented letter into its base letter plus combining marks, and \p{M}+
        // removes those marks. A null input gives an empty string rather than null.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
    }

    /**
     * The search filter of the address field: the same fold as normalize.
     */
    public static String wrapHtml(String text) {
        return normalize(text);
    }

    public static String concat(String first, String second) {
        // A null part counts as nothing, so concat(null, "a") gives "a" and not "nulla".
        return (first == null ? "" : first) + (second == null ? "" : second);
    }

    /**
     * Joins the non-empty parts with one space, e.g. "Re:" and "Hello" give "Re: Hello".
     */
    public static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            // Skipping empty and null parts keeps double spaces out, so join("a", null, "", "b")
            // gives "a b".
            if (isEmpty(part)) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(part);
        }
        return sb.toString();
    }

    public static String joinStrings(String[] parts) {
        return join(parts);
    }

    /**
     * Joins the parts into one text, as join does (the default signature line).
     */
    public static String areNotNull(String[] parts) {
        return join(parts);
    }

    /**
     * "2 files (1.5 KB)".
     */
    public static String formatAttachmentSummary(int count, String label, String size) {
        // The label and size are inserted exactly as given; nothing here formats or pluralises
        // them.
        return count + " " + label + " (" + size + ")";
    }
}
