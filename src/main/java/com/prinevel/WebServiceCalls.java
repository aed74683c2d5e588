/*
 * Client-side gateway for the app's remote calls: typed wrapper methods build request beans or
 * form fields and pass them to one static dispatcher, okHTTPRequest, which picks one of four
 * transports. The transports are a plain GET to the Uber API, form-encoded posts, JSON posts whose
 * reply is wrapped in a "d" object, and JSON posts whose reply is the payload itself. The
 * dispatcher adds fixed headers and picks a base URL from stored preferences. It retries up to
 * three more times on codes listed as invalid-token and reports timings and failures through the
 * analytics call. Failures come back as an error object, a flagged string response or null, and
 * the wrappers turn the error object into their own typed response. Shared state lives outside the
 * class: the cookie, token, login user and method lists on CommonFunctions, plus URL preferences
 * that getCookieForBusinessUser can overwrite.
 */
package com.prinevel;

import android.content.ContentValues;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.prinevel.beans.DefaultRequest;
import com.prinevel.beans.TimeEstimateList;
import com.prinevel.beans.VagaroErrorObject;
import com.prinevel.beans.WSRespGetBusinessData;
import com.prinevel.beans.WSRespMyReview;
import com.prinevel.beans.WSRespOfDetailByAppId;
import com.prinevel.beans.WSRespOfclsBookmarkedBusinesses;
import com.prinevel.beans.WSRespOfclsSaveReview;
import com.prinevel.beans.WSRespSearchBusiness;
import com.prinevel.beans.WebServiceResponseOfPromotionListForCustomerAppWidget;
import com.prinevel.beans.WebServiceResponseOfString;
import com.prinevel.beans.WebServiceResponseOfstringSVC;
import com.prinevel.beans.WebServiceResponseOfuspGetNextAppointmentForCustomerAppWidget_Result;
import com.prinevel.beans.clsCancelAppRequest;
import com.prinevel.beans.clsCancelAppResponse;
import com.prinevel.beans.clsClearPushNotificationsForApp;
import com.prinevel.beans.clsConfirmAppInput;
import com.prinevel.beans.clsDetailByAppID;
import com.prinevel.beans.clsFeaturedPromListSVC;
import com.prinevel.beans.clsGetBusinessData;
import com.prinevel.beans.clsGetGroupCookie;
import com.prinevel.beans.clsGetNextAppointmentForVagaroCustomerApp;
import com.prinevel.beans.clsGetReviewDetails;
import com.prinevel.beans.clsInputWithGroup;
import com.prinevel.beans.clsPromotion;
import com.prinevel.beans.clsReqReviewPopup;
import com.prinevel.beans.clsResponseClearPushNotifications;
import com.prinevel.beans.clsReview;
import com.prinevel.beans.clsReviewDetailsResponse;
import com.prinevel.beans.clsSearchBusiness;
import com.prinevel.customwidgets.Log;
import com.prinevel.enums.EventType;
import com.prinevel.enums.OkHttpType;
import com.prinevel.parsers.GetVideoParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

import vagaropref.VagaroPrefs;

/**
 * Instances carry no fields, so creating one costs nothing; getCookieForBusinessUser builds a
 * throwaway instance. Everything the calls depend on between requests sits in static members of
 * CommonFunctions and in stored preferences.
 */
@SuppressWarnings("ALL")
public class WebServiceCalls
{
    public static final String wsNAMESPACE = "http://tempuri.org/";

    public static final int timeOut = 240000;

    /**
     * Each name is appended after a slash to the chosen base URL to form the endpoint, for example
     * the stored JSON base plus "/ConfirmApp". The same strings are matched against
     * CommonFunctions.cookieWebServices and CommonFunctions.WebServices to decide cookie and URL
     * handling, so renaming one changes how its requests are routed.
     */
    public static final String mtdGetSearchFacilities = "GetSearchFacilities";
    public static final String mtdGetNextAppointmentForCustomerAppWidget = "GetNextAppointmentForCustomerAppWidget";
    public static final String mtdPromotionListForCustomerAppWidget = "PromotionListForCustomerAppWidget";
    public static final String mtdGetAppointmentForPopup = "GetAppointmentForPopup";
    public static final String mtdGetMyAppintmentData = "GetMyAppintmentData";
    public static final String mtdGetAppForReviewPopup = "GetAppForReviewPopup";
    public static final String mtdSaveReview = "SaveReview";
    public static final String mtdGetGroupCookieByBusinessandUser = "GetGroupCookieByBusinessandUser";
    public static final String mtdUserLogin = "UserLogin";
    public static final String mtdGetUserFavoriteBusinesses = "GetUserFavoriteBusinesses";
    public static final String mtdGetPromotionURL = "GetPromotionURL";
    public static final String mtdGetAdminServices = "GetAdminServices";
    public static final String mtdGetSignUpUrlForApp = "GetSignUpUrlForApp";
    public static final String mtdConfirmApp = "ConfirmApp";
    public static final String mtdChangeAppointmentStatusAndSendEmail = "ChangeAppointmentStatusAndSendEmail";
    public static final String mtdGetAppDetailPerRequest = "GetAppDetailPerRequest";
    public static final String mtdGetBrandedAppBusinessData = "GetBrandedAppBusinessData";
    public static final String mtdSearchBusinessForSuperAdmin = "SearchBusinessForSuperAdmin";
    public static final String mtdGetGCAndPackageList = "GetGCAndPackageList";
    public static final String mtdGetLiveStreamToken = "GetLiveStreamToken";


    /**
     * Used only by wrappers in this class; the server name GetReviewDetail is what
     * GetReviewDetails sends.
     */
    private static final String mtdGetVideo = "GetVideo";
    private static final String mtdMarkAsReadPushNotification = "MarkAsReadPushNotification";
    private static final String mtdGetAllNotificationsData = "GetAllNotificationsData";
    private static final String mtdClearPushNotificationsForApp = "ClearPushNotificationsForApp";
    private static final String mtdGetReviewDetail = "GetReviewDetail";

    /**
     * This is the pattern most wrappers follow. The bean goes through the JSON transport whose
     * reply is the bare payload, and the result is cast to the wrapper's type. An error object
     * from the dispatcher (retries used up, or a failing code with a warning header) becomes an
     * otherwise empty response carrying only success and the message. A null from the dispatcher,
     * which any exception including a parse failure produces, passes straight through, so callers
     * must check for null as well as success.
     */
    public WSRespSearchBusiness SearchBusinessForSuperAdmin(clsSearchBusiness clsSearchBusiness) {
        Object mObject = okHTTPRequest(clsSearchBusiness, mtdSearchBusinessForSuperAdmin, new TypeToken<WSRespSearchBusiness>() {}.getType());
        if (mObject instanceof VagaroErrorObject) {
            WSRespSearchBusiness obj = new WSRespSearchBusiness();
            VagaroErrorObject err = (VagaroErrorObject) mObject;
            obj.success = err.success;
            obj.errorMessage = err.sMessage;
            return obj;
        } else {
            return (WSRespSearchBusiness) mObject;
        }
    }

