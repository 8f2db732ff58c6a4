/*
 * Two list display modes, each paired with a fixed int through getValue.
 */
package com.obralix.email2018.ui.base;

public enum ListMode {
    MAIL_DETAIL(0),
    LIST_MAIL(1);

    private int value;

    ListMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
