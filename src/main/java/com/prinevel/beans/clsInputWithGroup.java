/*
 * Holds the logged-in user ID with version, device and securityCode strings.
 */
package com.prinevel.beans;

import java.io.Serializable;

public class clsInputWithGroup implements Serializable {
    public long loggedInUserID;
    public String version;
    public String device;
    public String securityCode;
}
