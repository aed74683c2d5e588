/*
 * Tests WebServiceCalls against WebStub, with a fresh LocalServer relaying to it in each test. The
 * first three tests call with the URL preferences as they stand. The last two point the WCF and
 * ASMX preferences at the LocalServer, so its hits list shows each request's path and cookie, and
 * its status field can turn replies into errors. Server-side state carries across calls within a
 * test, such as a saved review or a cancelled appointment.
 */
package com.prinevel;

import static com.prinevel.LocalServer.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.google.gson.reflect.TypeToken;
import com.prinevel.beans.*;
import com.prinevel.enums.EventType;
import com.prinevel.enums.ReviewDetailType;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vagaropref.VagaroPrefs;

@RunWith(RobolectricTestRunner.class)
public class WebServiceCallsTest {
    /**
     * The Gson type used to parse okHTTPRequest replies into WebServiceResponseOfString.
     */
    private static final Type STRING = new TypeToken<WebServiceResponseOfString>() {}.getType();
    private final WebServiceCalls ws = new WebServiceCalls();
    private LocalServer local;

    @Before
    public void setUp() throws Exception {
        // JUnit builds a new test instance for each method, so each test gets its own server and
        // an empty hits list.
        local = new LocalServer(WebStub.start().baseUrl());
    }

    @After
    public void tearDown() {
        local.stop();
    }

    @Test
    public void wcfCallsMapRepliesOntoTheirBeans() {
        clsSearchBusiness search = new clsSearchBusiness();
        search.searchText = "barber";
        WSRespSearchBusiness found = ws.SearchBusinessForSuperAdmin(search);
        assertEquals(1, found.objectList.size());
        assertEquals("Northside Barbers", found.objectList.get(0).businessName);
        clsGetReviewDetails review = new clsGetReviewDetails();
        review.loggedInUserID = 1001;
        review.reviewID = 7003;
        assertEquals("Manicure", ws.GetReviewDetails(review).classObject.serviceName);
        DefaultRequest signUp = new DefaultRequest();
        signUp.businessID = 2;
        assertEquals("https://signup.example/prinevel?businessID=2", ws.GetSignUpUrlForApp(signUp).strObject);
        clsPromotion promotion = new clsPromotion();
        promotion.businessID = 3;
        assertEquals("https://promotions.example/prinevel?businessID=3", ws.GetPromotionURL(promotion).strObject);
        clsConfirmAppInput confirm = new clsConfirmAppInput();
        assertEquals("Confirmed event type 1", ws.ConfirmApp(confirm).strObject);
        // ConfirmApp fills eType on the request object it was given, as this check after the call
        // shows.
        assertEquals(EventType.Appointment.Value, confirm.eType);
        clsFeaturedPromListSVC promotions = new clsFeaturedPromListSVC();
        promotions.businessID = 1;
        assertEquals("Bring a friend", ws.PromotionListForCustomerAppWidget(promotions).objectList.get(1).title);
        clsGetNextAppointmentForVagaroCustomerApp next = new clsGetNextAppointmentForVagaroCustomerApp();
        next.loggedInUserID = 1001;
        next.businessID = 1;
        assertEquals(5002, ws.GetNextAppointmentForCustomerAppWidget(next).classObject.appointmentID);
        clsDetailByAppID detail = new clsDetailByAppID();
        detail.loggedInUserID = 1001;
        detail.businessID = 1;
        detail.appointments = "5001, 5002";
        assertEquals(2, ws.GetAppDetailForUber(detail).classObject.appointmentList.size());

        clsReqReviewPopup popup = new clsReqReviewPopup();
        popup.loggedInUserID = 1001;
        popup.businessID = 50;
        popup.mode = ReviewDetailType.Normal.Value;
        assertEquals(7002, ws.GetAppForReviewPopup(popup).objectList.get(0).reviewID);
        clsReview save = new clsReview();
        save.loggedInUserID = 1001;
        save.businessID = 50;
        assertEquals("7002", ws.SaveReview(save).strObject);
        // After SaveReview for the same user and business, the popup list is empty, so the saved
        // review is remembered between calls.
        assertTrue(ws.GetAppForReviewPopup(popup).objectList.isEmpty());

        clsClearPushNotificationsForApp clear = new clsClearPushNotificationsForApp();
        clear.deviceID = "device-ws";
        assertTrue(ws.clsClearPushNotificationsForApp(clear).success);
        clsCancelAppRequest cancel = new clsCancelAppRequest();
        cancel.appointmentId = 5003;
        assertEquals("Appointment 5003 cancelled", ws.ChangeAppointmentStatusAndSendEmail(cancel).strObject);
        // Cancelling 5003 a second time fails with a not-found message, so the first cancel
        // removed it.
        clsCancelAppResponse again = ws.ChangeAppointmentStatusAndSendEmail(cancel);
        assertFalse(again.success);
        assertEquals("Appointment 5003 not found", again.errorMessage);
    }

