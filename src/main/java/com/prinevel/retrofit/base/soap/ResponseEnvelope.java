/*
 * Body is optional, so a reply without one leaves the public responseBody null, and readers have
 * to check for that.
 */
package com.prinevel.retrofit.base.soap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/* SOAP 1.1 response envelope, read leniently. */
@Root(name = "Envelope", strict = false)
public class ResponseEnvelope {
    @Element(name = "Body", required = false)
    public ResponseBody responseBody;
}