    /**
     * Same mapping as SearchBusinessForSuperAdmin: the error object becomes success and
     * errorMessage, and null stays null.
     */
    public WSRespGetBusinessData GetBrandedAppBusinessData(clsGetBusinessData _clsGetBusinessData) {
        Object mObject = okHTTPRequest(_clsGetBusinessData, mtdGetBrandedAppBusinessData, new TypeToken<WSRespGetBusinessData>() {}.getType());
        if (mObject instanceof VagaroErrorObject) {
            WSRespGetBusinessData obj = new WSRespGetBusinessData();
            VagaroErrorObject err = (VagaroErrorObject) mObject;
            obj.success = err.success;
            obj.errorMessage = err.sMessage;
            return obj;
        } else {
            return (WSRespGetBusinessData) mObject;
        }
    }

    /**
     * The public name differs from the server method name; error mapping matches the other JSON
     * wrappers.
     */
    public clsReviewDetailsResponse GetReviewDetails(clsGetReviewDetails _clsGetReviewDetails) {
        Object mObject = okHTTPRequest(_clsGetReviewDetails, mtdGetReviewDetail, new TypeToken<clsReviewDetailsResponse>() {}.getType());
        if (mObject instanceof VagaroErrorObject) {
            clsReviewDetailsResponse obj = new clsReviewDetailsResponse();
            VagaroErrorObject err = (VagaroErrorObject) mObject;
            obj.success = err.success;
            obj.errorMessage = err.sMessage;
            return obj;
        } else {
            return (clsReviewDetailsResponse) mObject;
        }
    }

    /**
     * Used by getCookieForBusinessUser to fetch the group cookie; the reply's strObject carries
     * the cookie and classObject may carry alternate base URLs.
     */
    public WebServiceResponseOfstringSVC GetGroupCookieByBusinessandUser(clsGetGroupCookie _clsGetGroupCookie) {
        Object mObject = okHTTPRequest(_clsGetGroupCookie, mtdGetGroupCookieByBusinessandUser, new TypeToken<WebServiceResponseOfstringSVC>() {}.getType());
        if (mObject instanceof VagaroErrorObject) {
            WebServiceResponseOfstringSVC obj = new WebServiceResponseOfstringSVC();
            VagaroErrorObject err = (VagaroErrorObject) mObject;
            obj.success = err.success;
            obj.errorMessage = err.sMessage;
            return obj;
        } else {
            return (WebServiceResponseOfstringSVC) mObject;
        }

    }

    /**
     * The default request bean is the whole body; the string payload comes back in the response's
     * strObject when success is true.
     */
    public WebServiceResponseOfstringSVC GetSignUpUrlForApp(DefaultRequest clsDefaultRequest) {
        Object mObject = okHTTPRequest(clsDefaultRequest, mtdGetSignUpUrlForApp, new TypeToken<WebServiceResponseOfstringSVC>() {}.getType());
        if (mObject instanceof VagaroErrorObject) {
            WebServiceResponseOfstringSVC obj = new WebServiceResponseOfstringSVC();
            VagaroErrorObject err = (VagaroErrorObject) mObject;
            obj.success = err.success;
            obj.errorMessage = err.sMessage;
            return obj;
        } else {
            return (WebServiceResponseOfstringSVC) mObject;
        }

    }

    /**
     * Sends the confirmation through the JSON transport with the usual error-object mapping.
     */
    public WebServiceResponseOfstringSVC ConfirmApp(clsConfirmAppInput clsConfirmAppInput) {
        // This mutates the caller's input before sending. Any eType below the appointment value is
        // raised to it, so 0 becomes EventType.Appointment.Value, while equal or larger values
        // pass unchanged.
        if (clsConfirmAppInput.eType < EventType.Appointment.Value) clsConfirmAppInput.eType = EventType.Appointment.Value;
        Object mObject = okHTTPRequest(clsConfirmAppInput, mtdConfirmApp, new TypeToken<WebServiceResponseOfstringSVC>() {}.getType());
        if (mObject instanceof VagaroErrorObject) {
            WebServiceResponseOfstringSVC obj = new WebServiceResponseOfstringSVC();
            VagaroErrorObject err = (VagaroErrorObject) mObject;
            obj.success = err.success;
            obj.errorMessage = err.sMessage;
            return obj;
        } else {
            return (WebServiceResponseOfstringSVC) mObject;
        }

    }

    /**
     * Promotion list for the widget; same success and errorMessage mapping, null when the
     * dispatcher threw.
     */
    public WebServiceResponseOfPromotionListForCustomerAppWidget PromotionListForCustomerAppWidget(clsFeaturedPromListSVC clsFeaturedPromListSVC) {
        Object mObject = okHTTPRequest(clsFeaturedPromListSVC, mtdPromotionListForCustomerAppWidget, new TypeToken<WebServiceResponseOfPromotionListForCustomerAppWidget>() {}.getType());
        if (mObject instanceof VagaroErrorObject) {
            WebServiceResponseOfPromotionListForCustomerAppWidget obj = new WebServiceResponseOfPromotionListForCustomerAppWidget();
            VagaroErrorObject err = (VagaroErrorObject) mObject;
            obj.success = err.success;
            obj.errorMessage = err.sMessage;
            return obj;
        } else {
            return (WebServiceResponseOfPromotionListForCustomerAppWidget) mObject;
        }
    }

    /**
     * Next-appointment lookup for the widget; the error and null handling match the other JSON
     * wrappers.
     */
    public WebServiceResponseOfuspGetNextAppointmentForCustomerAppWidget_Result GetNextAppointmentForCustomerAppWidget(clsGetNextAppointmentForVagaroCustomerApp clsGetNextAppointmentForVagaroCustomerApp) {
        Object mObject = okHTTPRequest(clsGetNextAppointmentForVagaroCustomerApp, mtdGetNextAppointmentForCustomerAppWidget, new TypeToken<WebServiceResponseOfuspGetNextAppointmentForCustomerAppWidget_Result>() {}.getType());
        if (mObject instanceof VagaroErrorObject) {
            WebServiceResponseOfuspGetNextAppointmentForCustomerAppWidget_Result obj = new WebServiceResponseOfuspGetNextAppointmentForCustomerAppWidget_Result();
            VagaroErrorObject err = (VagaroErrorObject) mObject;
            obj.success = err.success;
            obj.errorMessage = err.sMessage;
            return obj;
        } else {
            return (WebServiceResponseOfuspGetNextAppointmentForCustomerAppWidget_Result) mObject;
        }
    }

    /**
     * Form-post call carrying only the fixed version, device and code fields. The dispatcher
     * already turns network IO failures into a flagged response, so this catch covers any other
     * runtime exception. In that case the method logs through DoCatchOperation and returns null.
     */
    public WebServiceResponseOfString GetAdminServicesList() {
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("Version", "4.6");
        mContentValues.put("Device", "Android");
        mContentValues.put("SecurityCode", "U2VtYXBob3JlQDA5");

        try{
            return (WebServiceResponseOfString) okHTTPRequest(mtdGetAdminServices, mContentValues);
        }
        catch (Exception xExcep)
        {
            CommonFunctions.DoCatchOperation(xExcep);
        }
        return null;
    }

