/*
 * Pairs a business and a logged-in user with the appointments, held as one string.
 */
package com.prinevel.beans;

import java.io.Serializable;

public class clsDetailByAppID implements Serializable {
    public long businessID;
    public long loggedInUserID;
    public String appointments;
}
