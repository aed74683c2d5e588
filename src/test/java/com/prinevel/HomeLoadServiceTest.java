/*
 * Calls HomeLoadService's tasks directly through onHandleWork, each chosen by the TaskToPerform
 * extra. It checks what the tasks broadcast, what reaches the server, the global login state and
 * the local tables. Every request goes to a LocalServer that records the path, cookie and body;
 * the server then either forwards the request to the class's StubServer or, when given a status,
 * answers with that status itself. A receiver guarded by PERM collects each result intent into
 * got, and tearDown compares that count with all broadcasts sent. Results are delivered on the
 * main looper, so heard runs it until enough intents of an action have arrived.
 */
package com.prinevel;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.activeandroid.query.Select;
import com.prinevel.beans.BusinessResult;
import com.prinevel.beans.CacheLoginRealm;
import com.prinevel.beans.LoginUser;
import com.prinevel.beans.ReviewDetails;
import com.prinevel.beans.WSRespMyReview;
import com.prinevel.beans.WSRespOfDetailByAppId;
import com.prinevel.beans.WSRespOfGetMyAppointmentUber;
import com.prinevel.beans.clsDetailByAppID;
import com.prinevel.beans.clsGetBusinessData;
import com.prinevel.beans.clsReqReviewPopup;
import com.prinevel.beans.clsReqUber;
import com.prinevel.enums.CacheTabType;
import com.prinevel.enums.LoginOperationType;
import com.prinevel.enums.MarketAppStatus;
import com.prinevel.enums.ReviewDetailType;
import com.prinevel.retrofit.base.soap.loginUser.UserLoginRequest;
import com.prinevel.retrofit.base.soap.loginUser.UserLoginResult;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import stubserver.StubServer;
import vagaropref.VagaroPrefs;

@RunWith(RobolectricTestRunner.class)
public class HomeLoadServiceTest {
    /**
     * Actions of the six result broadcasts. Each carries sMessage, and the launch, detail and
     * review broadcasts also carry resultVariable.
     */
    private static final String PERM = "com.prinevel.cdn.permission.BROADCAST", P = "com.prinevel.", METHOD = P + "commonstartupmethodreceiver",
            LOGIN = P + "commonstartuploginreceiver", BOOKMARKS = P + "getbookmarksreceiver", LAUNCH = P + "applaunchpopup",
            DETAIL = P + "appdetailpopup", REVIEW = P + "reviewdetailpopup";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list, so streaming over it never throws ConcurrentModificationException even
     * if an intent is added meanwhile.
     */
    private final List<Intent> got = new CopyOnWriteArrayList<>();
    private static StubServer stub; // this class's own stand-in, so other classes' changes to its data do not reach these tests
    private LocalServer local;
    private HomeLoadService service;
    /**
     * The app's generic error text, which failing tasks are expected to send as sMessage.
     */
    private String wrong;

    @Before
    public void setUp() throws IOException {
        // Resets the global state the tasks read and write: user details, login user, cookie,
        // country code, loaded locations and cache rows.
        HomeLoadService.userDetails = null;
        CommonFunctions.objLoginUser = new LoginUser();
        CommonFunctions.COOKIE = "";
        CommonFunctions.iCountryCode = 3;
        Constants.businessDataLocal = null;
        RealmController.getInstance().deleteAllCacheData();
        // The app must not hold PERM, so only broadcasts sent with PERM reach the receiver guarded by it.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.requestedPermissions = Arrays.stream(info.requestedPermissions).filter(p -> !p.equals(PERM)).toArray(String[]::new);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{METHOD, LOGIN, BOOKMARKS, LAUNCH, DETAIL, REVIEW}) filter.addAction(action);
        // Records each intent of the six actions in arrival order; got(action) and msg both read
        // from this list.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, filter, PERM, null, Context.RECEIVER_NOT_EXPORTED);
        wrong = app.getString(R.string.msg_somethingwrong);
        // The field is static, so the StubServer starts with the first test and later tests reuse
        // it.
        if (stub == null) stub = StubServer.start(0);
        serve(0);
        // The service is created but never started; tests call onHandleWork themselves, on the
        // test thread.
        service = Robolectric.buildService(HomeLoadService.class).create().get();
    }

