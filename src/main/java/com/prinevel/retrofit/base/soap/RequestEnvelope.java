/*
 * Is the root that Simple XML writes for the login request: soap:Envelope, with the soap prefix
 * bound to the SOAP 1.1 namespace, xsd declared beside xsi, and RequestBody written inside it as
 * soap:Body.
 */
package com.prinevel.retrofit.base.soap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/* SOAP 1.1 request envelope; declares xsi for the xsi:nil that UserLoginRequest writes. */
@Root(name = "Envelope")
@Namespace(prefix = "soap", reference = RequestEnvelope.SOAP)
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema")
})
public class RequestEnvelope {
    // Used by both the class annotation and the Body field, so the two share one namespace string.
    static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

    @Element(name = "Body")
    @Namespace(prefix = "soap", reference = SOAP)
    private RequestBody body;

    public RequestEnvelope(RequestBody body) {
        this.body = body;
    }
}