    /**
     * Static, so it runs without an instance. It works in two phases: fetch the raw string through
     * the form transport, then parse it with GetVideoParser. It returns null when the fetch
     * throws, when the reply is null or unsuccessful, or when parsing throws; otherwise it returns
     * whatever GetVideoResponse yields.
     */
    public static String GetVideo() {
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("Version", "4.6");
        mContentValues.put("Device", "Android");
        mContentValues.put("SecurityCode", "U2VtYXBob3JlQDA5");

        WebServiceResponseOfString mSoapObject;
        try{
            mSoapObject = (WebServiceResponseOfString) okHTTPRequest(mtdGetVideo, mContentValues);
        }
        catch (Exception xExcep)
        {
            CommonFunctions.DoCatchOperation(xExcep);
            return null;
        }

        try{
            // The form branch sets success to true only after a successful status and a completed
            // body read, so the parser never sees an error body.
            if(mSoapObject != null && mSoapObject.success){
                GetVideoParser videoParser = new GetVideoParser(mSoapObject.strObject);
                return videoParser.GetVideoResponse();
            }
        }catch (Exception xExcep) {
            CommonFunctions.DoCatchOperation(xExcep);
        }
        return null;
    }

    /**
     * Sends the caller's content values unchanged; unlike the other form calls nothing is added
     * here, so any version, device or code fields must already be in the values.
     */
    public WebServiceResponseOfString GetSearchFacilities(ContentValues mContentValues) {
        try{
            return (WebServiceResponseOfString) okHTTPRequest(mtdGetSearchFacilities, mContentValues);
        }
        catch (Exception xExcep)
        {
            CommonFunctions.DoCatchOperation(xExcep);
        }
        return null;
    }

    public WebServiceResponseOfString GetNotifications() {
        ContentValues mContentValues = new ContentValues();
        // The device UUID is read from CommonFunctions.objUid before the try block, so a null
        // there throws out of this method instead of returning null.
        mContentValues.put("strDeviceID", CommonFunctions.objUid.getDeviceUuid().toString());
        mContentValues.put("Version", "4.6");
        mContentValues.put("Device", "Android");
        mContentValues.put("SecurityCode", "U2VtYXBob3JlQDA5");

        try{
            return (WebServiceResponseOfString) okHTTPRequest(mtdGetAllNotificationsData, mContentValues);
        }
        catch (Exception xExcep)
        {
            CommonFunctions.DoCatchOperation(xExcep);
        }
        return null;
    }

    /**
     * Marks one notification, or every one when IsAll is true, as read for this device and the
     * logged-in user, using a form post.
     */
    public WebServiceResponseOfString MarkAsReadPushNotification(String strHistoryID, boolean IsAll) {
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("strDeviceID", CommonFunctions.objUid.getDeviceUuid().toString());
        // objLoginUser is dereferenced outside the try, so it must be set before this call or the
        // exception escapes.
        mContentValues.put("iUserID", String.valueOf(CommonFunctions.objLoginUser.UserID));
        mContentValues.put("PushNotificationHistoryID", strHistoryID);
        // Booleans travel over the form as the strings "true" or "false".
        mContentValues.put("IsMarkAllAsRead", String.valueOf(IsAll));
        mContentValues.put("Version", "4.6");
        mContentValues.put("Device", "Android");
        mContentValues.put("SecurityCode", "U2VtYXBob3JlQDA5");

        try{
            return (WebServiceResponseOfString) okHTTPRequest(mtdMarkAsReadPushNotification, mContentValues);
        }
        catch (Exception xExcep)
        {
            CommonFunctions.DoCatchOperation(xExcep);
        }
        return null;
    }

    /**
     * Form-post version of review saving, where every number goes as its decimal string. For
     * example, rnkValue 4.5f becomes "4.5" and a long ID of 12 becomes "12". It shares the server
     * name SaveReview with the JSON SaveReview wrapper but is posted to the form base URL rather
     * than the JSON one.
     */
    public WebServiceResponseOfString SubmitReview(long iReviewId, long iBusinessId, long iAppointmentId,
                                                      long iSpId, float rnkPunctuality, float rnkValue, float rnkVenue, float rnkService,int rnkReview, String strVenueReviewText, String strSpReviewText) {
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("iLoggedInUserID", String.valueOf(CommonFunctions.objLoginUser.UserID));
        mContentValues.put("iReviewID", String.valueOf(iReviewId));
        mContentValues.put("iBusinessID", String.valueOf(iBusinessId));
        mContentValues.put("iAppointmentID", String.valueOf(iAppointmentId));
        mContentValues.put("iSPID", String.valueOf(iSpId));
        mContentValues.put("rnkPunctuality", String.valueOf(rnkPunctuality));
        mContentValues.put("rnkValue", String.valueOf(rnkValue));
        mContentValues.put("rnkVenue", String.valueOf(rnkVenue));
        mContentValues.put("rnkService", String.valueOf(rnkService));
        // String.valueOf on a null review text yields the four characters "null", and that text is
        // what gets sent.
        mContentValues.put("VenueReview", String.valueOf(strVenueReviewText));
        mContentValues.put("SPReview", String.valueOf(strSpReviewText));
        mContentValues.put("reviewPoint", String.valueOf(rnkReview));
        mContentValues.put("Version", "4.6");
        mContentValues.put("Device", "Android");
        mContentValues.put("SecurityCode", "U2VtYXBob3JlQDA5");
        try{
            // A form post to the form base URL; the result is a raw string response, not a parsed
            // bean.
            return (WebServiceResponseOfString) okHTTPRequest(mtdSaveReview, mContentValues);
        }
        catch (Exception xExcep)
        {
            CommonFunctions.DoCatchOperation(xExcep);
        }
        return null;
    }

    /**
     * Returns early, without any network call, when loggedInUserID is exactly 0, giving an
     * unsuccessful response with a generic message; a negative ID is still sent.
     */
    public WSRespMyReview GetAppForReviewPopup(clsReqReviewPopup clsReqReviewPopup) {
        if (clsReqReviewPopup.loggedInUserID == 0){
            WSRespMyReview obj = new WSRespMyReview();
            obj.success = false;
            obj.errorMessage = "Something went wrong. Please try again.";
            return obj;
        }
        // Past the guard, the usual JSON call and error-object mapping apply.
        Object mObject = okHTTPRequest(clsReqReviewPopup, mtdGetAppForReviewPopup, new TypeToken<WSRespMyReview>() {}.getType());
        if (mObject instanceof VagaroErrorObject) {
            WSRespMyReview obj = new WSRespMyReview();
            VagaroErrorObject err = (VagaroErrorObject) mObject;
            obj.success = err.success;
            obj.errorMessage = err.sMessage;
            return obj;
        } else {
            return (WSRespMyReview) mObject;
        }
    }

    public WSRespOfDetailByAppId GetAppDetailForUber(clsDetailByAppID clsDetailByAppID) {
        // The server is called only when the user ID is positive and the appointments string,
        // after verifyString, is non-empty. Otherwise the method returns the generic failure
        // without any network traffic.
        if (clsDetailByAppID.loggedInUserID > 0 && CommonFunctions.verifyString(clsDetailByAppID.appointments).length() > 0){
            Object mObject = okHTTPRequest(clsDetailByAppID, mtdGetAppDetailPerRequest, new TypeToken<WSRespOfDetailByAppId>() {}.getType());
            if (mObject instanceof VagaroErrorObject) {
                WSRespOfDetailByAppId obj = new WSRespOfDetailByAppId();
                VagaroErrorObject err = (VagaroErrorObject) mObject;
                obj.success = err.success;
                obj.errorMessage = err.sMessage;
                return obj;
            } else {
                return (WSRespOfDetailByAppId) mObject;
            }
        } else {
            WSRespOfDetailByAppId obj = new WSRespOfDetailByAppId();
            obj.success = false;
            obj.errorMessage = "Something went wrong. Please try again.";
            return obj;
        }
    }

