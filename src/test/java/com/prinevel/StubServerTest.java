/*
 * Checks that the app's own call paths get the fixed replies from WebStub. Synchronous
 * WebServiceCalls methods fetch business data, the services list and the video link. The login
 * then goes through HomeLoadRepository asynchronously, and its helper pumps the main looper until
 * the callback fires there.
 */
package com.prinevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prinevel.beans.WSRespGetBusinessData;
import com.prinevel.beans.WebServiceResponseOfString;
import com.prinevel.beans.clsGetBusinessData;
import com.prinevel.enums.LoginOperationType;
import com.prinevel.enums.MarketAppStatus;
import com.prinevel.fragments.repository.HomeLoadRepository;
import com.prinevel.retrofit.base.soap.RequestBody;
import com.prinevel.retrofit.base.soap.RequestEnvelope;
import com.prinevel.retrofit.base.soap.ResponseEnvelope;
import com.prinevel.retrofit.base.soap.loginUser.LoginObject;
import com.prinevel.retrofit.base.soap.loginUser.UserLogin;
import com.prinevel.retrofit.base.soap.loginUser.UserLoginRequest;
import com.prinevel.retrofit.listener.APICallback;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

    @Test
    public void appCallsReachTheStubServer() throws Exception {
        WebStub.start();

        clsGetBusinessData request = new clsGetBusinessData();
        request.businessID = Constants.businessId;
        // A synchronous call: the reply is mapped onto the bean before it returns.
        WSRespGetBusinessData business = new WebServiceCalls().GetBrandedAppBusinessData(request);
        assertTrue(business.success);
        assertEquals(3, business.objectList.size());

        WebServiceResponseOfString services = new WebServiceCalls().GetAdminServicesList();
        assertTrue(services.success);
        // The services reply must list one service and leave out another.
        assertTrue(services.strObject.contains("Massage") && !services.strObject.contains("Live class"));
        assertEquals("https://video.example/prinevel/android-welcome.mp4", WebServiceCalls.GetVideo());

        LoginObject user = login(new UserLoginRequest().setUserName("jane.doe").setPassword("Jane#2024").setVersion("4.6")
                .setDeviceID("device-1").setOperationType(LoginOperationType.LOGIN.Value));
        assertEquals(1001, user.getLoginUserData().getUserID());
        assertEquals(7, user.getLoginUserData().getGroupID());
        assertEquals(MarketAppStatus.NO_UPDATE.Value, user.getVersionData().getMustDownload());

        // A wrong password still returns a response envelope, but it holds no user data.
        assertNull(login(new UserLoginRequest().setUserName("jane.doe").setPassword("wrong").setVersion("4.6")
                .setOperationType(LoginOperationType.LOGIN.Value)).getLoginUserData());
        // A no-login request with version 3.9 gets no user and the mandatory-update status.
        LoginObject old = login(new UserLoginRequest().setVersion("3.9").setOperationType(LoginOperationType.NOLOGIN.Value));
        assertNull(old.getLoginUserData());
        assertEquals(MarketAppStatus.MANDATORY_UPDATE.Value, old.getVersionData().getMustDownload());
    }

    /** Sends the login envelope the way HomeLoadService.callLoginUser builds it and waits for the main-thread callback. */
    private static LoginObject login(UserLoginRequest request) throws InterruptedException {
        request.setDevice("Android");
        UserLogin userLogin = new UserLogin();
        userLogin.setUserLoginRequest(request);
        RequestBody body = new RequestBody();
        body.setUserLogin(userLogin);
        // Holds either the ResponseEnvelope or the error string, whichever callback runs.
        AtomicReference<Object> result = new AtomicReference<>();
        HomeLoadRepository.getInstance().callUserLoginAPI(new CompositeDisposable(), new RequestEnvelope(body), new APICallback<ResponseEnvelope>() {
            @Override
            public void onSuccess(ResponseEnvelope response) {
                result.set(response);
            }

            @Override
            public void onError(String error) {
                result.set(error);
            }
        });
        // The wait's result is not checked here. A timeout leaves null, which the next assertion
        // reports as "null".
        MainLooper.runUntil(() -> result.get() != null, 10000);
        // Using the result as the message shows the error text when onError ran.
        assertTrue(String.valueOf(result.get()), result.get() instanceof ResponseEnvelope);
        return ((ResponseEnvelope) result.get()).responseBody.getUserLoginResponse().getUserLoginResult().getLoginObject();
    }
}
