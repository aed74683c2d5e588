/*
 * Holds the two optional parts of a login result. Each getter returns null when its element is
 * absent, as LoginUserData is for an anonymous login.
 */
package com.prinevel.retrofit.base.soap.loginUser;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LoginObject", strict = false)
public class LoginObject {
    @Element(name = "LoginUserData", required = false)
    private LoginUserData loginUserData;

    @Element(name = "VersionData", required = false)
    private VersionData versionData;

    public LoginUserData getLoginUserData() {
        return loginUserData;
    }

    public VersionData getVersionData() {
        return versionData;
    }
}
