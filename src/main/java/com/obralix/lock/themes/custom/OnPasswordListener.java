package com.obralix.lock.themes.custom;

/**
 * Events of a passcode or pattern entry.
 */
public interface OnPasswordListener {
    /** A finished entry: digits joined with ",", or a pattern as JSON of PatternCell. */
    void onPasswordEntered(String password);

    /** The first key or cell of a new entry. */
    default void onStartInput() {
    }

    /** Each key or cell added: the digit, or the cell index row * 3 + column. */
    default void onInputChanged(int id) {
    }

    /** Not fired by these views: the callers compare the entry themselves. */
    default void onPasswordError(int error) {
    }
}