    public WSRespOfclsSaveReview SaveReview(clsReview clsReview) {
        // Both the user ID and the business ID must be positive; zero or negative values return
        // the generic failure without sending.
        if (clsReview.loggedInUserID > 0 && clsReview.businessID > 0){
            // Same server name as SubmitReview, but this bean is serialized as JSON and sent to
            // the JSON base URL.
            Object mObject = okHTTPRequest(clsReview, mtdSaveReview, new TypeToken<WSRespOfclsSaveReview>() {}.getType());
            if (mObject instanceof VagaroErrorObject) {
                WSRespOfclsSaveReview obj = new WSRespOfclsSaveReview();
                VagaroErrorObject err = (VagaroErrorObject) mObject;
                obj.success = err.success;
                obj.errorMessage = err.sMessage;
                return obj;
            } else {
                return (WSRespOfclsSaveReview) mObject;
            }
        } else {
            WSRespOfclsSaveReview obj = new WSRespOfclsSaveReview();
            obj.success = false;
            obj.errorMessage = "Something went wrong. Please try again.";
            return obj;
        }
    }

    /**
     * Promotion URL lookup; the resulting link text is read from strObject on success.
     */
    public WebServiceResponseOfstringSVC GetPromotionURL(clsPromotion clsPromotion) {
        Object mObject = okHTTPRequest(clsPromotion, mtdGetPromotionURL, new TypeToken<WebServiceResponseOfstringSVC>() {}.getType());
        if (mObject instanceof VagaroErrorObject) {
            WebServiceResponseOfstringSVC obj = new WebServiceResponseOfstringSVC();
            VagaroErrorObject err = (VagaroErrorObject) mObject;
            obj.success = err.success;
            obj.errorMessage = err.sMessage;
            return obj;
        } else {
            return (WebServiceResponseOfstringSVC) mObject;
        }
    }

    /**
     * Favorites request using the grouped input bean; the error object and null are handled like
     * the other wrappers.
     */
    public WSRespOfclsBookmarkedBusinesses GetFavoriteBusinesses(clsInputWithGroup input) {
        Object mObject = okHTTPRequest(input, mtdGetUserFavoriteBusinesses, new TypeToken<WSRespOfclsBookmarkedBusinesses>() {}.getType());
        if (mObject instanceof VagaroErrorObject) {
            WSRespOfclsBookmarkedBusinesses obj = new WSRespOfclsBookmarkedBusinesses();
            VagaroErrorObject err = (VagaroErrorObject) mObject;
            obj.success = err.success;
            obj.errorMessage = err.sMessage;
            return obj;
        } else {
            return (WSRespOfclsBookmarkedBusinesses) mObject;
        }
    }

    public clsResponseClearPushNotifications clsClearPushNotificationsForApp(clsClearPushNotificationsForApp input) {
        Object mObject = okHTTPRequest(input, mtdClearPushNotificationsForApp, new TypeToken<clsResponseClearPushNotifications>() {}.getType());
        if (mObject instanceof VagaroErrorObject) {
            clsResponseClearPushNotifications obj = new clsResponseClearPushNotifications();
            VagaroErrorObject err = (VagaroErrorObject) mObject;
            // Only success is copied from the error object here; the response gets no message,
            // unlike the other wrappers.
            obj.success = err.success;
            return obj;
        } else {
            return (clsResponseClearPushNotifications) mObject;
        }
    }

    public clsCancelAppResponse ChangeAppointmentStatusAndSendEmail(clsCancelAppRequest input) {
        // Needs a positive appointmentId; zero or negative returns the generic failure without a
        // request.
        if (input.appointmentId > 0){
            Object mObject = okHTTPRequest(input, mtdChangeAppointmentStatusAndSendEmail, new TypeToken<clsCancelAppResponse>() {}.getType());
            if (mObject instanceof VagaroErrorObject) {
                clsCancelAppResponse obj = new clsCancelAppResponse();
                VagaroErrorObject err = (VagaroErrorObject) mObject;
                obj.success = err.success;
                obj.errorMessage = err.sMessage;
                return obj;
            } else {
                return (clsCancelAppResponse) mObject;
            }
        } else {
            clsCancelAppResponse obj = new clsCancelAppResponse();
            obj.success = false;
            obj.errorMessage = "Something went wrong. Please try again.";
            return obj;
        }
    }

