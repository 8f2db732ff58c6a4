/*
 * Treats text as HTML when it holds anything shaped like an opening, closing or self-closing tag
 * such as <br/>; "a < b" does not match.
 */
package com.obralix.email2018.util;

import java.util.regex.Pattern;

/**
 * Tells HTML mail bodies from plain text.
 */
public class HtmlUtils {
    private static final Pattern TAG = Pattern.compile("</?[a-zA-Z][a-zA-Z0-9]*(\\s[^>]*)?/?>");

    public static boolean isHtml(String text) {
        return text != null && TAG.matcher(text).find();
    }
}