    @After
    public void tearDown() {
        // Runs queued main-looper work first, so broadcasts still pending are delivered before the
        // counts are compared.
        shadowOf(Looper.getMainLooper()).idle();
        local.stop();
        assertEquals("every broadcast is sent with " + PERM, shadowOf(app).getBroadcastIntents().size(), got.size());
    }

    /** Points the WCF and ASMX URL prefs at a local server that records each request; status 0 forwards it to the stand-in. */
    private void serve(int status) throws IOException {
        // Stops the previous server so a test can switch status midway; the new server's hit
        // records start empty.
        if (local != null) local.stop();
        local = new LocalServer(stub.baseUrl());
        local.status = status;
        local.warning = "Session expired";
        LocalServer.pref(R.string.pref_WCFUrl, local.url() + "/CustomerApp.svc");
        // The newer WCF URL carries /group/7 in its path, so a recorded hit shows which host
        // RetrofitClient's interceptor chose.
        LocalServer.pref(R.string.pref_WCFUrlNew, local.url() + "/group/7/CustomerApp.svc");
        LocalServer.pref(R.string.pref_ASMXUrl, local.url() + "/PublicWS.asmx");
    }

    /**
     * Clears hits and bodies together, so request and xml keep their index pairs aligned.
     */
    private void clearSent() {
        local.hits.clear();
        local.bodies.clear();
    }

    /**
     * The payload goes under the key that the task reads; tests that pass no payload use the key
     * "none" with null.
     */
    private void run(int task, String key, Serializable extra) {
        service.onHandleWork(new Intent().putExtra("TaskToPerform", task).putExtra(key, extra));
    }

    /**
     * Counts are cumulative over a test, so a second run of the same task waits for 2.
     */
    private boolean heard(String action, int count) throws InterruptedException {
        return MainLooper.runUntil(() -> got(action).size() >= count, 10000);
    }

    private List<Intent> got(String action) {
        return got.stream().filter(i -> action.equals(i.getAction())).collect(toList());
    }

    private String msg(String action) {
        List<Intent> list = got(action);
        // Takes the most recent intent; if none has arrived, get(-1) throws
        // IndexOutOfBoundsException.
        return list.get(list.size() - 1).getStringExtra("sMessage");
    }

    /** "path cookie body" of the first request to op. */
    private String request(String op) {
        // Each hit reads "path cookie", for example
        // "/CustomerApp.svc/GetGroupCookieByBusinessandUser null". The trailing space in the match
        // stops an operation name from matching a longer one that begins with it.
        for (int i = 0; i < local.hits.size(); i++)
            if (local.hits.get(i).contains("/" + op + " ")) return local.hits.get(i) + " " + local.bodies.get(i);
        // Returns an empty string when op was never called, so a startsWith or contains check on
        // the result fails.
        return "";
    }

