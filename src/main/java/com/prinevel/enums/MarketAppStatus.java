/*
 * Value gives each constant's integer code: 0 for no update, 1 for a mandatory one.
 */
package com.prinevel.enums;

/* VersionData.MustDownload values. */
public enum MarketAppStatus {
    NO_UPDATE(0), MANDATORY_UPDATE(1);

    public final int Value;

    MarketAppStatus(int value) {
        Value = value;
    }
}
