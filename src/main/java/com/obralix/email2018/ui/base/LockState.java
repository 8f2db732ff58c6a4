package com.obralix.email2018.ui.base;

/**
 * Mutable pair of a lock flag and a timestamp, with no checks on either.
 */
public class LockState {
    public boolean locked;
    public long timestamp;
}
