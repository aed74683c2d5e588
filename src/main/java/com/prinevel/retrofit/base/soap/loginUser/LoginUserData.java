/*
 * Maps the user record of a login reply; Simple XML fills these private fields by reflection. The
 * same fields are what Gson writes and reads when a login result is cached as JSON, so renaming
 * one affects both the XML mapping and the reading of cached rows. Every element is optional: an
 * absent String stays null, an absent number 0 and an absent boolean false, so a UserID of 0 may
 * mean the element was missing.
 */
package com.prinevel.retrofit.base.soap.loginUser;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/* The logged-in user of a login reply; each field is read from the element of its own name. */
@Root(name = "LoginUserData", strict = false)
public class LoginUserData {
    @Element(required = false)
    private String FullName;

    /**
     * UserID and GroupID are long; the other numeric fields are int.
     */
    @Element(required = false)
    private long UserID;

    @Element(required = false)
    private String FirstName;

    @Element(required = false)
    private String LastName;

    @Element(required = false)
    private String EmailId;

    @Element(required = false)
    private String Username;

    @Element(required = false)
    private String Password;

    @Element(required = false)
    private int QuestionId;

    @Element(required = false)
    private String Answer;

    @Element(required = false)
    private String Street;

    @Element(required = false)
    private String StreetNo;

    @Element(required = false)
    private String StateCode;

    @Element(required = false)
    private String StateName;

    @Element(required = false)
    private int StateID;

    @Element(required = false)
    private String City;

    @Element(required = false)
    private String Zip;

    @Element(required = false)
    private String UserType;

    @Element(required = false)
    private int CountryID;

    @Element(required = false)
    private String RequestBookText;

    @Element(required = false)
    private String RequestBookTextForClass;

    /**
     * Boolean getters drop the Is prefix, as in isNotifyByPushNotification, while the element name
     * keeps it. A boolean without the prefix, such as ShowPaymentMethod, gets one added.
     */
    @Element(required = false)
    private boolean IsNotifyByPushNotification;

    /**
     * Begins with a lowercase s, so its getter reads getsCustomMessage.
     */
    @Element(required = false)
    private String sCustomMessage;

    @Element(required = false)
    private boolean IsCellNoRequired;

    @Element(required = false)
    private String Photo;

    @Element(required = false)
    private boolean IsNewCustomer;

    @Element(required = false)
    private boolean IsFirstTimeCustomer;

    @Element(required = false)
    private boolean IsZenSwipeEnabled;

    @Element(required = false)
    private long GroupID;

    @Element(required = false)
    private boolean ShowPaymentMethod;

    /**
     * Getters only, with no setters, so an instance is filled only by Simple XML or Gson.
     */
    public String getFullName() {
        return FullName;
    }

    public long getUserID() {
        return UserID;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getEmailId() {
        return EmailId;
    }

    public String getUsername() {
        return Username;
    }

    public String getPassword() {
        return Password;
    }

    public int getQuestionId() {
        return QuestionId;
    }

    public String getAnswer() {
        return Answer;
    }

    public String getStreet() {
        return Street;
    }

    public String getStreetNo() {
        return StreetNo;
    }

    public String getStateCode() {
        return StateCode;
    }

    public String getStateName() {
        return StateName;
    }

    public int getStateID() {
        return StateID;
    }

    public String getCity() {
        return City;
    }

    public String getZip() {
        return Zip;
    }

    public String getUserType() {
        return UserType;
    }

    public int getCountryID() {
        return CountryID;
    }

    public String getRequestBookText() {
        return RequestBookText;
    }

    public String getRequestBookTextForClass() {
        return RequestBookTextForClass;
    }

    public boolean isNotifyByPushNotification() {
        return IsNotifyByPushNotification;
    }

    public String getsCustomMessage() {
        return sCustomMessage;
    }

    public boolean isCellNoRequired() {
        return IsCellNoRequired;
    }

    public String getPhoto() {
        return Photo;
    }

    public boolean isNewCustomer() {
        return IsNewCustomer;
    }

    public boolean isFirstTimeCustomer() {
        return IsFirstTimeCustomer;
    }

    public boolean isZenSwipeEnabled() {
        return IsZenSwipeEnabled;
    }

    public long getGroupID() {
        return GroupID;
    }

    public boolean isShowPaymentMethod() {
        return ShowPaymentMethod;
    }
}
