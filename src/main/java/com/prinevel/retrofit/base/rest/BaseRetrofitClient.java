/*
 * Runs one Retrofit request through RxJava and reports its outcome to a listener, with token
 * retries and failure text taken from a warning header. A builder gathers the disposable
 * container, an API name, either a plain Single or one whose body wraps a BaseResponse, the
 * matching listener and an optional group-cookie request; build() creates the client and starts
 * the request at once. Each request runs on the io scheduler, delivers on the Android main thread,
 * and adds its observer to the shared CompositeDisposable. Non-2xx responses pass through
 * checkAPIStatusCode or checkBaseHeaderData, which send analytics and, on an invalid-token code,
 * subscribe to the same Single again while the per-client retryCount allows. The cookie variants
 * first store a fetched group cookie in the static CommonFunctions.COOKIE and only then subscribe
 * to the main request.
 */
package com.prinevel.retrofit.base.rest;

import android.text.TextUtils;

import com.prinevel.AppLogs;
import com.prinevel.CommonFunctions;
import com.prinevel.PrineVelApplication;
import com.prinevel.beans.WebServiceResponseOfstringSVC;
import com.prinevel.beans.clsGetGroupCookie;
import com.prinevel.retrofit.RetrofitClient;
import com.prinevel.retrofit.listener.BaseRetrofitClientListener;
import com.prinevel.retrofit.listener.RetrofitClientListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Headers;

/**
 * @Title: BaseRetrofitClient
 * @Package com.prinevel.retrofit.base.rest
 * @Description: Base class to make all the retrofit client calls.
 */
public class BaseRetrofitClient<Response> {

    /**
     * Log tag for the AppLogs lines that report null listeners, null results and observer errors.
     */
    private static final String TAG = "BaseRetrofitClient";

    /**
     * Owned by the caller; every subscription, retries included, is added to it, so disposing it
     * disposes the pending observers and none of their callbacks run afterwards.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * In this class it serves only as a label in timing logs and analytics events.
     */
    private String mApiName;

    /**
     * Response here is the class's type parameter, the payload type, which is why Retrofit's own
     * Response is always written out in full. A Retrofit Single makes a fresh request on each
     * subscription, which is what lets a token retry subscribe to this same field again.
     */
    private Single<retrofit2.Response<Response>> mResponse;
    /**
     * Receives results on the plain paths; build() takes those paths only when the base listener
     * is null.
     */
    private RetrofitClientListener<Response> mRetrofitClientCallBackListener;

    /**
     * Request whose body wraps the payload in a BaseResponse carrying its own success flag and
     * error message; used by callBaseAPI and callBaseAPIWithCookie.
     */
    private Single<retrofit2.Response<BaseResponse<Response>>> mBaseResponse;
    /**
     * When non-null at build time this listener alone selects the BaseResponse paths, whatever
     * mResponse holds.
     */
    private BaseRetrofitClientListener<Response> mBaseRetrofitClientCallBackListener;

    /**
     * Request object for the group-cookie call, passed both to createServiceRest and as the
     * request argument; non-null at build time selects a cookie variant.
     */
    private clsGetGroupCookie mCookie;

    /**
     * Set once when the client is constructed and never reset, so the time logged for a retried
     * request covers every attempt since build(), not just the last one.
     */
    long apiCallStartTime = System.nanoTime();
    /**
     * Each onSuccess overwrites this before logging it, and checkBaseHeaderData then reads the
     * value its caller has just stored.
     */
    long apiCallTakenTime = CommonFunctions.getDiffString(apiCallStartTime);

    public static long trackUserTime = 2000;
    /**
     * One counter per client, which its token retries keep using. It grows on every
     * non-successful response, whatever the code. For an invalid-token code the values run 1, 2
     * and 3 (each retries) and then 4 (gives up): three retries and four attempts in all.
     */
    private int retryCount = 0;

