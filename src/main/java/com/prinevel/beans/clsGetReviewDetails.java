/*
 * Holds a review ID and the logged-in user ID.
 */
package com.prinevel.beans;

import java.io.Serializable;

public class clsGetReviewDetails implements Serializable {
    public long reviewID;
    public long loggedInUserID;
}
