/*
 * Holds one shared AdRequest, built once when the class loads and reused by every ad load.
 */
package com.obralix.email2018.util;

import com.google.android.gms.ads.AdRequest;

/**
 * The ad request every ad load sends.
 */
public class AdConstants {
    public static final AdRequest adRequest = new AdRequest.Builder().build();
}
