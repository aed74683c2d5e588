package com.prinevel.enums;

/* What a CacheLoginRealm record holds. */
public enum CacheTabType {
    CACHE_LOGIN(1), CACHE_BUSINESS_DETAILS(2);

    public final int Value;

    CacheTabType(int value) {
        Value = value;
    }
}
