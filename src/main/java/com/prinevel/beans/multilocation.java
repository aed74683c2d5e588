/*
 * setReviewPopupForBrandedApp gathers businessID from a list of these to filter the popups.
 */
package com.prinevel.beans;

import java.io.Serializable;

public class multilocation implements Serializable {
    public long businessID;
    public String businessName;
}
