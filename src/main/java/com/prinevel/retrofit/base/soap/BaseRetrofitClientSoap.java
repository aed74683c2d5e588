package com.prinevel.retrofit.base.soap;

import android.text.TextUtils;
import android.util.Log;

import com.prinevel.AppLogs;
import com.prinevel.CommonFunctions;
import com.prinevel.PrineVelApplication;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Headers;

import retrofit2.Response;

/**
 * Runs one SOAP call. It subscribes the given Single on an IO thread, delivers on the main thread
 * and reports to the listener. Instances come only from BaseRetrofitBuilder.build(), which starts
 * the call at once.
 */
public class BaseRetrofitClientSoap {

    private static final String TAG = "BaseRetrofitClientSoap";

    /*
     * mCompositeDisposable - Maintain all calls
     * */
    private CompositeDisposable mCompositeDisposable;

    /*
     * BaseRetrofitClientSoapListener - Get response in calling class with this listener
     * */
    private BaseRetrofitClientSoapListener<ResponseEnvelope> mBaseRetrofitClientCallBackListener;

    private String mApiName;

    /**
     * Set when the object is constructed. build() calls callAPI straight after, so the logged time
     * covers the request from that point.
     */
    long apiCallStartTime = System.nanoTime();
    long apiCallTakenTime;
    /**
     * Invalid-token responses seen by this client: three retries, then the failure is reported.
     */
    private int retryCount = 0;

    /*
     * mResponse which is used for API Call
     * */
    private Single<Response<ResponseEnvelope>> mResponse;

    private BaseRetrofitClientSoap(BaseRetrofitBuilder baseRetrofitBuilder) {

        this.mCompositeDisposable = baseRetrofitBuilder.mCompositeDisposable;
        this.mApiName = baseRetrofitBuilder.mApiName;
        this.mResponse = baseRetrofitBuilder.mResponse;
        this.mBaseRetrofitClientCallBackListener = baseRetrofitBuilder.mBaseRetrofitClientCallBackListener;
    }

    /*
     * Check the status code from header and do according to that.
     * */
    private String checkAPIStatusCode(Response<ResponseEnvelope> response) {

        // Returns null when a token retry was started. Otherwise "" unless the code is in
        // iFailResponseCode and a warning header is present. In that case it returns "Restart|"
        // plus the warning. The caller sends the generic text for "".
        String reStartMessage = "";

        try {
            Headers responseHeaders = response.headers();

            String warning = "";

            if (responseHeaders.get("warning") != null) {
                try {
                    warning = responseHeaders.get("warning");
                } catch (NumberFormatException ignored) {
                }
            }

            String sFbLogUserId = "";
            // The UID suffix is added only when a user is logged in.
            if (CommonFunctions.objLoginUser.UserID > 0) {
                sFbLogUserId = ":: UID : " + CommonFunctions.objLoginUser.UserID;
            }

            PrineVelApplication.sendFBAnalytics("ws_failed", "4.6",
                    "Method : " + mApiName + " \n" +
                            "ResponseCode : " + response.code() + " #"  +
                            " ResponseMessage " + warning + sFbLogUserId, null, false);

            /* Invalid token codes: call the API again */
            if (CommonFunctions.contains(CommonFunctions.iInvalidTokenCode, response.code())) {
                retryCount = retryCount + 1;
                if (retryCount > 3) {
                    return "Something went Wrong!";
                }
                // Resubscribes the same Single and adds another disposable. The retry's result
                // reaches the same listener, so this attempt reports nothing.
                callAPI();
                return null;
            }

            /* Restart API Point */
            if (CommonFunctions.contains(CommonFunctions.iFailResponseCode, response.code()) &&
                    warning.length() > 0) {
                reStartMessage = "Restart|" + warning;
            }
        } catch (Exception exception) {

            // Any exception while reading headers or reporting is logged with its stack trace, and
            // the method returns "".
            PrineVelApplication.sendFBAnalytics("ws_failed", "4.6",
                    "Method : " + mApiName + " \n" +
                            CommonFunctions.GetStackTraceOnly(exception), null, true);
        }
        return reStartMessage;
    }

