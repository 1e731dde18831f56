/*
 * Maps each state to the integer sent with events, NOT_AGREED 0 and AGREED 1, read through
 * getValue rather than ordinal.
 */
package com.xiaomi.onetrack.util;

/** Whether the user agreed to the privacy policy, as sent with each event. */
public enum PrivacyState {
    NOT_AGREED(0),
    AGREED(1);

    private final int value;

    PrivacyState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
