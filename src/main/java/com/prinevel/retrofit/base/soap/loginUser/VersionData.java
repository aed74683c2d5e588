/*
 * Maps only MustDownload; because strict is false, any other child is skipped, and an absent
 * MustDownload leaves 0.
 */
package com.prinevel.retrofit.base.soap.loginUser;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "VersionData", strict = false)
public class VersionData {
    /* A MarketAppStatus value. */
    @Element(name = "MustDownload", required = false)
    private int mustDownload;

    public int getMustDownload() {
        return mustDownload;
    }
}
