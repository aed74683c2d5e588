/*
 * Holds the logged-in user ID and the business ID.
 */
package com.prinevel.beans;

import java.io.Serializable;

public class clsReview implements Serializable {
    public long loggedInUserID;
    public long businessID;
}
