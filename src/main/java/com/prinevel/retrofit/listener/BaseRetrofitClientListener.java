/*
 * Receives the whole BaseResponse wrapper, or a failure message, for WCF calls whose reply is
 * wrapped.
 */
package com.prinevel.retrofit.listener;

import com.prinevel.retrofit.base.rest.BaseResponse;

public interface BaseRetrofitClientListener<T> {
    void onSuccess(BaseResponse<T> response);

    void onFail(String errorMessage);
}
