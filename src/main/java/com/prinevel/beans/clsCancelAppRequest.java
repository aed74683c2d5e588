/*
 * Serializable holder of one field, the appointmentId.
 */
package com.prinevel.beans;

import java.io.Serializable;

public class clsCancelAppRequest implements Serializable {
    public long appointmentId;
}
