package com.obralix.email2018.ui.base;

/**
 * Outcome of a send, posted on the EventBus: whether it was sent, and which screen started it.
 */
public class LockState {
    public boolean sent;
    public long source;
}
