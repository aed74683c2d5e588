/*
 * Written as the soap:Body content, holding the one UserLogin operation element in the service
 * namespace; userLogin must be set first, because Simple XML's @Element is required by default.
 */
package com.prinevel.retrofit.base.soap;

import com.prinevel.WebServiceCalls;
import com.prinevel.retrofit.base.soap.loginUser.UserLogin;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class RequestBody {
    @Element(name = "UserLogin")
    @Namespace(reference = WebServiceCalls.wsNAMESPACE)
    private UserLogin userLogin;

    public void setUserLogin(UserLogin userLogin) {
        this.userLogin = userLogin;
    }
}