    /**
     * Builds the client configuration from three parts. The first is a TLS 1.2 connection spec
     * with three AES-128-GCM suites. The second is a trust manager from the platform default key
     * store, and the third is a hostname verifier that defers to the platform default. The
     * restricted spec is applied only when both stored base URLs contain "https:". Any failure
     * during setup is rethrown as a RuntimeException, so this method never returns null.
     */
    public static OkHttpClient getUnsafeOkHttpClient() {
        try {

            ConnectionSpec spec;

            // MODERN_TLS is the starting point, and tlsVersions and cipherSuites then replace its
            // lists. When this spec is applied, only TLS 1.2 with these three suites can be
            // negotiated.
            spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .cipherSuites(
                            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
                    .build();

            // Platform default trust store, so server certificates are validated
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null key store makes the factory load the platform's default trusted
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            // The first trust manager is cast to X509TrustManager because OkHttp's
            // sslSocketFactory overload takes the factory together with that manager.
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            // The context is fixed to TLS 1.2 and seeded with a fresh SecureRandom.
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();


            try {
                // These calls set the socket factory and verifier on the builder in place; if they
                // throw, the stack trace is printed and the builder keeps its defaults.
                builder.sslSocketFactory(sslSocketFactory, trustManager)
                        .hostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                // Delegates to the platform default verifier, which matches the
                                // hostname against the server certificate.
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                            }
                        })
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both preference lookups fall back to https defaults when nothing is stored, so the
            // restricted spec applies unless a stored URL lacks "https:". A connection spec list
            // holding only a TLS spec would make OkHttp refuse plain http URLs.
            if (VagaroPrefs.getInstance().get(PrineVelApplication.appContext.getString(R.string.pref_ASMXUrl), "https://ws.example/PublicWS.asmx").toString().contains("https:")
                    && VagaroPrefs.getInstance().get(PrineVelApplication.appContext.getString(R.string.pref_WCFUrl), "https://ws.example/CustomerApp.svc").toString().contains("https:")) {

                builder
                        .connectionSpecs(Collections.singletonList(spec))
                        .build();
            }


            // The final hook runs last and the client is built from the resulting builder.
            return enableTls12OnPreLollipop(builder).build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the given builder unchanged, so the client uses exactly the settings applied before
     * this call.
     */
    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {
        return client;
    }

    /**
     * strURL is not a full URL; the dispatcher appends it to the fixed Uber API base. The reply is
     * parsed straight into TimeEstimateList, error objects are mapped as in the other wrappers,
     * and null means an exception occurred.
     */
    public TimeEstimateList GetUBERTime(String strURL) {
        Object mObject = okHTTPRequest(strURL, new TypeToken<TimeEstimateList>() {
        }.getType());
        if (mObject instanceof VagaroErrorObject) {
            TimeEstimateList obj = new TimeEstimateList();
            VagaroErrorObject err = (VagaroErrorObject) mObject;
            obj.success = err.success;
            obj.errorMessage = err.sMessage;
            return obj;
        } else {
            return (TimeEstimateList) mObject;
        }
    }


    /**
     * Overload for bean requests: the object is serialized to JSON as the body and the reply is
     * parsed directly into type.
     */
    public static Object okHTTPRequest(Object obj, String strMethodName, Type type) {
        return okHTTPRequest(strMethodName, null, obj, null, type, OkHttpType.WCF.Value, 0);
    }

    /**
     * Overload for form posts. The form branch returns a response object or throws; it never
     * returns null itself.
     */
    public static WebServiceResponseOfString okHTTPRequest(String strMethodName, ContentValues mContentValues) {
        return (WebServiceResponseOfString) okHTTPRequest(strMethodName, mContentValues, null, null, null, OkHttpType.HTTP.Value, 0);
    }


    /**
     * Overload for map bodies sent as JSON whose reply is read from its "d" member.
     */
    public static Object okHTTPRequest(Map mContentValues, String strMethodName, Type type) {
        return okHTTPRequest(strMethodName, null, null, mContentValues, type, OkHttpType.SOAP.Value, 0);
    }

    /**
     * Overload for the Uber GET; the path string is passed in the method-name slot and appended to
     * the API base.
     */
    public static Object okHTTPRequest(String strURL, Type type) {
        return okHTTPRequest(strURL, null, null, null, type, OkHttpType.UBER.Value, 0);
    }

    /**
     * This is the single dispatcher behind every call, and iOkHTTPType selects the branch. Each
     * branch reads only its own input: form values for HTTP, obj for the bean JSON path, the map
     * for the "d" path and the path string for Uber, so the others may be null. Callers start
     * iRetry at 0. The client comes from PrineVelApplication.getUnsafeOkHttpClient. A type value
     * that matches none of the four branches returns null.
     */
    public static Object okHTTPRequest(String strMethodName, ContentValues mContentValues, Object obj, Map mContentValuesNew, Type type, int iOkHTTPType, int iRetry) {
        // Logs the attempt number: 0 for a first call, and 1 to 3 for retries.
        AppLogs.i("Example", "retryCount : " + iRetry);

        if (OkHttpType.UBER.Value == iOkHTTPType) {
            try {
                // This Gson is only used to parse the reply, so its serialization options have no
                // effect here.
                Gson gson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().serializeNulls().create();
                // A plain GET with no headers added by this code.
                String strURL = "https://api.uber.com/v1.2/" + strMethodName;
                Request okRequest;
                okRequest = new Request.Builder()
                        .url(strURL)
                        .build();
                long start, end;
                start = System.nanoTime();
                // execute is synchronous and blocks the calling thread. Android forbids network
                // calls on the main thread, so every wrapper here must be called from a background
                // thread.
                Response response = PrineVelApplication.getUnsafeOkHttpClient().newCall(okRequest).execute();
                end = CommonFunctions.getDiffString(start);

                // The body is read before the status check, so it is consumed on both paths. A
                // failing status with no matching code falls through and is parsed like a success.
                String strResponse = response.body().string();

                if (!response.isSuccessful()) {

                    String strWarning = "";
                    String strUID = "";
                    try {
                        final Headers responseHeader = response.headers();
                        if (responseHeader.get("warning") != null) {
                            strWarning = responseHeader.get("warning");
                        }
                    } catch (NumberFormatException xExcep) {
                    }

                    if (CommonFunctions.objLoginUser.UserID > 0) {
                        strUID = ":: UID : " + CommonFunctions.objLoginUser.UserID;
                    }
                    // The failure report includes the method, status code, any warning header, and
                    // the user ID when one is logged in.
                    PrineVelApplication.sendFBAnalytics("wsFailed", "4.6", "Method : " + strMethodName + " \n" + "ResponseCode : " + response.code() + " # ResponseMessage " + strWarning + strUID, null, false);

                    // Codes in iInvalidTokenCode trigger a recursive retry of the whole branch
                    // with the same inputs. With iRetry starting at 0, the first three failures
                    // raise it to 1, 2 and 3, and each is followed by a new attempt. The fourth
                    // failure makes it 4, which fails the check, so at most four requests go out
                    // before an error object with a generic message is returned.
                    if (CommonFunctions.contains(CommonFunctions.iInvalidTokenCode, response.code())) {
                        iRetry = iRetry + 1;
                        if (iRetry <= 3) {
                            return okHTTPRequest(strMethodName, mContentValues, obj, mContentValuesNew, type, iOkHTTPType, iRetry);
                        } else {
                            VagaroErrorObject mError = new VagaroErrorObject();
                            mError.success = false;
                            mError.sMessage = "Something went Wrong!";
                            return mError;
                        }
                    } else if (CommonFunctions.contains(CommonFunctions.iFailResponseCode, response.code()) && strWarning.length() > 0) {
                        VagaroErrorObject mError = new VagaroErrorObject();
                        mError.success = false;
                        mError.sMessage = "Restart|" + strWarning;
                        return mError;
                    }

                } else {
                    // On success, the elapsed time from getDiffString is logged and reported twice
                    // to analytics with different argument orders.
                    Log.i("WSTime", "TimeTaken - WCF - " + strMethodName + " - " + end + " ms");
                    PrineVelApplication.sendFBAnalytics("wsCalls", "4.6", strMethodName, String.valueOf(end), false);
                    PrineVelApplication.sendFBAnalytics("wsCalls", String.valueOf(end), strMethodName, null, false);
                }
                // Parses the body into the requested type; a body that is not valid JSON for that
                // type makes Gson throw, which lands in the catch below.
                return gson.fromJson(strResponse, type);
            } catch (Exception xExcep) {
                // Any exception in this branch, network or parsing, is reported with its stack
                // trace and becomes null rather than an error object.
                PrineVelApplication.sendFBAnalytics("wsFailed", "4.6", "Method : " + strMethodName + " \n" + CommonFunctions.GetStackTraceOnly(xExcep), null, true);
                return null;
            }
        } else if (OkHttpType.HTTP.Value == iOkHTTPType) {
            // This single response object is returned on every path of the form branch, with
            // failures flagged through success and errorMessage instead of null.
            WebServiceResponseOfString mReturn = new WebServiceResponseOfString();

            // Form-encoded body built from the content values
            StringBuilder result = new StringBuilder();
            // Keys are appended as given and values are percent-encoded as UTF-8, with pairs
            // joined by "&" in the value set's iteration order. For example, the output looks like
            // Device=Android&Version=4.6, and a value "a b" becomes "a+b".
            for (Map.Entry<String, Object> entry : mContentValues.valueSet()) {
                String key = entry.getKey();
                String value = null;
                try {
                    // UTF-8 is always available, so the catch is not expected to run; if it did,
                    // the pair would carry the text "null".
                    value = URLEncoder.encode(entry.getValue().toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (result.length() > 0) {
                    result.append("&");
                }

                result.append(key);
                result.append("=");
                result.append(value);
            }
            MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
            RequestBody body = RequestBody.create(mediaType, result.toString());

            Request okRequest;
            // A cookie request needs two things: the method listed in cookieWebServices and a
            // non-empty shared cookie. Methods that are also in WebServices go to the alternate
            // form base URL stored by getCookieForBusinessUser, and the rest go to the normal one.
            if (Arrays.asList(CommonFunctions.cookieWebServices).contains(strMethodName) && CommonFunctions.verifyString(CommonFunctions.COOKIE).length() > 0) {
                String strURL;
                if (Arrays.asList(CommonFunctions.WebServices).contains(strMethodName)) {
                    strURL = VagaroPrefs.getInstance().get(PrineVelApplication.appContext.getString(R.string.pref_ASMXUrlNew), "https://ws.example/PublicWS.asmx") + "/" + strMethodName;
                } else {
                    strURL = VagaroPrefs.getInstance().get(PrineVelApplication.appContext.getString(R.string.pref_ASMXUrl), "https://ws.example/PublicWS.asmx") + "/" + strMethodName;
                }
                AppLogs.e("New", strURL);
                // User-Agent is removed and then added, so only the fixed value is sent. The Token
                // header is read from CommonFunctions.getToken on every build, including each
                // retry.
                okRequest = new Request.Builder()
                        .url(strURL)
                        .removeHeader("User-Agent")
                        .addHeader("isAmazon", String.valueOf(false))
                        .addHeader("Cookie", CommonFunctions.verifyString(CommonFunctions.COOKIE))
                        .addHeader("User-Agent", "com.example.androidcustomer-brandedapp")
                        .addHeader("Token", CommonFunctions.getToken())
                        .addHeader("SecurityCode", "U2VtYXBob3JlQDA5")
                        .addHeader("Device", "Android")
                        .addHeader("Version", "4.6")
                        .addHeader("OSVersion", CommonFunctions.OS_VERSION)
                        .post(body)
                        .build();
            } else {
                // Any request that does not take the cookie path clears the shared cookie, so
                // calling a method outside cookieWebServices drops a cookie obtained earlier.
                CommonFunctions.COOKIE = null;
                okRequest = new Request.Builder()
                        .url(VagaroPrefs.getInstance().get(PrineVelApplication.appContext.getString(R.string.pref_ASMXUrl), "https://ws.example/PublicWS.asmx") + "/" + strMethodName)
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", "com.example.androidcustomer-brandedapp")
                        .addHeader("isAmazon", String.valueOf(false))
                        .addHeader("Token", CommonFunctions.getToken())
                        .addHeader("SecurityCode", "U2VtYXBob3JlQDA5")
                        .addHeader("Device", "Android")
                        .addHeader("Version", "4.6")
                        .addHeader("OSVersion", CommonFunctions.OS_VERSION)
                        .post(body)
                        .build();
            }
            // Only header names are logged, not their values.
            try {
                AppLogs.e("Headers",okRequest.headers().names().toString());
            } catch (Exception xExcep) {
                CommonFunctions.DoCatchOperation(xExcep);
            }
            long start, end;
            start = System.nanoTime();
            Response okResponse = null;
            try {
                // Only IOException is caught here; the response then stays null and the method
                // returns the flagged "Host is unresolved" result.
                okResponse = PrineVelApplication.getUnsafeOkHttpClient().newCall(okRequest).execute();
            } catch (IOException xExcep) {
                mReturn.success = false;
                mReturn.errorMessage = "Host is unresolved";
            }
            // Elapsed time is measured even when execute threw.
            end = CommonFunctions.getDiffString(start);

            if (okResponse != null) {
                if (!okResponse.isSuccessful()) {
                    // The body is not read, so it is closed to free the connection; the headers stay.
                    okResponse.close();
                    final Headers responseHeader = okResponse.headers();

                    String strWarning = "";
                    String strUID = "";
                    try {
                        if (responseHeader.get("warning") != null) {
                            strWarning = responseHeader.get("warning");
                        }
                    } catch (Exception xExcep) {
                    }

                    // This branch checks objLoginUser for null before reading the user ID.
                    if (CommonFunctions.objLoginUser != null && CommonFunctions.objLoginUser.UserID > 0) {
                        strUID = ":: UID : " + CommonFunctions.objLoginUser.UserID;
                    }
                    PrineVelApplication.sendFBAnalytics("wsFailed", "4.6", "ResponseCode : " + okResponse.code() + " # ResponseMessage " + strWarning + strUID, null, false);

                    // Same retry rule as the Uber branch: up to three retries, each rebuilding the
                    // request with a fresh token. After that the method returns a flagged response
                    // and sends an extra token-invalid analytics event.
                    if (CommonFunctions.contains(CommonFunctions.iInvalidTokenCode, okResponse.code())) {
                        iRetry = iRetry + 1;
                        if (iRetry <= 3) {
                            return okHTTPRequest(strMethodName, mContentValues, obj, mContentValuesNew, type, iOkHTTPType, iRetry);
                        } else {
                            PrineVelApplication.sendFBAnalytics("wsTokenInvalid", "4.6", "Method : " + strMethodName, null, false);
                            mReturn.success = false;
                            mReturn.errorMessage = "Something went Wrong!";
                            return mReturn;
                        }
                    } else if (CommonFunctions.contains(CommonFunctions.iFailResponseCode, okResponse.code()) && strWarning.length() > 0) {
                        mReturn.success = false;
                        mReturn.errorMessage = "Restart|" + strWarning;
                        return mReturn;
                    } else {
                        // Any other failing status is flagged as "Host is unresolved" and returned
                        // by the final return of the branch.
                        mReturn.success = false;
                        mReturn.errorMessage = "Host is unresolved";
                    }

                } else {
                    Log.i("WSTime", "TimeTaken - HTTP - " + strMethodName + " - " + end + " ms");
                    PrineVelApplication.sendFBAnalytics("wsCalls", "4.6", strMethodName, String.valueOf(end), false);
                    PrineVelApplication.sendFBAnalytics("wsCalls", "4.6", strMethodName, null, false);
                    // success is set before the body is read and reset if the read fails, so
                    // strObject is only meaningful while success stays true.
                    mReturn.success = true;
                    try {
                        mReturn.strObject = okResponse.body().string();
                    } catch (IOException e) {
                        mReturn.success = false;
                        mReturn.errorMessage = "Host is unresolved";
                        e.printStackTrace();
                    }
                }
            }
            // Reached after a network failure, an unmatched failing status, or a successful read.
            return mReturn;
        } else if (OkHttpType.SOAP.Value == iOkHTTPType) {
            try {

                // The naming policy applies to object fields only; map keys are written exactly as
                // given, so a key "strDeviceID" stays "strDeviceID".
                Gson gsonBody = new GsonBuilder().disableHtmlEscaping().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES).setPrettyPrinting().serializeNulls().create();
                // With serializeNulls, map entries with null values are sent as JSON null instead
                // of being left out.
                String strBody = gsonBody.toJson(mContentValuesNew, Map.class);

                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(mediaType, strBody);

                Request okRequest;
                // The cookie decision mirrors the form branch, but the URL is always the normal
                // form base, even for methods in WebServices.
                if (Arrays.asList(CommonFunctions.cookieWebServices).contains(strMethodName) && CommonFunctions.verifyString(CommonFunctions.COOKIE).length() > 0) {
                    okRequest = new Request.Builder()
                            .url(VagaroPrefs.getInstance().get(PrineVelApplication.appContext.getString(R.string.pref_ASMXUrl), "https://ws.example/PublicWS.asmx") + "/" + strMethodName)
                            .post(body)
                            .removeHeader("User-Agent")
                            .addHeader("isAmazon", String.valueOf(false))
                            .addHeader("Cookie", CommonFunctions.verifyString(CommonFunctions.COOKIE))
                            .addHeader("User-Agent", "com.example.androidcustomer-brandedapp")
                            .addHeader("Token", CommonFunctions.getToken())
                            .addHeader("SecurityCode", "U2VtYXBob3JlQDA5")
                            .addHeader("Device", "Android")
                            .addHeader("Version", "4.6")
                            .addHeader("OSVersion", CommonFunctions.OS_VERSION)
                            .build();
                } else {
                    // As in the form branch, a request outside the cookie path clears the shared
                    // cookie.
                    CommonFunctions.COOKIE = null;
                    okRequest = new Request.Builder()
                            .url(VagaroPrefs.getInstance().get(PrineVelApplication.appContext.getString(R.string.pref_ASMXUrl), "https://ws.example/PublicWS.asmx") + "/" + strMethodName)
                            .post(body)
                            .removeHeader("User-Agent")
                            .addHeader("isAmazon", String.valueOf(false))
                            .addHeader("User-Agent", "com.example.androidcustomer-brandedapp")
                            .addHeader("Token", CommonFunctions.getToken())
                            .addHeader("SecurityCode", "U2VtYXBob3JlQDA5")
                            .addHeader("Device", "Android")
                            .addHeader("Version", "4.6")
                            .addHeader("OSVersion", CommonFunctions.OS_VERSION)
                            .build();
                }

                long start, end;
                start = System.nanoTime();
                Response okResponse = PrineVelApplication.getUnsafeOkHttpClient().newCall(okRequest).execute();
                end = CommonFunctions.getDiffString(start);

                // The body is read before the status check, so a failing status not handled below
                // is still parsed from this body.
                String strInputRespose = okResponse.body().string();

                if (!okResponse.isSuccessful()) {
                    final Headers responseHeader = okResponse.headers();

                    String strWarning = "";
                    String strUID = "";
                    try {
                        if (responseHeader.get("warning") != null) {
                            strWarning = responseHeader.get("warning");
                        }
                    } catch (NumberFormatException xExcep) {
                    }

                    if (CommonFunctions.objLoginUser.UserID > 0) {
                        strUID = ":: UID : " + CommonFunctions.objLoginUser.UserID;
                    }
                    PrineVelApplication.sendFBAnalytics("wsFailed", "4.6", "Method : " + strMethodName + " \n" + "ResponseCode : " + okResponse.code() + " # ResponseMessage " + strWarning + strUID, null, false);

                    // Retry and limit follow the same four-request rule as the other branches, and
                    // the final error object carries a generic message.
                    if (CommonFunctions.contains(CommonFunctions.iInvalidTokenCode, okResponse.code())) {
                        iRetry = iRetry + 1;
                        if (iRetry <= 3) {
                            return okHTTPRequest(strMethodName, mContentValues, obj, mContentValuesNew, type, iOkHTTPType, iRetry);
                        } else {
                            PrineVelApplication.sendFBAnalytics("wsTokenInvalid", "4.6", "Method : " + strMethodName, null, false);
                            VagaroErrorObject mError = new VagaroErrorObject();
                            mError.success = false;
                            mError.sMessage = "Something went Wrong!";
                            return mError;
                        }
                    } else if (CommonFunctions.contains(CommonFunctions.iFailResponseCode, okResponse.code()) && strWarning.length() > 0) {
                        VagaroErrorObject mError = new VagaroErrorObject();
                        mError.success = false;
                        mError.sMessage = "Restart|" + strWarning;
                        return mError;
                    }

                } else {
                    Log.i("WSTime", "TimeTaken - SOAP - " + strMethodName + " - " + end + " ms");
                    PrineVelApplication.sendFBAnalytics("wsCalls", "4.6", strMethodName, String.valueOf(end), false);
                    PrineVelApplication.sendFBAnalytics("wsCalls", String.valueOf(end), strMethodName, null, false);
                }

                // The reply must be a JSON object whose "d" member is itself an object. A
                // top-level non-object, a missing "d" or a non-object "d" throws on the next line,
                // and the catch returns null.
                JsonParser parser = new JsonParser();
                JsonElement elements = parser.parse(strInputRespose);

                // The payload is wrapped in a "d" object
                String strOutputRespose = (elements.isJsonObject() ? elements.getAsJsonObject().getAsJsonObject("d") : null).toString();
                // UPPER_CAMEL_CASE maps a Java field success to the JSON name Success, so
                // {"d":{"Success":true}} sets success to true.
                Gson gson = new GsonBuilder().disableHtmlEscaping().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).setPrettyPrinting().serializeNulls().create();
                return gson.fromJson(strOutputRespose, type);
            } catch (Exception xExcep) {
                PrineVelApplication.sendFBAnalytics("wsFailed", "4.6", "Method : " + strMethodName + " \n" + CommonFunctions.GetStackTraceOnly(xExcep), null, false);
                // Any exception here, including the unwrapping above, is reported and becomes
                // null.
                return null;
            }
        } else if (OkHttpType.WCF.Value == iOkHTTPType) {

            try {
                // Fields marked transient, static or final are left out of the request body, so
                // constants declared on a bean are never sent. The same Gson later parses the
                // reply with field names unchanged.
                Gson gson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().serializeNulls().excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC, Modifier.FINAL).create();
                // obj must be non-null; getClass on null throws and the catch returns null.
                String strBody = gson.toJson(obj, obj.getClass());

                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(mediaType, strBody);

                Request okRequest;
                // Methods in WebServices go to the alternate JSON base URL saved by
                // getCookieForBusinessUser, but only while a cookie is held; otherwise the normal
                // JSON base is used.
                if (Arrays.asList(CommonFunctions.cookieWebServices).contains(strMethodName) && CommonFunctions.verifyString(CommonFunctions.COOKIE).length() > 0) {
                    String strURL;
                    if (Arrays.asList(CommonFunctions.WebServices).contains(strMethodName)) {
                        strURL = VagaroPrefs.getInstance().get(PrineVelApplication.appContext.getString(R.string.pref_WCFUrlNew), "https://ws.example/CustomerApp.svc") + "/" + strMethodName;
                    } else {
                        strURL = VagaroPrefs.getInstance().get(PrineVelApplication.appContext.getString(R.string.pref_WCFUrl), "https://ws.example/CustomerApp.svc") + "/" + strMethodName;
                    }
                    AppLogs.e("New", strURL);
                    okRequest = new Request.Builder()
                            .url(strURL)
                            .post(body)
                            .removeHeader("User-Agent")
                            .addHeader("isAmazon", String.valueOf(false))
                            .addHeader("Cookie", CommonFunctions.verifyString(CommonFunctions.COOKIE))
                            .addHeader("User-Agent", "com.example.androidcustomer-brandedapp")
                            .addHeader("Token", CommonFunctions.getToken())
                            .addHeader("SecurityCode", "U2VtYXBob3JlQDA5")
                            .addHeader("Device", "Android")
                            .addHeader("Version", "4.6")
                            .addHeader("OSVersion", CommonFunctions.OS_VERSION)
                            .build();
                } else {
                    // A request outside the cookie path clears the shared cookie here as well.
                    CommonFunctions.COOKIE = null;
                    okRequest = new Request.Builder()
                            .url(VagaroPrefs.getInstance().get(PrineVelApplication.appContext.getString(R.string.pref_WCFUrl), "https://ws.example/CustomerApp.svc") + "/" + strMethodName)
                            .post(body)
                            .removeHeader("User-Agent")
                            .addHeader("isAmazon", String.valueOf(false))
                            .addHeader("User-Agent", "com.example.androidcustomer-brandedapp")
                            .addHeader("Token", CommonFunctions.getToken())
                            .addHeader("SecurityCode", "U2VtYXBob3JlQDA5")
                            .addHeader("Device", "Android")
                            .addHeader("Version", "4.6")
                            .addHeader("OSVersion", CommonFunctions.OS_VERSION)
                            .build();
                }
                try {
                    AppLogs.e("Headers",okRequest.headers().names().toString());
                } catch (Exception xExcep) {
                    CommonFunctions.DoCatchOperation(xExcep);
                }
                long start, end;
                start = System.nanoTime();
                Response okResponse = PrineVelApplication.getUnsafeOkHttpClient().newCall(okRequest).execute();
                end = CommonFunctions.getDiffString(start);

                // As in the other JSON branch, the body is consumed before the status check and
                // reused for parsing.
                String strInputRespose = okResponse.body().string();

                if (!okResponse.isSuccessful()) {
                    String strWarning = "";
                    String strUID = "";
                    try {
                        final Headers responseHeader = okResponse.headers();
                        if (responseHeader.get("warning") != null) {
                            strWarning = responseHeader.get("warning");
                        }
                    } catch (NumberFormatException xExcep) {
                    }

                    if (CommonFunctions.objLoginUser.UserID > 0) {
                        strUID = ":: UID : " + CommonFunctions.objLoginUser.UserID;
                    }

                    PrineVelApplication.sendFBAnalytics("wsFailed", "4.6", "Method : " + strMethodName + " \n" + "ResponseCode : " + okResponse.code() + " # ResponseMessage " + strWarning + strUID, null, false);

                    // Same retry limit: with iRetry starting at 0, the fourth failing response
                    // ends the recursion with an error object.
                    if (CommonFunctions.contains(CommonFunctions.iInvalidTokenCode, okResponse.code())) {
                        iRetry = iRetry + 1;
                        if (iRetry <= 3) {
                            return okHTTPRequest(strMethodName, mContentValues, obj, mContentValuesNew, type, iOkHTTPType, iRetry);
                        } else {
                            PrineVelApplication.sendFBAnalytics("wsTokenInvalid", "4.6", "Method : " + strMethodName, null, false);
                            VagaroErrorObject mError = new VagaroErrorObject();
                            mError.success = false;
                            mError.sMessage = "Something went Wrong!";
                            return mError;
                        }
                    } else if (CommonFunctions.contains(CommonFunctions.iFailResponseCode, okResponse.code()) && strWarning.length() > 0) {
                        VagaroErrorObject mError = new VagaroErrorObject();
                        mError.success = false;
                        mError.sMessage = "Restart|" + strWarning;
                        return mError;
                    }

                } else {
                    Log.i("WSTime", "TimeTaken - WCF - " + strMethodName + " - " + end + " ms");
                    PrineVelApplication.sendFBAnalytics("wsCalls", "4.6", strMethodName, String.valueOf(end), false);
                    PrineVelApplication.sendFBAnalytics("wsCalls", String.valueOf(end), strMethodName, null, false);
                }
                // The whole body is parsed directly into type with default field names, with no
                // "d" unwrapping.
                return gson.fromJson(strInputRespose, type);
            } catch (Exception xExcep) {
                // Exceptions from execute, reading or parsing are reported with the flagged
                // analytics call and become null.
                PrineVelApplication.sendFBAnalytics("wsFailed", "4.6", "Method : " + strMethodName + " \n" + "HTTPSEEXAMPLE " + CommonFunctions.GetStackTraceOnly(xExcep), null, true);
                return null;
            }
        }
        // Reached only when iOkHTTPType matches none of the four branches.
        return null;
    }

