/*
 * Starts two of the startup calls and reports each through the caller's APICallback. The login
 * goes as a SOAP envelope through the ASMX service, and its parsed envelope is passed on
 * unchanged. The launch-popup call goes as JSON through the WCF service, and its whole reply is
 * passed on, since that reply type is not wrapped in BaseResponse. Each method hands its unsent
 * Single and the caller's CompositeDisposable to a builder, and both map a failure to onError with
 * the builder's message.
 */
package com.prinevel.fragments.repository;

import com.prinevel.WebServiceCalls;
import com.prinevel.beans.WSRespOfGetMyAppointmentUber;
import com.prinevel.beans.clsGetGroupCookie;
import com.prinevel.beans.clsReqUber;
import com.prinevel.retrofit.RetrofitClient;
import com.prinevel.retrofit.base.rest.BaseRetrofitClient;
import com.prinevel.retrofit.base.soap.BaseRetrofitClientSoap;
import com.prinevel.retrofit.base.soap.BaseRetrofitClientSoapListener;
import com.prinevel.retrofit.base.soap.RequestEnvelope;
import com.prinevel.retrofit.base.soap.ResponseEnvelope;
import com.prinevel.retrofit.listener.APICallback;
import com.prinevel.retrofit.listener.RetrofitClientListener;

import io.reactivex.disposables.CompositeDisposable;

/* The web calls of HomeLoadService's startup work. */
public class HomeLoadRepository {
    private static final HomeLoadRepository instance = new HomeLoadRepository();

    public static HomeLoadRepository getInstance() {
        return instance;
    }

    /**
     * No cookie is involved here: createServiceSoap builds a fresh service with no interceptor, so
     * the request carries only the envelope and the headers declared in ApiServiceSoap.
     */
    public void callUserLoginAPI(CompositeDisposable compositeDisposable, RequestEnvelope envelope, APICallback<ResponseEnvelope> callback) {
        new BaseRetrofitClientSoap.BaseRetrofitBuilder()
                .setCompositeDisposable(compositeDisposable)
                .setApiName(WebServiceCalls.mtdUserLogin)
                .setResponse(RetrofitClient.createServiceSoap().userLogin(envelope))
                .setBaseRetrofitClientCallBackListener(new BaseRetrofitClientSoapListener<ResponseEnvelope>() {
                    @Override
                    public void onSuccess(ResponseEnvelope response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        callback.onError(errorMessage);
                    }
                })
                .build();
    }

    /* Fetches the group cookie first, then the appointments for the launch popup. */
    public void callGetAppointmentForPopup(CompositeDisposable compositeDisposable, clsGetGroupCookie cookie, clsReqUber request, APICallback<WSRespOfGetMyAppointmentUber> callback) {
        // Uses setResponse with a RetrofitClientListener rather than the BaseResponse path of the
        // appointment-detail call, so the listener receives the reply type itself.
        new BaseRetrofitClient.BaseRetrofitBuilder<WSRespOfGetMyAppointmentUber>()
                .setCompositeDisposable(compositeDisposable)
                .setApiName(WebServiceCalls.mtdGetAppointmentForPopup)
                .setResponse(RetrofitClient.createServiceRest(WebServiceCalls.mtdGetAppointmentForPopup, cookie).getAppointmentForPopup(request))
                .setRetrofitClientCallBackListener(new RetrofitClientListener<WSRespOfGetMyAppointmentUber>() {
                    @Override
                    public void onSuccess(WSRespOfGetMyAppointmentUber response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        callback.onError(errorMessage);
                    }
                })
                .setCookie(cookie)
                .build();
    }
}
