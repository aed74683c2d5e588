package com.prinevel.enums;

/* NOLOGIN: an anonymous session refresh; LOGIN: a user's login. */
public enum LoginOperationType {
    NOLOGIN(0), LOGIN(1);

    public final int Value;

    LoginOperationType(int value) {
        Value = value;
    }
}
