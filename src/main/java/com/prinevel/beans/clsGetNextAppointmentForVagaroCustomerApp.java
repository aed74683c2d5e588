/*
 * Holds the business ID and the logged-in user ID.
 */
package com.prinevel.beans;

import java.io.Serializable;

public class clsGetNextAppointmentForVagaroCustomerApp implements Serializable {
    public long businessID;
    public long loggedInUserID;
}
