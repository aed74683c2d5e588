/*
 * Reply holding one appointment, in the same AppointmentPopup shape that the popup lists use.
 */
package com.prinevel.beans;

import java.io.Serializable;

public class WebServiceResponseOfuspGetNextAppointmentForCustomerAppWidget_Result implements Serializable {
    public boolean success;
    public String errorMessage;
    public WSRespOfGetMyAppointmentUber.AppointmentPopup classObject;
}
