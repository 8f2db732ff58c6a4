/*
 * Names the two kinds of pending action and the number each is stored under.
 */
package com.obralix.email2018.data.model;

/** Kind of a pending server action: MASK sets flags, MOVE moves to another folder. */
public enum ActionType {
    MASK(1), MOVE(2);

    /**
     * Kept in the action column of EmailAction, so 1 and 2 must stay stable for rows already
     * saved.
     */
    private final int value;

    ActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
