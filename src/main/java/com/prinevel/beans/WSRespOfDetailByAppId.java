/*
 * Reply with a success flag and error text; the appointments come one level down, in
 * classObject.appointmentList, reusing the AppointmentPopup shape.
 */
package com.prinevel.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class WSRespOfDetailByAppId implements Serializable {
    public boolean success;
    public String errorMessage;
    public ClassObjectEntity classObject;

    /* The details of the requested appointments. */
    public static class ClassObjectEntity implements Serializable {
        public ArrayList<WSRespOfGetMyAppointmentUber.AppointmentPopup> appointmentList;
    }
}