    /**
     * Fetches a cookie for a business and user, but only for methods listed in cookieWebServices;
     * for any other method it returns the empty string without a network call. On success it
     * returns strObject and saves any non-empty alternate form and JSON base URLs from
     * classObject. It returns null when the call fails or throws. It does not write
     * CommonFunctions.COOKIE, so the caller must store the returned value there before cookie
     * headers are sent.
     */
    public static String getCookieForBusinessUser(String strMethodName, long lBusinessID, long lloggedInUserID, int iType ) {
        String strCookie = null ;
        try {
            if (!Arrays.asList(CommonFunctions.cookieWebServices).contains(strMethodName)) {
                return "";
            }

            WebServiceCalls mWebServiceCalls = new WebServiceCalls();
            clsGetGroupCookie _clsGetGroupCookie = new clsGetGroupCookie();
            _clsGetGroupCookie.businessID = lBusinessID;
            _clsGetGroupCookie.loggedInUserID = lloggedInUserID;
            _clsGetGroupCookie.type = iType;

            // The lookup goes through the JSON dispatcher like any call. Unless its own name is in
            // cookieWebServices and a cookie is already held, the shared cookie is cleared as a
            // side effect.
            WebServiceResponseOfstringSVC mRespCookie = mWebServiceCalls.GetGroupCookieByBusinessandUser(_clsGetGroupCookie);
            // A null reply, which means the dispatcher threw, or an unsuccessful reply leaves
            // strCookie null.
            if (mRespCookie != null && mRespCookie.success) {
                strCookie = mRespCookie.strObject;

                // The preference updates have their own try, so a failure there still returns the
                // cookie already read.
                try {
                    if (mRespCookie.classObject != null) {
                        // A blank or missing URL keeps whatever was stored before; a non-empty one
                        // replaces the alternate base that the dispatcher uses for methods in
                        // WebServices.
                        if (CommonFunctions.verifyString(mRespCookie.classObject.vagaroAppAsmx).length() > 0) {
                            VagaroPrefs.getInstance().put(PrineVelApplication.appContext.getString(R.string.pref_ASMXUrlNew), mRespCookie.classObject.vagaroAppAsmx);
                        }

                        if (CommonFunctions.verifyString(mRespCookie.classObject.vagaroAppSvc).length() > 0) {
                            VagaroPrefs.getInstance().put(PrineVelApplication.appContext.getString(R.string.pref_WCFUrlNew), mRespCookie.classObject.vagaroAppSvc);
                        }
                    }
                } catch (Exception xExcep) {
                    xExcep.printStackTrace();
                }
            }
            return strCookie;
        } catch (Exception xExcep) {
            CommonFunctions.DoCatchOperation(xExcep);
        }
        return strCookie;
    }
}
