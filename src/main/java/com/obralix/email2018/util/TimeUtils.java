/*
 * Converts whole seconds to milliseconds; toMillis is the same conversion under a second name.
 */
package com.obralix.email2018.util;

/**
 * Seconds to milliseconds.
 */
public class TimeUtils {
    public static long secondsToMillis(int seconds) {
        // The 1000L literal makes the product long, so 3,000,000 s gives 3,000,000,000 ms without
        // int overflow.
        return seconds * 1000L;
    }

    public static long toMillis(int seconds) {
        return secondsToMillis(seconds);
    }
}
