/*
 * Lets a fragment intercept back presses; returning true means it handled the press.
 */
package com.obralix.email2018.passcode.setup;

public interface BackPressHandler {
    boolean consumeBackPress();
}
