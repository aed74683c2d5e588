/*
 * Value gives each constant's integer code: None is 0 and Appointment is 1.
 */
package com.prinevel.enums;

public enum EventType {
    None(0), Appointment(1);

    public final int Value;

    EventType(int value) {
        Value = value;
    }
}
