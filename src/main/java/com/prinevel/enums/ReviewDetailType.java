package com.prinevel.enums;

/* Normal replaces the local review list; Popup only reports it. */
public enum ReviewDetailType {
    Normal(1), Popup(2);

    public final int Value;

    ReviewDetailType(int value) {
        Value = value;
    }
}