    @Test
    public void asmxFormCallsReturnTheRawReply() throws Exception {
        ContentValues search = new ContentValues();
        search.put("iBusinessID", "1");
        search.put("SearchText", "sau");
        String facilities = ws.GetSearchFacilities(search).strObject;
        // ASMX form calls return the XML reply as text, starting with its string element.
        assertTrue(facilities, facilities.startsWith("<string") && facilities.contains("Sauna") && !facilities.contains("Parking"));
        assertTrue(ws.GetNotifications().strObject.contains("Welcome"));
        assertTrue(ws.MarkAsReadPushNotification("9003", false).strObject.contains(">1<"));
        // After 9003 is marked read, the notification list shows isRead true.
        assertTrue(ws.GetNotifications().strObject.contains("\"isRead\":true"));
        // objLoginUser is static and shared by all tests, so the user ID is reset right after
        // SubmitReview.
        CommonFunctions.objLoginUser.UserID = 1001;
        String saved = ws.SubmitReview(0, 2, 4999, 0, 4.5f, 4f, 4f, 5f, 4, "Calm", "Quick").strObject;
        // The saved review ID must be 80 followed by two digits inside the string element.
        assertTrue(saved, saved.matches("<string[^>]*>80\\d\\d</string>"));
        CommonFunctions.objLoginUser.UserID = 0;
        // Pointing ASMX at a closed port makes the next call fail with "Host is unresolved".
        pref(R.string.pref_ASMXUrl, LocalServer.deadUrl() + "/PublicWS.asmx");
        WebServiceResponseOfString down = ws.GetAdminServicesList();
        assertFalse(down.success);
        assertEquals("Host is unresolved", down.errorMessage);
    }

    @Test
    public void jsonAsmxCallReadsD() {
        Map<String, Object> query = new HashMap<>();
        query.put("iBusinessID", 2);
        query.put("SearchText", "steam");
        // The JSON call returns Object; on a success reply it is the WebServiceResponseOfString
        // read through STRING.
        WebServiceResponseOfString found = (WebServiceResponseOfString) WebServiceCalls.okHTTPRequest(query, "GetSearchFacilities", STRING);
        assertTrue(found.success);
        assertTrue(found.strObject, found.strObject.contains("Steam room"));
        // The same map is reused with Device added, which gives an unsuccessful reply whose
        // errorMessage names the device.
        query.put("Device", "BlackBerry");
        WebServiceResponseOfString none = (WebServiceResponseOfString) WebServiceCalls.okHTTPRequest(query, "GetVideo", STRING);
        assertFalse(none.success);
        assertEquals("No video for BlackBerry", none.errorMessage);
    }