    /**
     * call rx java  with retrofit API
     */
    public void callAPI() {

        // Adding to the caller's CompositeDisposable lets the caller cancel the request and stop
        // callbacks by clearing it.
        mCompositeDisposable.add(mResponse
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Response<ResponseEnvelope>>() {
                    @Override
                    public void onSuccess(Response<ResponseEnvelope> responseBaseResponse) {

                        apiCallTakenTime = CommonFunctions.getDiffString(apiCallStartTime);

                        // Without a listener the response is dropped: no timing log, no analytics,
                        // no retry.
                        if (mBaseRetrofitClientCallBackListener != null) {

                            AppLogs.i("WSTime", "TimeTaken - SOAP - " + mApiName + " - " + apiCallTakenTime + " ms");

                            PrineVelApplication.sendFBAnalytics("ws_calls", "4.6", mApiName, "" + apiCallTakenTime, false);

                            if (responseBaseResponse != null) {
                                if (responseBaseResponse.isSuccessful()) {
                                    if (responseBaseResponse.body() != null) {
                                        mBaseRetrofitClientCallBackListener.onSuccess(responseBaseResponse.body());
                                    } else {
                                        // A successful status with a null body is still reported
                                        // as a generic failure.
                                        mBaseRetrofitClientCallBackListener.onFail("Something Went Wrong. Please try again.");
                                    }

                                } else {
                                    /*
                                     * Response is not successful and check status code to whether show message or not.
                                     * */
                                    String errorMessage = checkAPIStatusCode(responseBaseResponse);
                                    // A non-successful response reaches the listener unless a
                                    // token retry was started, which reports instead.
                                    if (errorMessage != null) {
                                        mBaseRetrofitClientCallBackListener.onFail(TextUtils.isEmpty(errorMessage) ? "Something Went Wrong. Please try again." : errorMessage);
                                    }
                                }

                            } else {
                                AppLogs.i(TAG, "onSuccess: responseBaseResponse == null");
                            }
                        } else {
                            Log.e(TAG, "onSuccess: mRetrofitBaseClientCallBackListener == null");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Log.e(TAG, "onError: " + e.getMessage());

                        if (mBaseRetrofitClientCallBackListener != null) {
                            // Network and conversion errors all map to the same generic message.
                            // The cause is only logged.
                            mBaseRetrofitClientCallBackListener.onFail("Something Went Wrong. Please try again.");
                        }
                    }
                })
        );
    }

    /*
     * This class is builder class for BaseRetrofitClientSoap and take required parameter to call API.
     * */
    public static final class BaseRetrofitBuilder {
        private CompositeDisposable mCompositeDisposable;
        private String mApiName;
        private Single<Response<ResponseEnvelope>> mResponse;
        private BaseRetrofitClientSoapListener<ResponseEnvelope> mBaseRetrofitClientCallBackListener;

        public BaseRetrofitBuilder setCompositeDisposable(CompositeDisposable mCompositeDisposable) {
            this.mCompositeDisposable = mCompositeDisposable;
            return this;
        }

        public BaseRetrofitBuilder setApiName(String mApiName) {
            this.mApiName = mApiName;
            return this;
        }

        public BaseRetrofitBuilder setResponse(Single<Response<ResponseEnvelope>> mResponse) {
            this.mResponse = mResponse;
            return this;
        }

        public BaseRetrofitBuilder setBaseRetrofitClientCallBackListener(
                BaseRetrofitClientSoapListener<ResponseEnvelope> mBaseRetrofitClientCallBackListener) {
            this.mBaseRetrofitClientCallBackListener = mBaseRetrofitClientCallBackListener;
            return this;
        }

        /**
         * setCompositeDisposable and setResponse must be called first, or callAPI dereferences
         * null. Nothing is returned, so the call can only be cancelled through the supplied
         * CompositeDisposable.
         */
        public void build() {
            BaseRetrofitClientSoap baseRetrofitClient = new BaseRetrofitClientSoap(this);
            baseRetrofitClient.callAPI();
        }
    }
}
