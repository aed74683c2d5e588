/*
 * Maps the soap:Body of a reply. Its one mapped child is optional and strict is false, so a Body
 * without UserLoginResponse leaves the getter returning null.
 */
package com.prinevel.retrofit.base.soap;

import com.prinevel.retrofit.base.soap.loginUser.UserLoginResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
public class ResponseBody {
    @Element(name = "UserLoginResponse", required = false)
    private UserLoginResponse userLoginResponse;

    public UserLoginResponse getUserLoginResponse() {
        return userLoginResponse;
    }
}