    @Test
    public void groupCookieSavesGroupUrlsThatWebServicesOpsUse() {
        pref(R.string.pref_WCFUrl, local.url() + "/CustomerApp.svc");
        // The promotion method gets an empty cookie. The review-popup method gets a GroupCookie
        // that starts with 9, then the business 50 and user 1001 passed in.
        assertEquals("", WebServiceCalls.getCookieForBusinessUser(WebServiceCalls.mtdGetPromotionURL, 50, 1001, 1));
        String cookie = WebServiceCalls.getCookieForBusinessUser(WebServiceCalls.mtdGetAppForReviewPopup, 50, 1001, 1);
        assertTrue(cookie, cookie.startsWith("GroupCookie=9-50-1001-"));
        // Fetching the cookie also stores group-specific WCF and ASMX URLs under the New
        // preference keys.
        assertEquals(local.url() + "/group/9/CustomerApp.svc", VagaroPrefs.getInstance().get(PrineVelApplication.appContext.getString(R.string.pref_WCFUrlNew), ""));
        assertEquals(local.url() + "/group/9/PublicWS.asmx", VagaroPrefs.getInstance().get(PrineVelApplication.appContext.getString(R.string.pref_ASMXUrlNew), ""));
        // COOKIE is static; the assertion after GetPromotionURL shows that call leaves it null.
        CommonFunctions.COOKIE = cookie;
        clsReqReviewPopup popup = new clsReqReviewPopup();
        popup.loggedInUserID = 1001;
        popup.businessID = 2;
        assertTrue(ws.GetAppForReviewPopup(popup).success);
        clsInputWithGroup input = new clsInputWithGroup();
        input.loggedInUserID = 1001;
        assertEquals("Northside Barbers", ws.GetFavoriteBusinesses(input).objectList.get(1).businessName);
        clsPromotion promotion = new clsPromotion();
        promotion.businessID = 50;
        assertTrue(ws.GetPromotionURL(promotion).success);
        assertNull(CommonFunctions.COOKIE);
        // Expected order: the cookie lookup goes out with no cookie, and the review popup goes to
        // the group URL with the cookie. Favorites then goes to the base URL with the cookie, and
        // the promotion call goes to the base URL with none.
        assertEquals(Arrays.asList("/CustomerApp.svc/GetGroupCookieByBusinessandUser null", "/group/9/CustomerApp.svc/GetAppForReviewPopup " + cookie,
                "/CustomerApp.svc/GetUserFavoriteBusinesses " + cookie, "/CustomerApp.svc/GetPromotionURL null"), local.hits);
    }

    @Test
    public void localChecksAndStatusRules() {
        pref(R.string.pref_WCFUrl, local.url() + "/CustomerApp.svc");
        pref(R.string.pref_ASMXUrl, local.url() + "/PublicWS.asmx");
        // At 401 the local server answers every request itself with its JSON error body and relays
        // nothing.
        local.status = 401;
        clsDetailByAppID detail = new clsDetailByAppID();
        detail.loggedInUserID = 1001;
        clsReview review = new clsReview();
        review.loggedInUserID = 1001;
        // These four calls fail with the same message without sending anything, as the empty hits
        // list after them shows.
        for (String message : new String[]{ws.GetAppForReviewPopup(new clsReqReviewPopup()).errorMessage, ws.GetAppDetailForUber(detail).errorMessage,
                ws.SaveReview(review).errorMessage, ws.ChangeAppointmentStatusAndSendEmail(new clsCancelAppRequest()).errorMessage})
            assertEquals("Something went wrong. Please try again.", message);
        assertTrue(local.hits.isEmpty());

        Map<String, Object> map = new HashMap<>();
        assertEquals("Something went Wrong!", ws.SearchBusinessForSuperAdmin(new clsSearchBusiness()).errorMessage);
        // At 401 each of these three calls reaches the server four times: 4, then 8, then 12 hits.
        assertEquals(4, local.hits.size());
        assertEquals("Something went Wrong!", ws.GetAdminServicesList().errorMessage);
        assertEquals(8, local.hits.size());
        assertEquals("Something went Wrong!", ((VagaroErrorObject) WebServiceCalls.okHTTPRequest(map, "GetVideo", STRING)).sMessage);
        assertEquals(12, local.hits.size());

        local.status = 503;
        local.warning = "Down for upgrade";
        // With status 503 and a warning header, each of the three call styles reports "Restart|"
        // followed by the warning text.
        assertEquals("Restart|Down for upgrade", ws.SearchBusinessForSuperAdmin(new clsSearchBusiness()).errorMessage);
        assertEquals("Restart|Down for upgrade", ws.GetAdminServicesList().errorMessage);
        assertEquals("Restart|Down for upgrade", ((VagaroErrorObject) WebServiceCalls.okHTTPRequest(map, "GetVideo", STRING)).sMessage);

        local.warning = null;
        // At 503 without a warning the styles differ. WCF reads errorMessage from the reply body,
        // the form ASMX call reports "Host is unresolved", and the JSON call returns null.
        assertEquals("Server error", ws.SearchBusinessForSuperAdmin(new clsSearchBusiness()).errorMessage);
        assertEquals("Host is unresolved", ws.GetAdminServicesList().errorMessage);
        assertNull(WebServiceCalls.okHTTPRequest(map, "GetVideo", STRING));
        // 12 hits at 401, plus three calls at 503 with a warning and three without, each sent
        // once, makes 18.
        assertEquals(18, local.hits.size());
    }
}
