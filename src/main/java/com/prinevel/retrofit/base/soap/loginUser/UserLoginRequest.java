/*
 * Describes the login payload that Simple XML writes under the root element objUserLogin, each
 * field mapped to an optional child element named in its annotation. Callers build it by chaining
 * the setters, each of which stores one value and returns the same instance; only OperationType
 * and isLoginCache can be read back. String fields other than TokenID stay null until set, while
 * the long and boolean fields always hold a value, defaulting to 0 or, for isLoginCache, true.
 * TokenID alone goes through the nested EmptyElementConverter.
 */
package com.prinevel.retrofit.base.soap.loginUser;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;
import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * UserLoginRequest is used to send request for user's login and used to Fill data or send data to WS.
 */
@Root(name = "objUserLogin", strict = false)
public class UserLoginRequest implements Serializable {

    @Element(name = "DeviceID", required = false)
    private String DeviceID;

    /**
     * Starts as the empty string, so a request built without setTokenID reaches the converter with
     * "" and is written as a nil TokenID element rather than one with text.
     */
    @Element(name = "TokenID", required = false)
    @Convert(EmptyElementConverter.class)
    private String TokenID = "";

    @Element(name = "UserName", required = false)
    private String UserName;

    @Element(name = "Password", required = false)
    private String Password;

    @Element(name = "OSVersion", required = false)
    private String OSVersion;

    @Element(name = "SocialUserID", required = false)
    private String SocialUserID;

    @Element(name = "FirstName", required = false)
    private String FirstName;

    @Element(name = "LastName", required = false)
    private String LastName;

    @Element(name = "Email", required = false)
    private String Email;

    @Element(name = "Gender", required = false)
    private String Gender;

    @Element(name = "GoogleImagePath", required = false)
    private String GoogleImagePath;

    /**
     * These five fields repeat those in BaseRequestSoap, but this class does not extend it, so
     * none of that constructor's defaults apply: a caller that never calls setLoggedInUserID sends
     * 0, and Device, Version and SecurityCode stay null.
     */
    @Element(name = "BusinessID", required = false)
    private long BusinessID;

    @Element(name = "LoggedInUserID", required = false)
    private long LoggedInUserID;

    @Element(name = "Device", required = false)
    private String Device;

    @Element(name = "Version", required = false)
    private String Version;

    @Element(name = "SecurityCode", required = false)
    private String SecurityCode;

    @Element(name = "CountryId", required = false)
    private long CountryId;

    @Element(name = "OperationType", required = false)
    private long OperationType;

    /**
     * Unlike the other primitive fields this one defaults to true, so a request carries
     * isLoginCache true unless setLoginCache(false) is called.
     */
    @Element(name = "isLoginCache", required = false)
    private boolean isLoginCache = true;

    /**
     * The setters store these numbers as given, with no range check; without a setter call they
     * stay 0.
     */
    @Element(name = "LoginType", required = false)
    private long LoginType;

    @Element(name = "NotificationMode", required = false)
    private long NotificationMode;

    @Element(name = "ssoId", required = false)
    private String ssoId;

    public UserLoginRequest setDeviceID(String deviceID) {
        DeviceID = deviceID;
        return this;
    }

    /**
     * Replaces the "" default; passing an empty string again still yields the nil element.
     */
    public UserLoginRequest setTokenID(String tokenID) {
        TokenID = tokenID;
        return this;
    }

    public UserLoginRequest setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
        return this;
    }

    public UserLoginRequest setUserName(String userName) {
        UserName = userName;
        return this;
    }

    public UserLoginRequest setPassword(String password) {
        Password = password;
        return this;
    }

    public UserLoginRequest setSSOId(String ssoId) {
        this.ssoId = ssoId;
        return this;
    }

    public UserLoginRequest setFirstName(String firstName) {
        FirstName = firstName;
        return this;
    }

    public UserLoginRequest setLastName(String lastName) {
        LastName = lastName;
        return this;
    }

    public UserLoginRequest setEmail(String email) {
        Email = email;
        return this;
    }

    public UserLoginRequest setGender(String gender) {
        Gender = gender;
        return this;
    }

    public UserLoginRequest setGoogleImagePath(String googleImagePath) {
        GoogleImagePath = googleImagePath;
        return this;
    }

    public UserLoginRequest setSocialUserID(String socialUserID) {
        SocialUserID = socialUserID;
        return this;
    }

    public UserLoginRequest setLoginType(long loginType) {
        LoginType = loginType;
        return this;
    }

    public UserLoginRequest setNotificationMode(long notificationMode) {
        NotificationMode = notificationMode;
        return this;
    }

    public UserLoginRequest setBusinessID(long businessID) {
        BusinessID = businessID;
        return this;
    }

    public UserLoginRequest setLoggedInUserID(long loggedInUserID) {
        LoggedInUserID = loggedInUserID;
        return this;
    }

    public UserLoginRequest setDevice(String device) {
        Device = device;
        return this;
    }

    public UserLoginRequest setVersion(String version) {
        Version = version;
        return this;
    }

    public UserLoginRequest setSecurityCode(String securityCode) {
        SecurityCode = securityCode;
        return this;
    }

    public UserLoginRequest setCountryId(long countryId) {
        CountryId = countryId;
        return this;
    }

    public long getOperationType() {
        return OperationType;
    }

    public UserLoginRequest setOperationType(long operationType) {
        OperationType = operationType;
        return this;
    }

    public boolean isLoginCache() {
        return isLoginCache;
    }

    public UserLoginRequest setLoginCache(boolean loginCache) {
        isLoginCache = loginCache;
        return this;
    }

    /* Writes an empty or null value as an element with xsi:nil="true" */
    public static class EmptyElementConverter implements Converter<String> {

        @Override
        public String read(InputNode nd) throws Exception {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        /**
         * Only the element's text or its attribute is set here; the element name comes from the
         * field's annotation, so "abc" becomes <TokenID>abc</TokenID> and "" becomes <TokenID
         * xsi:nil="true"/>.
         */
        @Override
        public void write(OutputNode nd, String string) throws Exception {
            if (string != null && !string.isEmpty()) {
                nd.setValue(string);
            } else {
                nd.setAttribute("xsi:nil", "true");
            }
        }
    }
}
