/*
 * Runs the app's REST and SOAP Retrofit clients under Robolectric against a LocalServer built on
 * WebStub's base URL. It checks two things: what reaches a recording listener, and the request
 * list kept in local.hits. The repository calls are expected to fetch
 * GetGroupCookieByBusinessandUser first and then call the per-group address with the cookie stored
 * in the static CommonFunctions.COOKIE. The plain, base and soap helpers go straight to one
 * endpoint. Each reply is waited for by idling the main looper.
 */
package com.prinevel.retrofit;

import static com.prinevel.LocalServer.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prinevel.CommonFunctions;
import com.prinevel.LocalServer;
import com.prinevel.MainLooper;
import com.prinevel.R;
import com.prinevel.WebStub;
import com.prinevel.beans.WSRespOfDetailByAppId.ClassObjectEntity;
import com.prinevel.beans.WSRespOfGetMyAppointmentUber;
import com.prinevel.beans.WebServiceResponseOfstringSVC;
import com.prinevel.beans.clsDetailByAppID;
import com.prinevel.beans.clsGetGroupCookie;
import com.prinevel.beans.clsReqUber;
import com.prinevel.fragments.repository.AppointmentRepository;
import com.prinevel.fragments.repository.HomeLoadRepository;
import com.prinevel.retrofit.base.rest.BaseResponse;
import com.prinevel.retrofit.base.rest.BaseRetrofitClient;
import com.prinevel.retrofit.base.soap.BaseRetrofitClientSoapListener;
import com.prinevel.retrofit.base.soap.RequestBody;
import com.prinevel.retrofit.base.soap.RequestEnvelope;
import com.prinevel.retrofit.base.soap.ResponseEnvelope;
import com.prinevel.retrofit.base.soap.loginUser.UserLogin;
import com.prinevel.retrofit.base.soap.loginUser.UserLoginRequest;
import com.prinevel.retrofit.listener.APICallback;
import com.prinevel.retrofit.listener.BaseRetrofitClientListener;
import com.prinevel.retrofit.listener.RetrofitClientListener;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetrofitClientsTest {
    /**
     * The message the clients are expected to deliver for a 404 reply or an unreachable host.
     */
    private static final String GENERIC = "Something Went Wrong. Please try again.";
    private final CompositeDisposable disposable = new CompositeDisposable();
    /**
     * These are the request beans the helpers send. setUp gives both of them user 1001 and
     * business 1, and the first test changes their fields between calls.
     */
    private final clsGetGroupCookie cookie = new clsGetGroupCookie();
    private final clsDetailByAppID detail = new clsDetailByAppID();
    private LocalServer local;

    @Before
    public void setUp() throws Exception {
        // A new LocalServer is made for each test, so hits holds only this test's requests, as the
        // count of 12 below needs.
        local = new LocalServer(WebStub.start().baseUrl());
        // The clients take their base addresses from these preferences, so the preferences are set
        // before any call is built.
        pref(R.string.pref_WCFUrl, local.url() + "/CustomerApp.svc");
        pref(R.string.pref_ASMXUrl, local.url() + "/PublicWS.asmx");
        cookie.loggedInUserID = detail.loggedInUserID = 1001;
        cookie.businessID = detail.businessID = 1;
    }

    @After
    public void tearDown() {
        // Disposes subscriptions that are still running before the server is stopped.
        disposable.clear();
        local.stop();
    }

    @Test
    public void restClientsDeliverRepliesWithAndWithoutTheCookieStep() throws Exception {
        pref(R.string.pref_WCFUrlNew, local.url() + "/group/7/CustomerApp.svc");
        clsReqUber uber = new clsReqUber();
        uber.loggedInUserID = 1001;
        uber.businessID = 1;
        Rec<WSRespOfGetMyAppointmentUber> popup = new Rec<>();
        // Expected to call GetGroupCookieByBusinessandUser first and then the popup on the
        // pref_WCFUrlNew address; the first two entries of hits check that order.
        HomeLoadRepository.getInstance().callGetAppointmentForPopup(disposable, cookie, uber, popup);
        assertEquals(5001, ((WSRespOfGetMyAppointmentUber) popup.await(1)).objectList.get(0).appointmentID);
        // The popup call left its group cookie here. Its 1 and 1001 are the businessID and
        // loggedInUserID from setUp, and the same value must then reach the group address.
        String groupCookie = CommonFunctions.COOKIE;
        assertTrue(groupCookie, groupCookie.startsWith("GroupCookie=7-1-1001-"));
        detail.appointments = "5002";
        Rec<ClassObjectEntity> details = new Rec<>();
        // Fetches a cookie again before its own request (the third and fourth hits), even though
        // COOKIE is already set.
        AppointmentRepository.getInstance().callGetAppDetailAPI(disposable, cookie, detail, details);
        assertEquals(5002, ((ClassObjectEntity) details.await(1)).appointmentList.get(0).appointmentID);

        // Cleared so that the direct base() call carries no cookie, which hits records as null.
        CommonFunctions.COOKIE = "";
        detail.appointments = "4242";
        Rec<ClassObjectEntity> missing = base();
        // No appointment has id 4242, so the failure text arrives through onFail or onError
        // instead of a bean.
        assertEquals("Appointments not found", missing.await(1));
        // A different business moves the cookie prefix from 7-1-1001 to 9-50-1001.
        cookie.businessID = 50;
        assertTrue(((WebServiceResponseOfstringSVC) plain().await(1)).strObject.startsWith("GroupCookie=9-50-1001-"));
        String getCookie = "/CustomerApp.svc/GetGroupCookieByBusinessandUser null";
        // Six requests, in this order: cookie then popup, cookie then detail, the cookie-free
        // detail, and the plain cookie call. Each cookie request shows null.
        assertEquals(Arrays.asList(getCookie, "/group/7/CustomerApp.svc/GetAppointmentForPopup " + groupCookie, getCookie,
                "/group/7/CustomerApp.svc/GetAppDetailPerRequest " + groupCookie, "/CustomerApp.svc/GetAppDetailPerRequest null", getCookie), local.hits);
    }

    @Test
    public void statusRulesAndFailures() throws Exception {
        // Clients failing at once each retry three times on their own, and report once.
        local.status = 401;
        // All three calls are started before any await, so their attempts may interleave.
        Rec<WebServiceResponseOfstringSVC> plain = plain();
        Rec<ClassObjectEntity> base = base();
        Rec<ResponseEnvelope> soap = soap();
        assertEquals("Something went Wrong!", plain.await(1));
        assertEquals("Something went Wrong!", base.await(1));
        assertEquals("Something went Wrong!", soap.await(1));
        // 12 = 3 clients × (1 first try + 3 retries).
        assertEquals(12, local.hits.size());

        local.status = 503;
        local.warning = "Down for upgrade";
        // A 503 reply turns into "Restart|" followed by the server's warning text.
        assertEquals("Restart|Down for upgrade", plain().await(1));
        assertEquals("Restart|Down for upgrade", base().await(1));
        assertEquals("Restart|Down for upgrade", soap().await(1));
        local.status = 404;
        assertEquals(GENERIC, plain().await(1));
        assertEquals(GENERIC, soap().await(1));

        // Nothing listens at this address, so each call fails to connect and must still end in
        // GENERIC.
        String dead = LocalServer.deadUrl();
        pref(R.string.pref_WCFUrl, dead + "/CustomerApp.svc");
        pref(R.string.pref_ASMXUrl, dead + "/PublicWS.asmx");
        assertEquals(GENERIC, plain().await(1));
        assertEquals(GENERIC, base().await(1));
        assertEquals(GENERIC, soap().await(1));
    }

    /**
     * A bare REST call built with setResponse, so the listener gets the
     * WebServiceResponseOfstringSVC as it is; no cookie request comes first.
     */
    private Rec<WebServiceResponseOfstringSVC> plain() {
        Rec<WebServiceResponseOfstringSVC> rec = new Rec<>();
        new BaseRetrofitClient.BaseRetrofitBuilder<WebServiceResponseOfstringSVC>().setCompositeDisposable(disposable).setApiName("GetGroupCookieByBusinessandUser")
                .setResponse(RetrofitClient.createServiceRest("GetGroupCookieByBusinessandUser", null).getGroupCookieByBusinessAndUser(cookie))
                .setRetrofitClientCallBackListener(rec).build();
        return rec;
    }

    /**
     * Uses setBaseResponse, so a success arrives as a BaseResponse and Rec keeps only its class
     * object.
     */
    private Rec<ClassObjectEntity> base() {
        Rec<ClassObjectEntity> rec = new Rec<>();
        new BaseRetrofitClient.BaseRetrofitBuilder<ClassObjectEntity>().setCompositeDisposable(disposable).setApiName("GetAppDetailPerRequest")
                .setBaseResponse(RetrofitClient.createServiceRest("GetAppDetailPerRequest", null).getAppDetailPerRequest(detail))
                .setBaseRetrofitClientCallBackListener(rec).build();
        return rec;
    }

    /**
     * Sends an empty UserLoginRequest through the repository; only its failure messages are
     * asserted.
     */
    private Rec<ResponseEnvelope> soap() {
        UserLogin login = new UserLogin();
        login.setUserLoginRequest(new UserLoginRequest());
        RequestBody body = new RequestBody();
        body.setUserLogin(login);
        Rec<ResponseEnvelope> rec = new Rec<>();
        HomeLoadRepository.getInstance().callUserLoginAPI(disposable, new RequestEnvelope(body), rec);
        return rec;
    }

    /* Records what reaches any of the listeners, on the main thread. */
    static class Rec<T> implements APICallback<T>, RetrofitClientListener<T>, BaseRetrofitClientListener<T>, BaseRetrofitClientSoapListener<T> {
        /**
         * Holds successes and messages in one list, so await returns either a bean or a String.
         * The tests tell them apart by a cast or by comparing text.
         */
        final List<Object> got = new ArrayList<>();

        public void onSuccess(T response) {
            got.add(response);
        }

        /**
         * Unwraps the class object so that base() results compare directly against beans.
         */
        public void onSuccess(BaseResponse<T> response) {
            got.add(response.getClassObject());
        }

        public void onFail(String message) {
            got.add(message);
        }

        public void onError(String message) {
            got.add(message);
        }

        /* Idles the main looper until n results arrived (10 s at most); returns the last. */
        Object await(int n) throws InterruptedException {
            MainLooper.runUntil(() -> got.size() >= n, 10000);
            // Requires exactly n entries, so a listener called twice for one request fails here.
            assertEquals(n, got.size());
            return got.get(n - 1);
        }
    }
}
