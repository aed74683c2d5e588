/*
 * Plain serializable field bag; CommonFunctions keeps one shared instance in objLoginUser, created
 * empty, so its fields stay null, 0 or false until filled.
 */
package com.prinevel.beans;

import java.io.Serializable;

public class LoginUser implements Serializable {
    public String FullName;
    /**
     * saveLoggedInUserID writes this to preferences as is, so an unset user stores 0.
     */
    public long UserID;
    public String FirstName;
    public String LastName;
    public String EmailId;
    public String Username;
    public String Password;
    public String ssoId;
    public int QuestionId;
    public String Answer;
    public String Street;
    public String StreetNo;
    public String StateCode;
    public String StateName;
    public int StateID;
    public String City;
    public String Zip;
    public int UserType;
    public int CountryID;
    public String RequestBookText;
    public String RequestBookTextForClass;
    public boolean IsNotifyByPushNotification;
    public String sCustomMessage;
    public boolean IsCellNoRequired;
    public String Photo;
    public boolean IsNewCustomer;
    public boolean IsFirstTimeCustomer;
    public boolean IsZenSwipeEnabled;
    public long GroupID;
    public boolean ShowPaymentMethod;
}
