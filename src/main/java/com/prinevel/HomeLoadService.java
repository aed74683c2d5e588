/*
 * Runs the app's startup login and its popup lookups in the background. Tasks 1, 2 and 11 all end
 * in callLoginUser. Task 11 first restores the user from the cached login row, then refreshes with
 * an anonymous request. Task 5 loads favourites only when the local BusinessResult table is empty.
 * Tasks 8, 9 and 10 fetch appointment or review popup data and echo the request back in the
 * broadcast. The work shares static state: userDetails, CommonFunctions.objLoginUser,
 * CommonFunctions.COOKIE, and the retryCount that drives login retries.
 */
package com.prinevel;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import ch.lambdaj.Lambda;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.reflect.TypeToken;
import com.prinevel.beans.BusinessResult;
import com.prinevel.beans.CacheLoginRealm;
import com.prinevel.beans.LoginUser;
import com.prinevel.beans.ReviewDetails;
import com.prinevel.beans.WSRespMyReview;
import com.prinevel.beans.WSRespOfDetailByAppId;
import com.prinevel.beans.WSRespOfGetMyAppointmentUber;
import com.prinevel.beans.WSRespOfclsBookmarkedBusinesses;
import com.prinevel.beans.WebServiceResponseOfstringSVC;
import com.prinevel.beans.clsDetailByAppID;
import com.prinevel.beans.clsGetGroupCookie;
import com.prinevel.beans.clsInputWithGroup;
import com.prinevel.beans.clsReqReviewPopup;
import com.prinevel.beans.clsReqUber;
import com.prinevel.beans.multilocation;
import com.prinevel.enums.CacheTabType;
import com.prinevel.enums.LoginOperationType;
import com.prinevel.enums.MarketAppStatus;
import com.prinevel.enums.NotificationType;
import com.prinevel.enums.ReviewDetailType;
import com.prinevel.fragments.repository.AppointmentRepository;
import com.prinevel.fragments.repository.HomeLoadRepository;
import com.prinevel.retrofit.base.soap.RequestBody;
import com.prinevel.retrofit.base.soap.RequestEnvelope;
import com.prinevel.retrofit.base.soap.ResponseEnvelope;
import com.prinevel.retrofit.base.soap.loginUser.LoginUserData;
import com.prinevel.retrofit.base.soap.loginUser.UserLogin;
import com.prinevel.retrofit.base.soap.loginUser.UserLoginRequest;
import com.prinevel.retrofit.base.soap.loginUser.UserLoginResponse;
import com.prinevel.retrofit.base.soap.loginUser.UserLoginResult;
import com.prinevel.retrofit.listener.APICallback;
import com.prinevel.utils.ProgressUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Runs background startup and popup work on a queued worker thread, choosing the job from the
 * "TaskToPerform" extra. Every result goes out as a broadcast that only receivers holding the
 * com.prinevel.cdn.permission.BROADCAST permission get, so callers must listen for the matching
 * action rather than wait on a return value.
 */
public class HomeLoadService extends JobIntentService {

    /**
     * The most recent login result. callLoginUser overwrites it on every response that carries a
     * UserLoginResponse, even when that holds a null result, and task 11 fills it from the cache.
     * It is static, so a value from an earlier login in the same process survives into later tasks
     * and is visible to other code.
     */
    public static UserLoginResult userDetails = null;
    /**
     * JobIntentService expects one fixed job id per service class, so every call to enqueueWork
     * here passes this value.
     */
    private static final int JOB_ID = 1000;
    /**
     * Counts resends of the current login request. Both the exception path of onSuccess and the
     * onError path increment it. Tasks 1, 2 and 11 reset it to zero, so each login task gets its
     * own allowance of three retries.
     */
    private int retryCount = 0;

    /**
     * Entry point for callers. The intent must carry the "TaskToPerform" int and whatever
     * serializable extra that task reads, such as "objLoginWS", "objreqUber" or "objClsDetail".
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, HomeLoadService.class, JOB_ID, work);
    }

    /**
     * Overwritten at the start of each work item and read only inside onHandleWork.
     */
    int taskToPerform;

