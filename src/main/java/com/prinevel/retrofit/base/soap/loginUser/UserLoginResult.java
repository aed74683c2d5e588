package com.prinevel.retrofit.base.soap.loginUser;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/* Read from SOAP and also stored and read back as Gson JSON, so its fields stay plain. */
@Root(name = "UserLoginResult", strict = false)
public class UserLoginResult {
    @Element(name = "LoginObject", required = false)
    private LoginObject loginObject;

    public LoginObject getLoginObject() {
        return loginObject;
    }
}
