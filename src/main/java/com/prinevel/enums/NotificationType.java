/*
 * Has the single constant None, whose Value is 0.
 */
package com.prinevel.enums;

public enum NotificationType {
    None(0);

    public final int Value;

    NotificationType(int value) {
        Value = value;
    }
}
