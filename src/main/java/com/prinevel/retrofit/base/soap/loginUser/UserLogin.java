package com.prinevel.retrofit.base.soap.loginUser;

import org.simpleframework.xml.Element;

/* The UserLogin operation element of the SOAP body. */
public class UserLogin {
    @Element(name = "objUserLogin")
    private UserLoginRequest userLoginRequest;

    public void setUserLoginRequest(UserLoginRequest userLoginRequest) {
        this.userLoginRequest = userLoginRequest;
    }
}