    /**
     * Copies the builder's fields as they are, without any checks; only build() calls it, and
     * build() starts a request straight after.
     */
    private BaseRetrofitClient(BaseRetrofitBuilder<Response> builder) {
        this.mCompositeDisposable = builder.mCompositeDisposable;
        this.mApiName = builder.mApiName;

        this.mResponse = builder.mResponse;
        this.mRetrofitClientCallBackListener = builder.mRetrofitClientCallBackListener;

        this.mBaseResponse = builder.mBaseResponse;
        this.mBaseRetrofitClientCallBackListener = builder.mBaseRetrofitClientCallBackListener;

        this.mCookie = builder.cookie;
    }

    /**
     * Subscribes to mBaseResponse and reports through the base listener; checkBaseHeaderData also
     * calls it for a token retry. A null mCompositeDisposable or mBaseResponse makes this throw
     * NullPointerException instead of reaching the listener.
     */
    public void callBaseAPI() {
        mCompositeDisposable.add(mBaseResponse
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<retrofit2.Response<BaseResponse<Response>>>() {
                    @SuppressWarnings("ConstantConditions")
                    @Override
                    public void onSuccess(retrofit2.Response<BaseResponse<Response>> response) {
                        apiCallTakenTime = CommonFunctions.getDiffString(apiCallStartTime);
                        AppLogs.i("WSTime", "TimeTaken - okHTTPRequest WCF - " + mApiName + " - " + apiCallTakenTime + " ms");
                        // With no listener the response is only logged: checkBaseHeaderData sits
                        // inside this branch, so no analytics, retryCount change or retry happens.
                        if (mBaseRetrofitClientCallBackListener != null) {
                            // checkBaseHeaderData may mark the body as failed and set its message,
                            // so the checks below must run on its result, not on the raw response.
                            // A null result means a token retry took over or it caught an exception.
                            retrofit2.Response<BaseResponse<Response>> responseBaseResponse = checkBaseHeaderData(response);
                            if (responseBaseResponse != null) {
                                BaseResponse<Response> baseResponse = responseBaseResponse.body();
                                if (baseResponse != null) {
                                    // A body built by checkBaseHeaderData comes from
                                    // Response.success, so isSuccessful() is true here and a
                                    // failure marked there lands in the isSuccess() false branch
                                    // below.
                                    if (responseBaseResponse.isSuccessful()) {
                                        if (baseResponse.isSuccess()) {
                                            mBaseRetrofitClientCallBackListener.onSuccess(baseResponse);
                                        } else {
                                            // A message such as a "Restart|" string is passed on
                                            // unchanged, prefix included.
                                            if (!TextUtils.isEmpty(baseResponse.getErrorMessage())) {
                                                mBaseRetrofitClientCallBackListener.onFail(baseResponse.getErrorMessage());
                                            } else {
                                                mBaseRetrofitClientCallBackListener.onFail("Something Went Wrong. Please try again.");
                                            }
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(baseResponse.getErrorMessage())) {
                                            mBaseRetrofitClientCallBackListener.onFail(baseResponse.getErrorMessage());
                                        } else {
                                            mBaseRetrofitClientCallBackListener.onFail("Something Went Wrong. Please try again.");
                                        }
                                    }
                                } else {
                                    // Reached when checkBaseHeaderData returned a non-2xx response
                                    // unchanged, since Retrofit leaves such a body null, or when a
                                    // 2xx response had no body.
                                    mBaseRetrofitClientCallBackListener.onFail("Something Went Wrong. Please try again.");
                                }
                            } else {
                                AppLogs.i(TAG, "onSuccess: responseBaseResponse == null");
                            }
                        } else {
                            AppLogs.i(TAG, "onSuccess: mRetrofitBaseClientCallBackListener == null");
                        }
                    }

                    // Network and conversion errors arrive here without passing
                    // checkBaseHeaderData, so they neither count toward retryCount nor start a
                    // retry.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        AppLogs.e(TAG, "onError: " + e.getMessage());
                        if (mBaseRetrofitClientCallBackListener != null) {
                            mBaseRetrofitClientCallBackListener.onFail("Something Went Wrong. Please try again.");
                        } else {
                            AppLogs.i(TAG, "onError: mRetrofitBaseClientCallBackListener == null");
                        }
                    }
                }));
    }

    /**
     * A 2xx response with a body reaches onSuccess. A non-2xx response reaches onFail, with the
     * generic text for a code with no matching rule. When a token retry was started, nothing is
     * delivered for that response; the retry delivers instead.
     */
    public void callAPI() {
        // Same scheduling as callBaseAPI; a null mCompositeDisposable or mResponse throws
        // NullPointerException here.
        mCompositeDisposable.add(mResponse
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<retrofit2.Response<Response>>() {
                    @Override
                    public void onSuccess(retrofit2.Response<Response> response) {
                        apiCallTakenTime = CommonFunctions.getDiffString(apiCallStartTime);
                        AppLogs.i("WSTime", "TimeTaken - okHTTPRequest WCF - " + mApiName + " - " + apiCallTakenTime + " ms");
                        // Sent for every response that arrives, successful or not; on the base
                        // paths the ws_calls event is sent from checkBaseHeaderData and only for
                        // 2xx responses.
                        PrineVelApplication.sendFBAnalytics("ws_calls", "4.6", mApiName, "" + apiCallTakenTime, false);
                        // With no listener nothing else happens for the response: no status check,
                        // no retryCount change and no log line.
                        if (mRetrofitClientCallBackListener != null) {
                            if (response != null) {
                                if (response.isSuccessful()) {
                                    // Retrofit gives a null body for 204 and 205 responses, so
                                    // those reach onFail rather than onSuccess.
                                    if (response.body() != null) {
                                        mRetrofitClientCallBackListener.onSuccess(response.body());
                                    } else {
                                        mRetrofitClientCallBackListener.onFail("Something Went Wrong. Please try again.");
                                    }
                                } else {
                                    String errorMessage = checkAPIStatusCode(response);
                                    // A null result means a retry already started, so the listener
                                    // is not called.
                                    if (errorMessage != null) {
                                        // The common empty result becomes the generic text, while
                                        // a "Restart|" string or the fixed token message reaches
                                        // the listener unchanged.
                                        mRetrofitClientCallBackListener.onFail(TextUtils.isEmpty(errorMessage) ? "Something Went Wrong. Please try again." : errorMessage);
                                    }
                                }
                            } else {
                                AppLogs.i(TAG, "onSuccess: response == null");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // As in callBaseAPI, errors skip checkAPIStatusCode, so they never count
                        // toward retryCount or retry.
                        AppLogs.e(TAG, "onError: " + e.getMessage());
                        if (mRetrofitClientCallBackListener != null) {
                            mRetrofitClientCallBackListener.onFail("Something Went Wrong. Please try again.");
                        } else {
                            AppLogs.i(TAG, "onError: mRetrofitClientCallBackListener == null");
                        }
                    }
                }));
    }

    /**
     * Fetches a group cookie first, then handles mBaseResponse exactly as callBaseAPI does. A
     * token retry from checkBaseHeaderData calls callBaseAPI, which subscribes to mBaseResponse
     * alone, so the cookie is not fetched again and CommonFunctions.COOKIE keeps the value set
     * here.
     */
    public void callBaseAPIWithCookie() {
        Single<retrofit2.Response<WebServiceResponseOfstringSVC>> callGetGroupCookie = RetrofitClient
                .createServiceRest("GetGroupCookieByBusinessandUser", mCookie)
                .getGroupCookieByBusinessAndUser(mCookie);

        // If the cookie request itself errors, flatMap never runs, mBaseResponse is not
        // subscribed, and onError reports the generic text.
        mCompositeDisposable.add(callGetGroupCookie
                .flatMap(response -> {
                    // Runs upstream of observeOn, so not on the main thread. A response without a
                    // body, which includes any non-2xx one, sets the static COOKIE to "" instead
                    // of keeping its previous value.
                    if (response != null && response.body() != null) {
                        AppLogs.e("apply", "apply: " + response.body().strObject);
                        CommonFunctions.COOKIE = response.body().strObject;
                    } else {
                        CommonFunctions.COOKIE = "";
                    }
                    // mBaseResponse is subscribed only after COOKIE has been written.
                    return mBaseResponse;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<retrofit2.Response<BaseResponse<Response>>>() {
                    @SuppressWarnings("ConstantConditions")
                    @Override
                    public void onSuccess(retrofit2.Response<BaseResponse<Response>> response) {
                        apiCallTakenTime = CommonFunctions.getDiffString(apiCallStartTime);
                        AppLogs.i("WSTime", "TimeTaken - okHTTPRequest WCF - " + mApiName + " - " + apiCallTakenTime + " ms");
                        if (mBaseRetrofitClientCallBackListener != null) {
                            // From here on the handling matches callBaseAPI, including a null
                            // result after a retry or a caught exception.
                            retrofit2.Response<BaseResponse<Response>> responseBaseResponse = checkBaseHeaderData(response);
                            if (responseBaseResponse != null) {
                                BaseResponse<Response> baseResponse = responseBaseResponse.body();
                                if (baseResponse != null) {
                                    if (responseBaseResponse.isSuccessful()) {
                                        if (baseResponse.isSuccess()) {
                                            mBaseRetrofitClientCallBackListener.onSuccess(baseResponse);
                                        } else {
                                            if (!TextUtils.isEmpty(baseResponse.getErrorMessage())) {
                                                mBaseRetrofitClientCallBackListener.onFail(baseResponse.getErrorMessage());
                                            } else {
                                                mBaseRetrofitClientCallBackListener.onFail("Something Went Wrong. Please try again.");
                                            }
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(baseResponse.getErrorMessage())) {
                                            mBaseRetrofitClientCallBackListener.onFail(baseResponse.getErrorMessage());
                                        } else {
                                            mBaseRetrofitClientCallBackListener.onFail("Something Went Wrong. Please try again.");
                                        }
                                    }
                                } else {
                                    mBaseRetrofitClientCallBackListener.onFail("Something Went Wrong. Please try again.");
                                }
                            } else {
                                AppLogs.i(TAG, "onSuccess: responseBaseResponse == null");
                            }
                        } else {
                            AppLogs.i(TAG, "onSuccess: mRetrofitBaseClientCallBackListener == null");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        AppLogs.e(TAG, "onError: " + e.getMessage());
                        if (mBaseRetrofitClientCallBackListener != null) {
                            mBaseRetrofitClientCallBackListener.onFail("Something Went Wrong. Please try again.");
                        } else {
                            AppLogs.i(TAG, "onError: mRetrofitBaseClientCallBackListener == null");
                        }
                    }
                }));
    }

    /**
     * Cookie-first form of callAPI; its token retry in checkAPIStatusCode calls callAPI, which
     * skips the cookie request.
     */
    public void callAPIWithCookie() {
        Single<retrofit2.Response<WebServiceResponseOfstringSVC>> callGetGroupCookie = RetrofitClient
                .createServiceRest("GetGroupCookieByBusinessandUser", mCookie)
                .getGroupCookieByBusinessAndUser(mCookie);

        // An error from the cookie request goes straight to onError and reports the generic text;
        // mResponse is never subscribed.
        mCompositeDisposable.add(callGetGroupCookie
                .flatMap(response -> {
                    // Same rule as the base variant: without a body, COOKIE becomes "".
                    if (response != null && response.body() != null) {
                        WebServiceResponseOfstringSVC groupCookie = response.body();
                        AppLogs.e("apply", "apply: " + groupCookie.strObject);
                        CommonFunctions.COOKIE = groupCookie.strObject;
                    } else {
                        CommonFunctions.COOKIE = "";
                    }
                    return mResponse;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<retrofit2.Response<Response>>() {
                    @Override
                    public void onSuccess(retrofit2.Response<Response> response) {
                        apiCallTakenTime = CommonFunctions.getDiffString(apiCallStartTime);
                        AppLogs.i("WSTime", "TimeTaken - okHTTPRequest WCF - " + mApiName + " - " + apiCallTakenTime + " ms");
                        // As in callAPI, the ws_calls event goes out for any response before its
                        // status is checked.
                        PrineVelApplication.sendFBAnalytics("ws_calls", "4.6", mApiName, "" + apiCallTakenTime, false);
                        if (mRetrofitClientCallBackListener != null) {
                            if (response != null) {
                                if (response.isSuccessful()) {
                                    if (response.body() != null) {
                                        mRetrofitClientCallBackListener.onSuccess(response.body());
                                    } else {
                                        mRetrofitClientCallBackListener.onFail("Something Went Wrong. Please try again.");
                                    }
                                } else {
                                    // Same rules as callAPI: null means a retry is already
                                    // running, and "" becomes the generic text.
                                    String errorMessage = checkAPIStatusCode(response);
                                    if (errorMessage != null) {
                                        mRetrofitClientCallBackListener.onFail(TextUtils.isEmpty(errorMessage) ? "Something Went Wrong. Please try again." : errorMessage);
                                    }
                                }
                            } else {
                                AppLogs.i(TAG, "onSuccess: response == null");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        AppLogs.e(TAG, "onError: " + e.getMessage());
                        if (mRetrofitClientCallBackListener != null) {
                            mRetrofitClientCallBackListener.onFail("Something Went Wrong. Please try again.");
                        } else {
                            AppLogs.i(TAG, "onError: mRetrofitClientCallBackListener == null");
                        }
                    }
                }));
    }

    /**
     * Returns null when a token retry was started, else "" unless one of two rules applies. An
     * invalid-token code after more than three attempts gives a fixed message. A code in
     * iFailResponseCode with a non-empty warning header gives "Restart|" plus the warning, so a
     * warning "Session expired" yields "Restart|Session expired". Failures are reported to analytics either way.
     */
    private String checkAPIStatusCode(retrofit2.Response<Response> response) {
        // An exception before the increment, such as one from a null CommonFunctions.objLoginUser,
        // leaves retryCount unchanged, and the catch turns it into the "" result.
        try {
            Headers responseHeaders = response.headers();
            String errorMessage = "";
            // Without a warning header errorMessage stays "", so the Restart rule below cannot
            // apply.
            if (responseHeaders.get("warning") != null) {
                try {
                    errorMessage = responseHeaders.get("warning");
                } catch (NumberFormatException n) {
                    errorMessage = "";
                }
            }
            // For UserID 42 this is ":: UID : 42", so with API name "GetX", code 401 and warning
            // "W" the event text ends "# ResponseMessage W:: UID : 42"; a UserID of 0 or below
            // adds nothing.
            String params = CommonFunctions.objLoginUser.UserID > 0 ? ":: UID : " + CommonFunctions.objLoginUser.UserID : "";
            PrineVelApplication.sendFBAnalytics("ws_failed", "4.6", "Method : " + mApiName + " \nResponseCode : " + response.code() + " # ResponseMessage " + errorMessage + params, null, true);
            // Counted before the code is looked at, so every failed response uses up a step: if a
            // 500 earlier left the count at 1, later invalid-token codes reach only 2 and 3 as
            // retries and give up at 4.
            retryCount = retryCount + 1;
            // The token rule is checked first, so a code present in both iInvalidTokenCode and
            // iFailResponseCode retries and never yields a Restart message.
            if (CommonFunctions.contains(CommonFunctions.iInvalidTokenCode, response.code())) {
                if (retryCount > 3) {
                    PrineVelApplication.sendFBAnalytics("ws_token_invalid", "4.6", "Method : " + mApiName + " \n" + CommonFunctions.getToken(), null, true);
                    return "Something went Wrong!";
                } else {
                    // The retry's result reaches the listener through a new observer, so nothing
                    // is reported for this response.
                    callAPI();
                    return null;
                }
            }
            // A code in iFailResponseCode with no warning header falls through to "", and the
            // caller sends the generic text.
            if (CommonFunctions.contains(CommonFunctions.iFailResponseCode, response.code())) {
                if (errorMessage.length() > 0) {
                    //Restart|errorMessage
                    return "Restart|" + errorMessage;
                }
            }
        } catch (Exception e) {
            // Any exception here is reported and the method returns "", so the caller sends the
            // listener the generic text.
            PrineVelApplication.sendFBAnalytics("ws_failed", "4.6", "Method : " + mApiName + " \n" + CommonFunctions.GetStackTraceOnly(e), null, true);
        }
        // Reached for any code that matches neither rule and for a Restart code without a warning.
        return "";
    }

    /**
     * Returns the response, or for a failure with a message a new one whose body is marked as
     * failed and given the message. Returns null when a token retry was started, which delivers
     * instead, or when an exception was caught. For a successful response it only logs timing and
     * sends the ws_calls event.
     */
    private retrofit2.Response<BaseResponse<Response>> checkBaseHeaderData(retrofit2.Response<BaseResponse<Response>> response) {
        try {
            if (!response.isSuccessful()) {
                // Retrofit gives a non-2xx response no body, so a message goes out in a new body.
                retrofit2.Response<BaseResponse<Response>> failed = retrofit2.Response.success(new BaseResponse<>(), response.headers());
                // The replacement comes from Response.success, so it reports isSuccessful() true
                // while keeping the original headers; callers see the failure only through
                // body().isSuccess().
                Headers responseHeaders = response.headers();
                String errorMessage = "";
                if (responseHeaders.get("warning") != null) {
                    try {
                        errorMessage = responseHeaders.get("warning");
                    } catch (NumberFormatException n) {
                        errorMessage = "";
                    }
                }
                // Same event text and UID suffix as in checkAPIStatusCode.
                String params = CommonFunctions.objLoginUser.UserID > 0 ? ":: UID : " + CommonFunctions.objLoginUser.UserID : "";
                PrineVelApplication.sendFBAnalytics("ws_failed", "4.6", "Method : " + mApiName + " \nResponseCode : " + response.code() + " # ResponseMessage " + errorMessage + params, null, true);
                // Shares retryCount with checkAPIStatusCode, so both paths count toward the same
                // limit.
                retryCount = retryCount + 1;
                if (CommonFunctions.contains(CommonFunctions.iInvalidTokenCode, response.code())) {
                    if (retryCount > 3) {
                        PrineVelApplication.sendFBAnalytics("ws_token_invalid", "4.6", "Method : " + mApiName + " \n" + CommonFunctions.getToken(), null, true);
                        // This fixed text differs from the generic "Something Went Wrong. Please
                        // try again." used elsewhere; the caller delivers it through its
                        // isSuccess() false branch.
                        failed.body().setSuccess(false);
                        failed.body().setErrorMessage("Something went Wrong!");
                        return failed;
                    } else {
                        // The retried call delivers the result, so nothing is delivered for the
                        // current response.
                        callBaseAPI();
                        return null;
                    }
                }
                // Without a matching rule the original response, which has no body, is returned,
                // and the caller falls back to the generic message.
                if (CommonFunctions.contains(CommonFunctions.iFailResponseCode, response.code())) {
                    if (errorMessage.length() > 0) {
                        //Restart|errorMessage
                        failed.body().setSuccess(false);
                        failed.body().setErrorMessage("Restart|" + errorMessage);
                        return failed;
                    }
                }
            } else {
                // apiCallTakenTime was set by the calling onSuccess just before, so this logs the
                // same value under a second label.
                AppLogs.i("WSTime", "TimeTaken - WCF - " + mApiName + " - " + apiCallTakenTime + " ms");
                PrineVelApplication.sendFBAnalytics("ws_calls", "4.6", mApiName, "" + apiCallTakenTime, false);
            }
            // Reached for 2xx responses and for failures that match no rule; only the latter have
            // no body.
            return response;
        } catch (Exception e) {
            // After this the method returns null, and the caller only logs it, so the listener
            // gets no callback at all for this response.
            PrineVelApplication.sendFBAnalytics("ws_failed", "4.6", "Method : " + mApiName + " \n" + CommonFunctions.GetStackTraceOnly(e), null, true);
        }
        return null;
    }


    /**
     * Collects the settings for one client; each setter returns the builder for chaining, and
     * nothing is checked until build() starts the request.
     */
    public static final class BaseRetrofitBuilder<Response> {
        private CompositeDisposable mCompositeDisposable;
        private String mApiName;
        private Single<retrofit2.Response<Response>> mResponse;
        private RetrofitClientListener<Response> mRetrofitClientCallBackListener;
        private Single<retrofit2.Response<BaseResponse<Response>>> mBaseResponse;
        private BaseRetrofitClientListener<Response> mBaseRetrofitClientCallBackListener;
        /**
         * Left null, the non-cookie paths run.
         */
        private clsGetGroupCookie cookie = null;

        public BaseRetrofitBuilder() {
        }

        public BaseRetrofitBuilder<Response> setCompositeDisposable(CompositeDisposable compositeDisposable) {
            this.mCompositeDisposable = compositeDisposable;
            return this;
        }

        public BaseRetrofitBuilder<Response> setApiName(String apiName) {
            this.mApiName = apiName;
            return this;
        }

        public BaseRetrofitBuilder<Response> setBaseResponse(Single<retrofit2.Response<BaseResponse<Response>>> baseResponse) {
            this.mBaseResponse = baseResponse;
            return this;
        }

        public BaseRetrofitBuilder<Response> setResponse(Single<retrofit2.Response<Response>> response) {
            this.mResponse = response;
            return this;
        }

        public BaseRetrofitBuilder<Response> setBaseRetrofitClientCallBackListener(BaseRetrofitClientListener<Response> baseRetrofitClientCallBackListener) {
            this.mBaseRetrofitClientCallBackListener = baseRetrofitClientCallBackListener;
            return this;
        }

        public BaseRetrofitBuilder<Response> setRetrofitClientCallBackListener(RetrofitClientListener<Response> retrofitClientCallBackListener) {
            this.mRetrofitClientCallBackListener = retrofitClientCallBackListener;
            return this;
        }

        public BaseRetrofitBuilder<Response> setCookie(clsGetGroupCookie cookie) {
            this.cookie = cookie;
            return this;
        }

        /**
         * Starts the request before returning, so callers never call the call methods themselves.
         * The path depends only on which of the base listener and cookie are non-null: a base
         * listener without a cookie runs callBaseAPI, while a plain listener with a cookie runs
         * callAPIWithCookie. Neither Single affects the choice, so a missing Single for the chosen
         * path throws NullPointerException here, except on the cookie paths, where the main
         * request is reached only after the cookie response.
         */
        public BaseRetrofitClient<Response> build() {
            BaseRetrofitClient<Response> client = new BaseRetrofitClient<>(this);
            if (this.mBaseRetrofitClientCallBackListener != null && this.cookie != null) {
                client.callBaseAPIWithCookie();
            } else if (this.mBaseRetrofitClientCallBackListener != null) {
                client.callBaseAPI();
            } else if (this.cookie != null) {
                client.callAPIWithCookie();
            } else {
                // Also runs when no listener was set at all; the request still goes out, but its
                // result reaches no listener.
                client.callAPI();
            }
            return client;
        }
    }
}
