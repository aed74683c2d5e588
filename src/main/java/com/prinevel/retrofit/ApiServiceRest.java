/*
 * Declares the three JSON POSTs that use the group-cookie scheme. Each yields a Single of the raw
 * Retrofit Response, so both the status code and the body reach the client builder. The @POST
 * paths do not decide the address; the request URL is rebuilt from the apiName given to
 * createServiceRest.
 */
package com.prinevel.retrofit;

import com.prinevel.beans.WSRespOfDetailByAppId;
import com.prinevel.beans.WSRespOfGetMyAppointmentUber;
import com.prinevel.beans.WebServiceResponseOfstringSVC;
import com.prinevel.beans.clsDetailByAppID;
import com.prinevel.beans.clsGetGroupCookie;
import com.prinevel.beans.clsReqUber;
import com.prinevel.retrofit.base.rest.BaseResponse;

import io.reactivex.Single;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/* WCF operations called through Retrofit; RetrofitClient's interceptor sets the final URL. */
public interface ApiServiceRest {
    @POST("GetGroupCookieByBusinessandUser")
    Single<Response<WebServiceResponseOfstringSVC>> getGroupCookieByBusinessAndUser(@Body clsGetGroupCookie request);

    @POST("GetAppointmentForPopup")
    Single<Response<WSRespOfGetMyAppointmentUber>> getAppointmentForPopup(@Body clsReqUber request);

    /**
     * The only one of the three whose reply is wrapped in BaseResponse.
     */
    @POST("GetAppDetailPerRequest")
    Single<Response<BaseResponse<WSRespOfDetailByAppId.ClassObjectEntity>>> getAppDetailPerRequest(@Body clsDetailByAppID request);
}
