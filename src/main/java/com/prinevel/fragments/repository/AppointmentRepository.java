/*
 * Turns one appointment-detail request into a WCF call and reports the outcome through the
 * caller's APICallback. It builds the Retrofit service from the caller's cookie request. It hands
 * the unsent Single and the caller's CompositeDisposable to a BaseRetrofitClient builder, then
 * maps that builder's listener onto the callback: success passes on only the reply's classObject,
 * and failure passes on the message. The class keeps no per-call state, so one instance, created
 * when the class loads, serves every caller.
 */
package com.prinevel.fragments.repository;

import com.prinevel.WebServiceCalls;
import com.prinevel.beans.WSRespOfDetailByAppId;
import com.prinevel.beans.clsDetailByAppID;
import com.prinevel.beans.clsGetGroupCookie;
import com.prinevel.retrofit.RetrofitClient;
import com.prinevel.retrofit.base.rest.BaseResponse;
import com.prinevel.retrofit.base.rest.BaseRetrofitClient;
import com.prinevel.retrofit.listener.APICallback;
import com.prinevel.retrofit.listener.BaseRetrofitClientListener;

import io.reactivex.disposables.CompositeDisposable;

/* The web calls about appointments. */
public class AppointmentRepository {
    private static final AppointmentRepository instance = new AppointmentRepository();

    public static AppointmentRepository getInstance() {
        return instance;
    }

    /* Fetches the group cookie first, then the details of the appointments in request. */
    public void callGetAppDetailAPI(CompositeDisposable compositeDisposable, clsGetGroupCookie cookie, clsDetailByAppID request, APICallback<WSRespOfDetailByAppId.ClassObjectEntity> callback) {
        new BaseRetrofitClient.BaseRetrofitBuilder<WSRespOfDetailByAppId.ClassObjectEntity>()
                .setCompositeDisposable(compositeDisposable)
                .setApiName(WebServiceCalls.mtdGetAppDetailPerRequest)
                .setBaseResponse(RetrofitClient.createServiceRest(WebServiceCalls.mtdGetAppDetailPerRequest, cookie).getAppDetailPerRequest(request))
                .setBaseRetrofitClientCallBackListener(new BaseRetrofitClientListener<WSRespOfDetailByAppId.ClassObjectEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<WSRespOfDetailByAppId.ClassObjectEntity> response) {
                        // Only classObject is forwarded; the wrapper's success flag and
                        // errorMessage are not looked at here.
                        callback.onSuccess(response.getClassObject());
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
