/*
 * Only what a TextView displays changes; the text itself keeps plain hyphens. One lazily created
 * instance is shared.
 */
package com.obralix.email2018.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows hyphens as non-breaking hyphens, so an address such as "mary-ann@x.org" is not wrapped at
 * its hyphen.
 */
public class HyphenTransformation extends ReplacementTransformationMethod {
    private static HyphenTransformation instance;

    public static HyphenTransformation getInstance() {
        if (instance == null) instance = new HyphenTransformation();
        return instance;
    }

    @Override
    protected char[] getOriginal() {
        // Original and replacement characters are paired by index, so '-' maps to the single
        // replacement character.
        return new char[]{'-'};
    }

    @Override
    protected char[] getReplacement() {
        return new char[]{'\u2011'};
    }
}
