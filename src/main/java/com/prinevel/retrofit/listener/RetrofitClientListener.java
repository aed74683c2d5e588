/*
 * Receives an unwrapped reply of type T, or a failure message, from the WCF client builder.
 */
package com.prinevel.retrofit.listener;

public interface RetrofitClientListener<T> {
    void onSuccess(T response);

    void onFail(String errorMessage);
}
