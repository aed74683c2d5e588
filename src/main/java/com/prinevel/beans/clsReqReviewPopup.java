/*
 * Holds business and logged-in user IDs plus an integer mode.
 */
package com.prinevel.beans;

import java.io.Serializable;

public class clsReqReviewPopup implements Serializable {
    public long businessID;
    public long loggedInUserID;
    public int mode;
}
