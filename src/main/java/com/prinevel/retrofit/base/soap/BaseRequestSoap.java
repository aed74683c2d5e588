/*
 * Holds the fields common to SOAP requests, each written by Simple XML as an optional element
 * named in its annotation. The constructor fills device, version and security code with fixed
 * values and copies the user ID from CommonFunctions.objLoginUser, so that object must exist
 * before any instance is built. businessID stays 0 until setBusinessID is called.
 */
package com.prinevel.retrofit.base.soap;

import com.prinevel.CommonFunctions;

import org.simpleframework.xml.Element;

public class BaseRequestSoap {
    @Element(name = "BusinessID", required = false)
    private long businessID;

    @Element(name = "LoggedInUserID", required = false)
    private long loggedInUserID;

    @Element(name = "Device", required = false)
    private String device;

    @Element(name = "Version", required = false)
    private String version;

    @Element(name = "SecurityCode", required = false)
    private String securityCode;

    public BaseRequestSoap() {
        device = "Android";
        loggedInUserID = CommonFunctions.objLoginUser.UserID;
        securityCode = "YOUR_SECURITY_CODE";
        version = "4.6";
    }

    public long getBusinessID() {
        return businessID;
    }

    public void setBusinessID(long businessID) {
        this.businessID = businessID;
    }

    public long getLoggedInUserID() {
        return loggedInUserID;
    }

    public void setLoggedInUserID(long loggedInUserID) {
        this.loggedInUserID = loggedInUserID;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    /**
     * Both IDs must be positive, so an unset business ID (0) gives false; for example, businessID
     * 0 with loggedInUserID 42 returns false, and 7 with 42 returns true.
     */
    public boolean checkBusinessIDAndLoggedInUserIDExist() {
        return businessID > 0 && loggedInUserID > 0;
    }
}
