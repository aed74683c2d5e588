/*
 * Receives the parsed SOAP reply, or a failure message, from the SOAP client builder.
 */
package com.prinevel.retrofit.base.soap;

public interface BaseRetrofitClientSoapListener<T> {
    void onSuccess(T response);

    void onFail(String errorMessage);
}