    @Override
    protected void onHandleWork(Intent intent) {
        // A missing extra defaults to 2. Task 2 then does nothing unless the intent also carries a
        // UserLoginRequest under "objLoginWS".
        taskToPerform = intent.getIntExtra("TaskToPerform", 2);
        // Task 1 sends a login with empty credentials and the NOLOGIN operation. Because of
        // NOLOGIN, callLoginUser skips copying user data into CommonFunctions.objLoginUser.
        // Because login cache is off, nothing is cached. Only the startup broadcasts come out of
        // it.
        if (taskToPerform == 1) {
            retryCount = 0;
            UserLoginRequest objLoginWS = new UserLoginRequest();
            objLoginWS.setNotificationMode(NotificationType.None.Value);
            objLoginWS.setUserName("");
            objLoginWS.setPassword("");
            objLoginWS.setFirstName("");
            objLoginWS.setLastName("");
            objLoginWS.setEmail("");
            objLoginWS.setGender("");
            objLoginWS.setSocialUserID("");
            objLoginWS.setLoginType(0L);
            objLoginWS.setBusinessID(Constants.businessId);
            objLoginWS.setLoggedInUserID(0L);
            // The same version and device strings are sent in task 11's refresh request and in
            // getFavouriteBusinesses, so keep them in step.
            objLoginWS.setVersion("4.6");
            objLoginWS.setDevice("Android");
            // Only this request and any request passed in by the caller carry a device id. Task
            // 11's refresh request does not set one.
            objLoginWS.setDeviceID(new DeviceUuidFactory(PrineVelApplication.appContext).getDeviceUuid().toString());
            objLoginWS.setOperationType(LoginOperationType.NOLOGIN.Value);
            objLoginWS.setOSVersion(CommonFunctions.OS_VERSION);
            objLoginWS.setSecurityCode("");
            objLoginWS.setLoginCache(false);

            callLoginUser(objLoginWS);
        } else if (taskToPerform == 2) {
            // Task 2 forwards the caller's own request. The instanceof test fails for both a
            // missing extra and an extra of another type. In either case the task ends quietly,
            // with no broadcast.
            retryCount = 0;

            if(intent.getSerializableExtra("objLoginWS") instanceof UserLoginRequest) {
                UserLoginRequest objLoginWS = (UserLoginRequest) intent.getSerializableExtra("objLoginWS");
                if (objLoginWS != null) {
                    callLoginUser(objLoginWS);
                }
            }
        } else if (taskToPerform == 11) {
            // Task 11 signs the user in from the cache when it can, and falls back to a network
            // login otherwise.
            retryCount = 0;
            Log.e("AlreadyRegister", "Task_Already_LoginUser");
            // callLoginUser writes the cached row only when the request had login cache set. Its
            // customerData field is the JSON of the whole UserLoginResult.
            CacheLoginRealm cacheLoginObject = RealmController.getInstance().getLoginDetails(CacheTabType.CACHE_LOGIN.Value);
            if (cacheLoginObject != null && CommonFunctions.verifyString(cacheLoginObject.customerData).length() > 0) {
                // The TypeToken gives Gson the target type. If there is no row, or its data is
                // empty, userDetails keeps whatever value it already had in this process.
                userDetails = PrineVelApplication.getGsonInstance().fromJson(cacheLoginObject.customerData, new TypeToken<UserLoginResult>() {
                }.getType());
            }

            // The cached user counts only if every level is present and the user id is positive.
            // Otherwise the task behaves like task 2 and logs in with the passed request.
            if (userDetails == null || userDetails.getLoginObject() == null || userDetails.getLoginObject().getLoginUserData() == null || userDetails.getLoginObject().getLoginUserData().getUserID() <= 0) {
                if(intent.getSerializableExtra("objLoginWS") instanceof UserLoginRequest) {
                    UserLoginRequest objLoginWS = (UserLoginRequest) intent.getSerializableExtra("objLoginWS");
                    if (objLoginWS != null) {
                        callLoginUser(objLoginWS);
                    }
                }

            } else {
                // This field copy matches the one in callLoginUser's onSuccess. A field added to
                // LoginUser has to be copied in both places.
                LoginUserData loginUserData = userDetails.getLoginObject().getLoginUserData();
                LoginUser userData = new LoginUser();
                userData.FullName = loginUserData.getFullName();
                userData.UserID = loginUserData.getUserID();

                userData.FirstName = loginUserData.getFirstName();
                userData.LastName = loginUserData.getLastName();
                userData.EmailId = CommonFunctions.verifyString(loginUserData.getEmailId());
                userData.Username = loginUserData.getUsername();
                // When a single sign-on id is stored in the shared preferences file, the in-memory
                // user keeps that id and an empty password in place of the server's password.
                String customerSSOId = PrineVelApplication.getInstance().getSharedPreferences("VagaroPrefs", Context.MODE_PRIVATE).getString("SSO_ID", "");
                if (!CommonFunctions.verifyString(customerSSOId).isEmpty()) {
                    userData.Password = "";
                    userData.ssoId = customerSSOId;
                } else {
                    userData.Password = loginUserData.getPassword();
                }
                userData.QuestionId = loginUserData.getQuestionId();

                userData.Answer = CommonFunctions.verifyString(loginUserData.getAnswer());
                userData.Street = CommonFunctions.verifyString(loginUserData.getStreet());
                userData.StreetNo = CommonFunctions.verifyString(loginUserData.getStreetNo());
                userData.StateCode = CommonFunctions.verifyString(loginUserData.getStateCode());

                userData.StateName = CommonFunctions.verifyString(loginUserData.getStateName());
                userData.StateID = loginUserData.getStateID();
                userData.City = CommonFunctions.verifyString(loginUserData.getCity());
                userData.Zip = CommonFunctions.verifyString(loginUserData.getZip());

                // The user type arrives through verifyNumeric. Its result is cast to String and
                // then parsed to an int.
                userData.UserType = Integer.parseInt((String) CommonFunctions.verifyNumeric(loginUserData.getUserType()));
                userData.CountryID = loginUserData.getCountryID();
                userData.RequestBookText = CommonFunctions.verifyString(loginUserData.getRequestBookText());
                userData.RequestBookTextForClass = CommonFunctions.verifyString(loginUserData.getRequestBookTextForClass());
                userData.IsNotifyByPushNotification = loginUserData.isNotifyByPushNotification();
                userData.sCustomMessage = loginUserData.getsCustomMessage();
                userData.IsCellNoRequired = loginUserData.isCellNoRequired();
                userData.Photo = loginUserData.getPhoto();
                userData.IsNewCustomer = loginUserData.isNewCustomer();
                userData.IsFirstTimeCustomer = loginUserData.isFirstTimeCustomer();

                userData.IsZenSwipeEnabled = loginUserData.isZenSwipeEnabled();
                userData.GroupID = loginUserData.getGroupID();
                userData.ShowPaymentMethod = loginUserData.isShowPaymentMethod();
                // The global user and its saved id are set before the broadcast below, so
                // receivers that react to it can already read them.
                CommonFunctions.setZenSwipeEnabled(loginUserData.isZenSwipeEnabled(), PrineVelApplication.appContext);
                CommonFunctions.objLoginUser = userData;
                CommonFunctions.saveLoggedInUserID(HomeLoadService.this);

                // Success is announced from the cache before any network call. The refresh below
                // then broadcasts to this same action again, so a receiver can get two "succeed"
                // messages for one task 11.
                Intent intent1 = new Intent("com.prinevel.commonstartuploginreceiver");
                intent1.putExtra("sMessage", "succeed");
                sendBroadcast(intent1, "com.prinevel.cdn.permission.BROADCAST");

                // The refresh uses NOLOGIN, so callLoginUser does not replace the objLoginUser
                // built from the cache. It differs from task 1's request in that it sets a country
                // id and no device id.
                UserLoginRequest objLoginWS = new UserLoginRequest();
                objLoginWS.setNotificationMode(NotificationType.None.Value);
                objLoginWS.setUserName("");
                objLoginWS.setPassword("");
                objLoginWS.setFirstName("");
                objLoginWS.setLastName("");
                objLoginWS.setEmail("");
                objLoginWS.setGender("");
                objLoginWS.setSocialUserID("");
                objLoginWS.setLoginType(0L);
                objLoginWS.setBusinessID(Constants.businessId);
                objLoginWS.setLoggedInUserID(0L);
                objLoginWS.setVersion("4.6");
                objLoginWS.setDevice("Android");
                objLoginWS.setOperationType(LoginOperationType.NOLOGIN.Value);
                objLoginWS.setOSVersion(CommonFunctions.OS_VERSION);
                objLoginWS.setSecurityCode("");
                // The country id is the entry of the arrCountryId string array at index
                // CommonFunctions.iCountryCode, parsed as an int. An index outside the array
                // throws here, before any request is sent.
                objLoginWS.setCountryId(Integer.parseInt(getResources().getStringArray(R.array.arrCountryId)[CommonFunctions.iCountryCode]));
                objLoginWS.setLoginCache(false);

                callLoginUser(objLoginWS);
            }
        } else if (taskToPerform == 5) {
            // Counts the stored BusinessResult rows. Favourites are fetched only when the table is
            // empty, so a single row already stored skips the whole call.
            long data = new Select().from(BusinessResult.class).count();

            if (data <= 0) {
                getFavouriteBusinesses();
            }
        } else if (taskToPerform == 8) {
            // A missing extra makes requireNonNull throw, and an extra of another type fails the
            // cast. Either way the task ends with no broadcast. Tasks 9 and 10 behave the same
            // way.
            clsReqUber appLaunchRequest = (clsReqUber) intent.getSerializableExtra("objreqUber");
            getAppLaunchPopup(Objects.requireNonNull(appLaunchRequest));
        } else if (taskToPerform == 9) {
            clsDetailByAppID detailByAppIDRequest = (clsDetailByAppID) intent.getSerializableExtra("objClsDetail");
            callGetAppDetailAPI(Objects.requireNonNull(detailByAppIDRequest));
        } else if (taskToPerform == 10) {
            // Task 10 reads the same "objClsDetail" key as task 9 but expects a clsReqReviewPopup,
            // so the caller must put the matching type under that key.
            clsReqReviewPopup request = (clsReqReviewPopup) intent.getSerializableExtra("objClsDetail");
            getReviewDetailsList(Objects.requireNonNull(request));
        }
    }


