/*
 * Holds a business ID, a logged-in user ID and an integer type.
 */
package com.prinevel.beans;

import java.io.Serializable;

public class clsGetGroupCookie implements Serializable {
    public long businessID;
    public long loggedInUserID;
    public int type;
}
