/*
 * Value gives each transport's integer code, numbered 1 to 4.
 */
package com.prinevel.enums;

/* Transports of WebServiceCalls.okHTTPRequest. */
public enum OkHttpType {
    WCF(1), HTTP(2), SOAP(3), UBER(4);

    public final int Value;

    OkHttpType(int value) {
        Value = value;
    }
}
