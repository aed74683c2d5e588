/*
 * Reply listing appointment popups, each tied to a business by businessID.
 */
package com.prinevel.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class WSRespOfGetMyAppointmentUber implements Serializable {
    public boolean success;
    public String errorMessage;
    /**
     * setReviewPopupForBrandedApp trims this list in place to local businesses and leaves a null
     * list null.
     */
    public ArrayList<WSRespOfGetMyAppointmentUber.AppointmentPopup> objectList;

    public static class AppointmentPopup implements Serializable {
        public long appointmentID;
        public long businessID;
        public String businessName;
        public String serviceName;
        public String startTime;
    }
}