    private Document xml(int index) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace-aware parsing lets the tests read element namespaces and the xsi:nil
        // attribute.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(local.bodies.get(index))));
    }

    private static String text(Document xml, String tag) {
        // Returns the first element with that local name in any namespace; item(0) is null when
        // none exists, so this then throws NullPointerException.
        return xml.getElementsByTagNameNS("*", tag).item(0).getTextContent();
    }

    /**
     * A LOGIN request whose Version, 4.6, matches the Version header that RetrofitClient sends;
     * the device ID is built from the user name.
     */
    private static UserLoginRequest login(String user, String password) {
        return new UserLoginRequest().setUserName(user).setPassword(password).setVersion("4.6").setDeviceID("device-" + user)
                .setOperationType(LoginOperationType.LOGIN.Value);
    }

    private static List<Long> ids(List<WSRespOfGetMyAppointmentUber.AppointmentPopup> list) {
        return list.stream().map(a -> a.appointmentID).collect(toList());
    }

    private static void loadLocations() {
        clsGetBusinessData request = new clsGetBusinessData();
        // Fills businessDataLocal by calling WebServiceCalls directly, so tasks 8 and 10 run with
        // the locations already loaded.
        request.businessID = Constants.businessId;
        Constants.businessDataLocal = new WebServiceCalls().GetBrandedAppBusinessData(request);
    }

    @Test
    public void task1AnonymousStartupLogin() throws Exception {
        // Task 1 takes no payload and logs in anonymously.
        run(1, "none", null);
        assertTrue(heard(METHOD, 1) && heard(LOGIN, 1));
        assertEquals("succeed", msg(METHOD));
        assertEquals("succeed", msg(LOGIN));
        // The anonymous reply has version data but no LoginUserData, and the app's user stays at
        // id 0.
        assertNull(HomeLoadService.userDetails.getLoginObject().getLoginUserData());
        assertEquals(MarketAppStatus.NO_UPDATE.Value, HomeLoadService.userDetails.getLoginObject().getVersionData().getMustDownload());
        assertEquals(0, CommonFunctions.objLoginUser.UserID);
        // Body 0 is the only request in this test: the login envelope.
        Document xml = xml(0);
        assertEquals("http://schemas.xmlsoap.org/soap/envelope/", xml.getDocumentElement().getNamespaceURI());
        assertEquals("http://tempuri.org/", xml.getElementsByTagNameNS("*", "UserLogin").item(0).getNamespaceURI());
        // TokenID must come out as xsi:nil="true", which relies on the xsi prefix that
        // RequestEnvelope declares.
        assertEquals("true", ((org.w3c.dom.Element) xml.getElementsByTagNameNS("*", "TokenID").item(0))
                .getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
        assertEquals("0", text(xml, "OperationType"));
        assertEquals("", text(xml, "UserName"));
        assertEquals("1", text(xml, "BusinessID"));
        assertEquals("Android", text(xml, "Device"));
        assertEquals("false", text(xml, "isLoginCache"));
    }

    @Test
    public void task2LoginStoresAndCachesTheUser() throws Exception {
        // A mandatory update stores no user but still tells both receivers.
        run(2, "objLoginWS", login("jane.doe", "Jane#2024").setVersion("3.9"));
        assertTrue(heard(LOGIN, 1) && heard(METHOD, 1));
        assertEquals(0, CommonFunctions.objLoginUser.UserID);
        assertNull(RealmController.getInstance().getLoginDetails(CacheTabType.CACHE_LOGIN.Value));

        // A cache row of another tab type is planted to show that a successful login removes it
        // while storing the login row.
        CacheLoginRealm other = new CacheLoginRealm();
        other.tabType = CacheTabType.CACHE_BUSINESS_DETAILS.Value;
        RealmController.getInstance().insertCacheData(other);
        // The same user at the default version 4.6 now succeeds.
        run(2, "objLoginWS", login("jane.doe", "Jane#2024"));
        assertTrue(heard(LOGIN, 2) && heard(METHOD, 2));
        // Covers every intent so far, including the two from the refused update.
        assertTrue(got.stream().allMatch(i -> "succeed".equals(i.getStringExtra("sMessage"))));
        LoginUser user = CommonFunctions.objLoginUser;
        assertEquals(1001, user.UserID);
        assertEquals("Jane Doe", user.FullName);
        assertEquals("Jane#2024", user.Password);
        assertEquals(7, user.GroupID);
        assertEquals(1, user.UserType);
        CacheLoginRealm cached = RealmController.getInstance().getLoginDetails(CacheTabType.CACHE_LOGIN.Value);
        assertEquals(1001, cached.userId);
        // The login row holds the login result as Gson JSON, which reads back into the SOAP result
        // classes.
        UserLoginResult stored = PrineVelApplication.getGsonInstance().fromJson(cached.customerData, UserLoginResult.class);
        assertEquals("jane.doe@mail.example", stored.getLoginObject().getLoginUserData().getEmailId());
        assertNull(RealmController.getInstance().getLoginDetails(CacheTabType.CACHE_BUSINESS_DETAILS.Value));
    }

    @Test
    public void storedSsoIdReplacesThePassword() throws Exception {
        // commit writes at once, into the same file the preference store reads, so the service
        // sees SSO_ID before it runs.
        app.getSharedPreferences("VagaroPrefs", Context.MODE_PRIVATE).edit().putString("SSO_ID", "sso-omar-5521").commit();
        run(2, "objLoginWS", login("omar.sso", "not-his-password"));
        assertTrue(heard(LOGIN, 1));
        assertEquals(1002, CommonFunctions.objLoginUser.UserID);
        // With an SSO id stored, the given password is dropped: both the user and the request
        // carry an empty Password, with the SSO id in its place.
        assertEquals("", CommonFunctions.objLoginUser.Password);
        assertEquals("sso-omar-5521", CommonFunctions.objLoginUser.ssoId);
        Document xml = xml(0);
        assertEquals("", text(xml, "Password"));
        assertEquals("sso-omar-5521", text(xml, "ssoId"));
    }

    @Test
    public void task11CachedLogin() throws Exception {
        // Without a cache the login from objLoginWS runs, and caches the user.
        run(11, "objLoginWS", login("jane.doe", "Jane#2024"));
        assertTrue(heard(METHOD, 1));
        assertEquals(1001, CommonFunctions.objLoginUser.UserID);

        // Clears the in-memory user and reply but keeps the cache row from the first run; country
        // code 2 is set to check the CountryId that the next login sends.
        CommonFunctions.objLoginUser = new LoginUser();
        HomeLoadService.userDetails = null;
        CommonFunctions.iCountryCode = 2;
        clearSent();
        run(11, "none", null);
        // Before any reply can arrive (the main looper has not run), the user is back from the cache.
        assertEquals(1001, CommonFunctions.objLoginUser.UserID);
        assertEquals("Jane Doe", CommonFunctions.objLoginUser.FullName);
        // The restored user id is also written to the preferences as a long under LoggedInUserID.
        assertEquals(1001L, app.getSharedPreferences("VagaroPrefs", Context.MODE_PRIVATE).getLong("LoggedInUserID", 0));
        assertTrue(heard(LOGIN, 2) && heard(METHOD, 2));
        assertEquals("succeed", msg(LOGIN));
        // The cached run makes exactly one request, its refreshing login.
        assertEquals(1, local.hits.size());
        Document xml = xml(0);
        // That login is anonymous (OperationType 0), so its reply has no user data, yet the user
        // restored from the cache stays in place.
        assertEquals("0", text(xml, "OperationType"));
        assertEquals("826", text(xml, "CountryId"));
        assertNull(HomeLoadService.userDetails.getLoginObject().getLoginUserData());
        assertEquals(1001, CommonFunctions.objLoginUser.UserID);
    }

    @Test
    public void task5FetchesFavouritesOnlyIntoAnEmptyTable() throws Exception {
        // For this user the fetch fails, and the task reports the literal failed rather than the
        // generic error text.
        CommonFunctions.objLoginUser.UserID = 4242;
        run(5, "none", null);
        assertTrue(heard(BOOKMARKS, 1));
        assertEquals("failed", msg(BOOKMARKS));

        CommonFunctions.objLoginUser.UserID = 1001;
        clearSent();
        run(5, "none", null);
        assertTrue(heard(BOOKMARKS, 2));
        assertEquals("succeed", msg(BOOKMARKS));
        List<BusinessResult> rows = new Select().from(BusinessResult.class).execute();
        // Rows are compared in select order; the second row is the one checked for name and city.
        assertEquals(Arrays.asList(2L, 50L), rows.stream().map(b -> b.businessID).collect(toList()));
        assertEquals("Northside Barbers", rows.get(1).businessName);
        assertEquals("Austin", rows.get(1).city);
        // The first hit is the cookie request itself, sent with no Cookie header. The favourites
        // call then carries the group cookie and goes to the plain WCF path, not the /group/7 one.
        assertEquals("/CustomerApp.svc/GetGroupCookieByBusinessandUser null", local.hits.get(0));
        assertTrue(local.hits.get(1), local.hits.get(1).startsWith("/CustomerApp.svc/GetUserFavoriteBusinesses GroupCookie=7-0-1001-"));

        // The table is no longer empty, so a run for another user sends and broadcasts nothing;
        // runUntil with an always-false condition gives any stray request or reply up to 500 to
        // show.
        CommonFunctions.objLoginUser.UserID = 1002;
        run(5, "none", null);
        MainLooper.runUntil(() -> false, 500);
        assertEquals(2, local.hits.size());
        assertEquals(2, got(BOOKMARKS).size());
        assertEquals(2, new Select().from(BusinessResult.class).count());
    }

    @Test
    public void task8AppLaunchPopupKeepsTheAppsLocations() throws Exception {
        loadLocations();
        clsReqUber request = new clsReqUber();
        request.loggedInUserID = 1001;
        run(8, "objreqUber", request);
        assertTrue(heard(LAUNCH, 1));
        Intent result = got(LAUNCH).get(0);
        assertEquals("succeed", result.getStringExtra("sMessage"));
        // resultVariable holds the whole reply, with the appointments in the order the server gave
        // them.
        assertEquals(Arrays.asList(5001L, 5002L), ids(((WSRespOfGetMyAppointmentUber) result.getSerializableExtra("resultVariable")).objectList));
        // requestVariable must bring the request back along with the result.
        assertEquals(request, result.getSerializableExtra("requestVariable"));
        // This call goes to the /group/7 host, with the group cookie in the header.
        assertTrue(request("GetAppointmentForPopup").startsWith("/group/7/CustomerApp.svc/GetAppointmentForPopup GroupCookie=7-0-1001-"));
    }

    private static clsDetailByAppID detail(long business, long user, String appointments) {
        clsDetailByAppID request = new clsDetailByAppID();
        request.businessID = business;
        request.loggedInUserID = user;
        request.appointments = appointments;
        return request;
    }

    @Test
    public void task9AppointmentDetailsWithTheCookieTypeOfTheBusiness() throws Exception {
        // Appointments are passed as comma-separated ids; what comes back follows the reply's
        // order, not the request's.
        run(9, "objClsDetail", detail(2, 1001, "5002,5001"));
        assertTrue(heard(DETAIL, 1));
        assertEquals("succeed", msg(DETAIL));
        WSRespOfDetailByAppId result = (WSRespOfDetailByAppId) got(DETAIL).get(0).getSerializableExtra("resultVariable");
        assertTrue(result.success);
        assertEquals(Arrays.asList(5001L, 5002L), ids(result.classObject.appointmentList));
        // Gson's pretty printing puts a space after the colon, hence "type": 1. Business 2 asks
        // for cookie type 1, while business 0 below asks for type 2.
        assertTrue(request("GetGroupCookieByBusinessandUser").contains("\"type\": 1"));
        // The cookie text here begins 7-2-1001-, unlike the 7-0-1001- seen in the other tests'
        // calls.
        assertTrue(request("GetAppDetailPerRequest").startsWith("/group/7/CustomerApp.svc/GetAppDetailPerRequest GroupCookie=7-2-1001-"));

        clearSent();
        run(9, "objClsDetail", detail(0, 1001, "5003"));
        assertTrue(heard(DETAIL, 2));
        result = (WSRespOfDetailByAppId) got(DETAIL).get(1).getSerializableExtra("resultVariable");
        assertEquals(Arrays.asList(5003L), ids(result.classObject.appointmentList));
        assertTrue(request("GetGroupCookieByBusinessandUser").contains("\"type\": 2"));
    }

    private static clsReqReviewPopup review(ReviewDetailType mode) {
        clsReqReviewPopup request = new clsReqReviewPopup();
        request.loggedInUserID = 1001;
        request.mode = mode.Value;
        return request;
    }

    private static List<Long> storedReviews() {
        return new Select().from(ReviewDetails.class).execute().stream().map(r -> r.reviewID).collect(toList());
    }

    @Test
    public void task10ReviewPopupReplacesLocalReviewsInNormalModeOnly() throws Exception {
        loadLocations();
        // A stale local review, id 1, that a Normal-mode run must remove.
        ReviewDetails stale = new ReviewDetails();
        stale.reviewID = 1;
        stale.save();
        run(10, "objClsDetail", review(ReviewDetailType.Normal));
        assertTrue(heard(REVIEW, 1));
        assertEquals("succeed", msg(REVIEW));
        assertEquals(3, ((WSRespMyReview) got(REVIEW).get(0).getSerializableExtra("resultVariable")).objectList.size());
        // Of the three reviews returned, only 7001 and 7003 are stored, and the stale one is gone.
        assertEquals(Arrays.asList(7001L, 7003L), storedReviews());
        assertTrue(request("GetAppForReviewPopup").startsWith("/group/7/CustomerApp.svc/GetAppForReviewPopup GroupCookie=7-0-1001-"));

        // Popup mode returns its own list but leaves the local table as it was.
        run(10, "objClsDetail", review(ReviewDetailType.Popup));
        assertTrue(heard(REVIEW, 2));
        assertEquals(1, ((WSRespMyReview) got(REVIEW).get(1).getSerializableExtra("resultVariable")).objectList.size());
        assertEquals(Arrays.asList(7001L, 7003L), storedReviews());
    }

    @Test
    public void restartFailureTellsBothReceiversAtOnce() throws Exception {
        // Every request now gets HTTP 500 straight from the local server, without reaching the
        // StubServer.
        serve(500);
        run(2, "objLoginWS", login("jane.doe", "Jane#2024"));
        assertTrue(heard(METHOD, 1) && heard(LOGIN, 1));
        assertEquals(wrong, msg(METHOD));
        assertEquals(wrong, msg(LOGIN));
        // A 500 on login is not retried: there is one request, and both receivers get the generic
        // error text at once.
        assertEquals(1, local.hits.size());
    }

    @Test
    public void otherLoginFailuresAreRetriedThreeTimes() throws Exception {
        serve(200); // answers JSON, no SOAP envelope
        run(1, "none", null);
        assertTrue(heard(METHOD, 1));
        assertEquals(wrong, msg(METHOD));
        // One attempt and three retries make four requests, and with no success the login receiver
        // hears nothing.
        assertEquals(4, local.hits.size());
        assertTrue(got(LOGIN).isEmpty());
    }

    @Test
    public void failedReviewAndFavouritesCallsStillTellTheirReceivers() throws Exception {
        // Only pref_WCFUrl is moved to deadUrl; both tasks must still broadcast a result.
        LocalServer.pref(R.string.pref_WCFUrl, LocalServer.deadUrl() + "/CustomerApp.svc");
        CommonFunctions.objLoginUser.UserID = 1001;
        run(10, "objClsDetail", review(ReviewDetailType.Normal));
        run(5, "none", null);
        assertTrue(heard(REVIEW, 1) && heard(BOOKMARKS, 1));
        assertEquals(wrong, msg(REVIEW));
        // A failed review call sends the generic error text, while a failed favourites call sends
        // the literal failed.
        assertEquals("failed", msg(BOOKMARKS));
    }

    @Test
    public void missingOrEmptyInputsMakeNoCall() throws Exception {
        // Task 2 without objLoginWS broadcasts nothing. Task 9 with user 0 or an empty appointment
        // list broadcasts the error text, with a reply carrying the same errorMessage. None of the
        // three sends a request.
        run(2, "none", null);
        run(9, "objClsDetail", detail(2, 0, "5001"));
        run(9, "objClsDetail", detail(2, 1001, ""));
        // Waits up to 500 so that any request or broadcast still to come has time to arrive.
        MainLooper.runUntil(() -> false, 500);
        assertTrue(local.hits.isEmpty());
        assertEquals(2, got.size());
        for (Intent intent : got) {
            assertEquals(DETAIL, intent.getAction());
            assertEquals(wrong, intent.getStringExtra("sMessage"));
            assertEquals(wrong, ((WSRespOfDetailByAppId) intent.getSerializableExtra("resultVariable")).errorMessage);
        }
    }
}
