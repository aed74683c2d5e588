/*
 * Maps the UserLoginResponse child of the reply Body. Its UserLoginResult is optional, so
 * getUserLoginResult returns null when it is missing.
 */
package com.prinevel.retrofit.base.soap.loginUser;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "UserLoginResponse", strict = false)
public class UserLoginResponse {
    @Element(name = "UserLoginResult", required = false)
    private UserLoginResult userLoginResult;

    public UserLoginResult getUserLoginResult() {
        return userLoginResult;
    }
}