    /**
     * Wraps the request in the SOAP chain UserLogin, then RequestBody, then RequestEnvelope, and
     * sends it through HomeLoadRepository. A retry calls this method again with the same request
     * object, so the device and single sign-on changes below are reapplied to it each time.
     */
    private void callLoginUser(UserLoginRequest requestData) {
        requestData.setDevice("Android");
        // An empty default means no single sign-on. When an id is stored, it replaces the password
        // in the request.
        String ssoId = PrineVelApplication.getInstance().getSharedPreferences("VagaroPrefs", Context.MODE_PRIVATE).getString("SSO_ID", "");
        if (!CommonFunctions.verifyString(ssoId).isEmpty()) {
            requestData.setPassword("");
            requestData.setSSOId(ssoId);
        }
        UserLogin userLoginRequest = new UserLogin();
        userLoginRequest.setUserLoginRequest(requestData);
        RequestBody body = new RequestBody();
        body.setUserLogin(userLoginRequest);

        RequestEnvelope envelope = new RequestEnvelope(body);

        // A new CompositeDisposable is made for each call and not kept, so nothing here can cancel
        // a login that is in flight.
        HomeLoadRepository.getInstance().callUserLoginAPI(new CompositeDisposable(),
                envelope, new APICallback<ResponseEnvelope>() {
                    @Override
                    public void onSuccess(ResponseEnvelope responseData) {
                        try {
                            ProgressUtils.hideLoader();
                            if (responseData.responseBody != null) {
                                UserLoginResponse loginResponse = responseData.responseBody.getUserLoginResponse();
                                if (loginResponse != null) {
                                    UserLoginResult responseDataUserDetails = loginResponse.getUserLoginResult();
                                    // userDetails is replaced by this response's result before any
                                    // checks, so a null result also clears the previous value.
                                    userDetails = responseDataUserDetails;
                                    if (userDetails != null && userDetails.getLoginObject() != null) {
                                        // User data is copied only when there is no version data,
                                        // or when the server does not demand a mandatory update.
                                        // On a mandatory update the copy is skipped, but the
                                        // broadcasts below still go out, and receivers can read
                                        // the version data from userDetails.
                                        if (userDetails.getLoginObject().getVersionData() == null || userDetails.getLoginObject().getVersionData().getMustDownload() != MarketAppStatus.MANDATORY_UPDATE.Value) {
                                            // Version update is Not Mandatory
                                            if (requestData.getOperationType() != LoginOperationType.NOLOGIN.Value && userDetails.getLoginObject().getLoginUserData() != null) {
                                                // Only real login operations that return user data
                                                // reach here. Anonymous NOLOGIN requests from tasks
                                                // 1 and 11 leave CommonFunctions.objLoginUser as it
                                                // was.
                                                LoginUserData loginUserData = userDetails.getLoginObject().getLoginUserData();
                                                LoginUser userData = new LoginUser();
                                                userData.FullName = loginUserData.getFullName();
                                                userData.UserID = loginUserData.getUserID();
                                                userData.FirstName = loginUserData.getFirstName();
                                                userData.LastName = loginUserData.getLastName();
                                                userData.EmailId = CommonFunctions.verifyString(loginUserData.getEmailId());
                                                userData.Username = loginUserData.getUsername();
                                                String customerSSOId = PrineVelApplication.getInstance().getSharedPreferences("VagaroPrefs", Context.MODE_PRIVATE).getString("SSO_ID", "");
                                                if (!CommonFunctions.verifyString(customerSSOId).isEmpty()) {
                                                    userData.Password = "";
                                                    userData.ssoId = customerSSOId;
                                                } else {
                                                    userData.Password = loginUserData.getPassword();
                                                }
                                                userData.QuestionId = loginUserData.getQuestionId();

                                                userData.Answer = CommonFunctions.verifyString(loginUserData.getAnswer());
                                                userData.Street = CommonFunctions.verifyString(loginUserData.getStreet());
                                                userData.StreetNo = CommonFunctions.verifyString(loginUserData.getStreetNo());
                                                userData.StateCode = CommonFunctions.verifyString(loginUserData.getStateCode());

                                                userData.StateName = CommonFunctions.verifyString(loginUserData.getStateName());
                                                userData.StateID = loginUserData.getStateID();
                                                userData.City = CommonFunctions.verifyString(loginUserData.getCity());
                                                userData.Zip = CommonFunctions.verifyString(loginUserData.getZip());

                                                userData.UserType = Integer.parseInt((String) CommonFunctions.verifyNumeric(loginUserData.getUserType()));
                                                userData.CountryID = loginUserData.getCountryID();
                                                userData.RequestBookText = CommonFunctions.verifyString(loginUserData.getRequestBookText());
                                                userData.RequestBookTextForClass = CommonFunctions.verifyString(loginUserData.getRequestBookTextForClass());
                                                userData.IsNotifyByPushNotification = loginUserData.isNotifyByPushNotification();
                                                userData.sCustomMessage = loginUserData.getsCustomMessage();
                                                userData.IsCellNoRequired = loginUserData.isCellNoRequired();
                                                userData.Photo = loginUserData.getPhoto();
                                                userData.IsNewCustomer = loginUserData.isNewCustomer();
                                                userData.IsFirstTimeCustomer = loginUserData.isFirstTimeCustomer();

                                                userData.IsZenSwipeEnabled = loginUserData.isZenSwipeEnabled();
                                                userData.GroupID = loginUserData.getGroupID();
                                                userData.ShowPaymentMethod = loginUserData.isShowPaymentMethod();
                                                CommonFunctions.setZenSwipeEnabled(loginUserData.isZenSwipeEnabled(), PrineVelApplication.appContext);
                                                CommonFunctions.objLoginUser = userData;

                                                // When login cache is requested, all cached data is
                                                // deleted first and then this one login row is
                                                // inserted. That leaves exactly the row task 11
                                                // looks up by the CACHE_LOGIN tab type. lastSyncDate
                                                // is in milliseconds since the epoch.
                                                if (requestData.isLoginCache()) {
                                                    RealmController.getInstance().deleteAllCacheData();

                                                    CacheLoginRealm cacheLoginDataObject = new CacheLoginRealm();
                                                    cacheLoginDataObject.lastSyncDate = System.currentTimeMillis();
                                                    cacheLoginDataObject.userId = userData.UserID;
                                                    cacheLoginDataObject.tabType = CacheTabType.CACHE_LOGIN.Value;
                                                    // The whole result is stored, not only the user
                                                    // data, so task 11 can rebuild it with the same
                                                    // UserLoginResult TypeToken.
                                                    cacheLoginDataObject.customerData = PrineVelApplication.getGsonInstance().toJson(responseDataUserDetails);

                                                    RealmController.getInstance().insertCacheData(cacheLoginDataObject);
                                                }
                                            }
                                        }
                                    }

                                    // Both startup actions receive "succeed" whenever a
                                    // UserLoginResponse was present, whatever its content or
                                    // version status. If the response body or the login response
                                    // is null, nothing is broadcast and no retry happens.
                                    Intent intent = new Intent("com.prinevel.commonstartupmethodreceiver");
                                    intent.putExtra("sMessage", "succeed");
                                    sendBroadcast(intent, "com.prinevel.cdn.permission.BROADCAST");

                                    Intent intent1 = new Intent("com.prinevel.commonstartuploginreceiver");
                                    intent1.putExtra("sMessage", "succeed");
                                    sendBroadcast(intent1, "com.prinevel.cdn.permission.BROADCAST");
                                }

                            }
                        } catch (Exception ex) {
                            // Any exception while handling a response counts as a failed attempt
                            // and goes through the same counter as network errors.
                            ex.printStackTrace();
                            retryCount++;
                            // Example: the first failure raises retryCount to 1, and since 1 <= 3
                            // the request is resent. The fourth failure makes it 4, and the
                            // retries stop. That gives four attempts in all. Only the
                            // startup-method action then gets the error message, while the login
                            // action gets nothing.
                            if (retryCount <= 3) {
                                callLoginUser(requestData);
                            } else {
                                Intent intent = new Intent("com.prinevel.commonstartupmethodreceiver");
                                intent.putExtra("sMessage", getResources().getString(R.string.msg_somethingwrong));
                                sendBroadcast(intent, "com.prinevel.cdn.permission.BROADCAST");
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Errors that contain the "Restart|" marker are not retried. Both startup
                        // actions get the generic error message at once.
                        if (error != null && error.contains("Restart|")) {
                            String errorMsg = getResources().getString(R.string.msg_somethingwrong);
                            Intent intent = new Intent("com.prinevel.commonstartupmethodreceiver");
                            intent.putExtra("sMessage", errorMsg);
                            sendBroadcast(intent, "com.prinevel.cdn.permission.BROADCAST");

                            Intent intent1 = new Intent("com.prinevel.commonstartuploginreceiver");
                            intent1.putExtra("sMessage", errorMsg);
                            sendBroadcast(intent1, "com.prinevel.cdn.permission.BROADCAST");
                        } else {
                            // Other errors share the retry count used above. After the last retry,
                            // only the startup-method action is told of the failure.
                            retryCount++;
                            if (retryCount <= 3) {
                                callLoginUser(requestData);
                            } else {
                                String errorMsg = getResources().getString(R.string.msg_somethingwrong);
                                Intent intent = new Intent("com.prinevel.commonstartupmethodreceiver");
                                intent.putExtra("sMessage", errorMsg);
                                sendBroadcast(intent, "com.prinevel.cdn.permission.BROADCAST");
                            }
                        }
                    }
                });
    }


    /**
     * Gets a group cookie and then the review popup data, one after the other, on an io thread. In
     * Normal mode it replaces the stored ReviewDetails rows with the reviews for the app's local
     * businesses. It always ends with one broadcast to the review popup action that carries the
     * message, the result and the original request.
     */
    public void getReviewDetailsList(final clsReqReviewPopup objReqReviewPopup) {

        final clsGetGroupCookie objGetGroupCookie = new clsGetGroupCookie();
        objGetGroupCookie.businessID = objReqReviewPopup.businessID;
        objGetGroupCookie.loggedInUserID = objReqReviewPopup.loggedInUserID;
        // This lookup always uses cookie type 2, whereas callGetAppDetailAPI picks 1 or 2 by
        // business id.
        objGetGroupCookie.type = 2;

        Observable.create((ObservableOnSubscribe<WSRespMyReview>) emitter -> {
            Log.e("APiCall", "Cookie");
            WebServiceCalls webserviceCalls = new WebServiceCalls();
            // The cookie call runs first and stores its result, or an empty string on failure, in
            // the shared CommonFunctions.COOKIE before the review call is made.
            WebServiceResponseOfstringSVC objResponse = webserviceCalls.GetGroupCookieByBusinessandUser(objGetGroupCookie);
            if (objResponse.success) {
                CommonFunctions.COOKIE = objResponse.strObject;
                Log.e("APiCall", "Success");
            } else {
                CommonFunctions.COOKIE = "";
            }
            Log.e("APiCall", "Review");
            // Both web calls are synchronous inside the emitter. An exception from either one goes
            // to onError instead of onNext.
            emitter.onNext(new WebServiceCalls().GetAppForReviewPopup(objReqReviewPopup));
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new io.reactivex.Observer<WSRespMyReview>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(WSRespMyReview objResponse) {
                        String sMessage;
                        if (objResponse == null) {
                            sMessage = getString(R.string.msg_somethingwrong);
                        } else if (objResponse.success) {
                            sMessage = "succeed";
                            // Only Normal mode touches the database. Other modes broadcast the
                            // response as received.
                            if (objReqReviewPopup.mode == ReviewDetailType.Normal.Value) {
                                if (objResponse.objectList != null && objResponse.objectList.size() > 0) {
                                    // The old rows are deleted outside the save transaction and
                                    // before filtering. If no review matches a local business, the
                                    // table ends up empty even though the broadcast says
                                    // "succeed".
                                    new Delete().from(ReviewDetails.class).execute();
                                    List<ReviewDetails> objectList = new ArrayList<>();
                                    List<multilocation> businessLocalList = new ArrayList<>();
                                    if (Constants.businessDataLocal != null && Constants.businessDataLocal.objectList != null && Constants.businessDataLocal.objectList.size() > 0) {
                                        businessLocalList = Constants.businessDataLocal.objectList;
                                    }
                                    // Keeps only reviews that belong to a business in the local
                                    // list, grouped in that list's order. Example: with local
                                    // businesses [A, B] and reviews for B, C and A, the result is
                                    // A's reviews and then B's, and C's are dropped.
                                    if (objResponse.objectList != null && objResponse.objectList.size() > 0 && businessLocalList.size() > 0) {
                                        for (int i = 0; i < businessLocalList.size(); i++) {
                                            List<ReviewDetails> tempList = Lambda.select(objResponse.objectList, new CommonFunctions.ReviewDetailBusinessMatcher(businessLocalList.get(i).businessID));
                                            if (tempList != null && tempList.size() > 0) {
                                                objectList.addAll(tempList);
                                            }
                                        }
                                    }
                                    AppLogs.e("ReviewDetailList", String.valueOf(objectList.size()));
                                    if (objectList.size() > 0) {
                                        // All saves commit together. If any save throws, the
                                        // finally block ends the transaction without marking it
                                        // successful, so none of them persist, and the failure
                                        // is broadcast.
                                        ActiveAndroid.beginTransaction();
                                        try {
                                            for (int i = 0; i < objectList.size(); i++) {
                                                objectList.get(i).save();
                                            }
                                            ActiveAndroid.setTransactionSuccessful();
                                        } catch (Exception ex) {
                                            CommonFunctions.DoCatchOperation(ex);
                                            sMessage = getString(R.string.msg_somethingwrong);
                                        } finally {
                                            ActiveAndroid.endTransaction();
                                        }
                                    }
                                }
                            }
                        } else {
                            // The server's own error text is preferred, and the generic message is
                            // used only when it is null.
                            sMessage = objResponse.errorMessage == null ? getString(R.string.msg_somethingwrong) : objResponse.errorMessage;
                        }
                        Log.i("WSCompare", "Gson end");
                        Intent intent = new Intent("com.prinevel.reviewdetailpopup");
                        intent.putExtra("sMessage", sMessage);
                        // The result is attached even when it is null. Receivers must check
                        // sMessage or null before using it.
                        intent.putExtra("resultVariable", objResponse);
                        intent.putExtra("requestVariable", objReqReviewPopup);
                        sendBroadcast(intent, "com.prinevel.cdn.permission.BROADCAST");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed or empty cookie or review call is broadcast as a null result.
                        onNext(null);
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    /**
     * Fetches details for a set of appointments and broadcasts them to the app detail popup
     * action, along with the original request.
     */
    private void callGetAppDetailAPI(clsDetailByAppID objClsDetail) {
        // With no logged-in user (id 0) or an empty appointments string, no network call is made.
        // A failed response is built locally and broadcast with the generic message.
        if (objClsDetail.loggedInUserID == 0 || CommonFunctions.verifyString(objClsDetail.appointments).length() <= 0) {
            WSRespOfDetailByAppId objResponse = new WSRespOfDetailByAppId();
            objResponse.success = false;
            objResponse.errorMessage = getString(R.string.msg_somethingwrong);

            Intent intent = new Intent("com.prinevel.appdetailpopup");
            intent.putExtra("sMessage", getString(R.string.msg_somethingwrong));
            intent.putExtra("resultVariable", objResponse);
            intent.putExtra("requestVariable", objClsDetail);
            sendBroadcast(intent, "com.prinevel.cdn.permission.BROADCAST");
            return;
        }

        clsGetGroupCookie objGetGroupCookie = new clsGetGroupCookie();
        objGetGroupCookie.businessID = objClsDetail.businessID;
        objGetGroupCookie.loggedInUserID = objClsDetail.loggedInUserID;
        // The cookie type depends on the business. Example: businessID 0 gives type 2, and any
        // other id gives type 1.
        objGetGroupCookie.type = objClsDetail.businessID == 0 ? 2 : 1;

        AppointmentRepository.getInstance().callGetAppDetailAPI(new CompositeDisposable(), objGetGroupCookie, objClsDetail, new APICallback<WSRespOfDetailByAppId.ClassObjectEntity>() {
            @Override
            public void onSuccess(WSRespOfDetailByAppId.ClassObjectEntity responseData) {
                // The repository returns only the inner class object, so a success response is
                // rebuilt around it for receivers that expect a WSRespOfDetailByAppId.
                WSRespOfDetailByAppId wsRespOfDetailByAppId = new WSRespOfDetailByAppId();
                wsRespOfDetailByAppId.success = true;
                wsRespOfDetailByAppId.classObject = responseData;

                Intent intent = new Intent("com.prinevel.appdetailpopup");
                intent.putExtra("sMessage", "succeed");
                intent.putExtra("resultVariable", wsRespOfDetailByAppId);
                intent.putExtra("requestVariable", objClsDetail);
                sendBroadcast(intent, "com.prinevel.cdn.permission.BROADCAST");
            }

            @Override
            public void onError(String error) {
                WSRespOfDetailByAppId wsRespOfDetailByAppId = new WSRespOfDetailByAppId();
                wsRespOfDetailByAppId.success = false;
                wsRespOfDetailByAppId.errorMessage = error;

                Intent intent = new Intent("com.prinevel.appdetailpopup");
                // An empty error string falls back to the generic message, while the response
                // object keeps the raw error text.
                intent.putExtra("sMessage", error.isEmpty() ? getString(R.string.msg_somethingwrong) : error);
                intent.putExtra("resultVariable", wsRespOfDetailByAppId);
                intent.putExtra("requestVariable", objClsDetail);
                sendBroadcast(intent, "com.prinevel.cdn.permission.BROADCAST");
            }
        });
    }

    /**
     * Fetches appointment data for the app launch popup with cookie type 2, adjusts it for the
     * local businesses, and broadcasts it to the launch popup action with the request.
     */
    public void getAppLaunchPopup(final clsReqUber objReqValue) {
        final clsGetGroupCookie objGetGroupCookie = new clsGetGroupCookie();
        objGetGroupCookie.businessID = objReqValue.businessID;
        objGetGroupCookie.loggedInUserID = objReqValue.loggedInUserID;
        objGetGroupCookie.type = 2;

        HomeLoadRepository.getInstance().callGetAppointmentForPopup(new CompositeDisposable(), objGetGroupCookie, objReqValue, new APICallback<WSRespOfGetMyAppointmentUber>() {
            @Override
            public void onSuccess(WSRespOfGetMyAppointmentUber responseData) {
                // When no local business data is loaded, an empty list is passed on instead of
                // null.
                List<multilocation> businessLocalList = new ArrayList<>();
                if (Constants.businessDataLocal != null && Constants.businessDataLocal.objectList != null && Constants.businessDataLocal.objectList.size() > 0)
                    businessLocalList = Constants.businessDataLocal.objectList;


                if (responseData != null) {
                    // The response is adjusted against the local businesses only when present. A
                    // null response is still broadcast with "succeed".
                    responseData = CommonFunctions.setReviewPopupForBrandedApp(businessLocalList, responseData);
                }

                Intent intent = new Intent("com.prinevel.applaunchpopup");
                intent.putExtra("sMessage", "succeed");
                intent.putExtra("resultVariable", responseData);
                intent.putExtra("requestVariable", objReqValue);
                sendBroadcast(intent, "com.prinevel.cdn.permission.BROADCAST");
            }

            @Override
            public void onError(String error) {
                WSRespOfGetMyAppointmentUber wsRespOfGetMyAppointmentUber = new WSRespOfGetMyAppointmentUber();
                wsRespOfGetMyAppointmentUber.success = false;
                wsRespOfGetMyAppointmentUber.errorMessage = error;

                Intent intent = new Intent("com.prinevel.applaunchpopup");
                intent.putExtra("sMessage", error.isEmpty() ? getString(R.string.msg_somethingwrong) : error);
                intent.putExtra("resultVariable", wsRespOfGetMyAppointmentUber);
                intent.putExtra("requestVariable", objReqValue);
                sendBroadcast(intent, "com.prinevel.cdn.permission.BROADCAST");
            }
        });
    }

    /**
     * Reloads the user's favourite businesses into the BusinessResult table and broadcasts only a
     * status. Receivers read the saved rows themselves. It reads
     * CommonFunctions.objLoginUser.UserID, so a logged-in user must already be set when task 5
     * runs.
     */
    public void getFavouriteBusinesses() {
        clsInputWithGroup request = new clsInputWithGroup();
        request.loggedInUserID = CommonFunctions.objLoginUser.UserID;
        // The request carries fixed version, device and security code values alongside the user
        // id.
        request.version = "4.6";
        request.device = "Android";
        request.securityCode = "U2VtYXBob3JlQDA5";

        final clsGetGroupCookie objGetGroupCookie = new clsGetGroupCookie();
        // The cookie is requested with business id 0 and type 2 for the current user.
        objGetGroupCookie.businessID = 0;
        objGetGroupCookie.loggedInUserID = CommonFunctions.objLoginUser.UserID;
        objGetGroupCookie.type = 2;

        Observable.create((ObservableOnSubscribe<WSRespOfclsBookmarkedBusinesses>) emitter -> {
            Log.e("APiCall", "Cookie");
            WebServiceCalls webserviceCalls = new WebServiceCalls();
            // As in getReviewDetailsList, the shared CommonFunctions.COOKIE is set, or emptied,
            // before the favourites call runs.
            WebServiceResponseOfstringSVC objResponse = webserviceCalls.GetGroupCookieByBusinessandUser(objGetGroupCookie);
            if (objResponse.success) {
                CommonFunctions.COOKIE = objResponse.strObject;
                Log.e("APiCall", "Success");
            } else {
                CommonFunctions.COOKIE = "";
            }
            Log.e("APiCall", "Review");
            emitter.onNext(new WebServiceCalls().GetFavoriteBusinesses(request));
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new io.reactivex.Observer<WSRespOfclsBookmarkedBusinesses>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(WSRespOfclsBookmarkedBusinesses wsRespOfclsBookmarkedBusinesses) {
                        // Stays "failed" for a null response, an unsuccessful one, or any
                        // exception, since "succeed" is set only after the saves finish.
                        String sMessage = "failed";

                        try {

                            if (wsRespOfclsBookmarkedBusinesses != null && wsRespOfclsBookmarkedBusinesses.success) {
                                List<BusinessResult> objectList = wsRespOfclsBookmarkedBusinesses.objectList;

                                // Runs on every successful response, even one with an empty list,
                                // before the new rows are saved.
                                CommonFunctions.RemoveFromBookmarks(true, 0L);
                                if (objectList != null && objectList.size() > 0) {
                                    // There is no catch here. If a save throws, the finally block
                                    // ends the transaction without marking it successful, the
                                    // outer catch logs the error, and "failed" is broadcast.
                                    ActiveAndroid.beginTransaction();
                                    try {
                                        for (int i = 0; i < objectList.size(); i++) {
                                            BusinessResult objBusinessResult = objectList.get(i);
                                            objBusinessResult.save();
                                        }
                                        ActiveAndroid.setTransactionSuccessful();
                                    } finally {
                                        ActiveAndroid.endTransaction();
                                    }
                                }
                                sMessage = "succeed";
                            }
                        } catch (Exception ex) {
                            CommonFunctions.DoCatchOperation(ex);
                        }
                        // Only a status string is broadcast, with no data.
                        Intent intent = new Intent("com.prinevel.getbookmarksreceiver");
                        intent.putExtra("sMessage", sMessage);
                        sendBroadcast(intent, "com.prinevel.cdn.permission.BROADCAST");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed cookie or favourites call is broadcast as a null response.
                        onNext(null);
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }
}
