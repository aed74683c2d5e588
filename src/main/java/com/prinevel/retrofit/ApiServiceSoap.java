/*
 * Declares the single SOAP 1.1 operation, whose body Simple XML writes and reads.
 */
package com.prinevel.retrofit;

import com.prinevel.WebServiceCalls;
import com.prinevel.retrofit.base.soap.RequestEnvelope;
import com.prinevel.retrofit.base.soap.ResponseEnvelope;

import io.reactivex.Single;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/* SOAP operations of the ASMX service. */
public interface ApiServiceSoap {
    /**
     * SOAPAction is the namespace constant followed by the operation name; POST "." sends to the
     * .asmx base URL itself.
     */
    @Headers({"Content-Type: text/xml; charset=utf-8", "SOAPAction: " + WebServiceCalls.wsNAMESPACE + WebServiceCalls.mtdUserLogin})
    @POST(".")
    Single<Response<ResponseEnvelope>> userLogin(@Body RequestEnvelope envelope);
}
