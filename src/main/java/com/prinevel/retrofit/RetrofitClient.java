/*
 * Creates a new Retrofit service on every call. The REST service writes JSON with Gson, and its
 * OkHttp interceptor rebuilds each request's URL from the API name, then adds the Cookie header,
 * the current token and fixed app headers. The SOAP service uses Simple XML against the ASMX URL
 * and has no interceptor. The interceptor reads preferences, cookie and token only when a request
 * is sent, so changes made after a service is created still apply.
 */
package com.prinevel.retrofit;

import com.google.gson.GsonBuilder;
import com.prinevel.CommonFunctions;
import com.prinevel.PrineVelApplication;
import com.prinevel.R;
import com.prinevel.beans.clsGetGroupCookie;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import java.lang.reflect.Modifier;
import java.util.Arrays;

import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import vagaropref.VagaroPrefs;

/* Builds the Retrofit services on the same URLs, headers and JSON as WebServiceCalls. */
public class RetrofitClient {

    /**
     * Because the default is a String, the preference store reads the key with getString, giving
     * either the stored text or defaultUrl.
     */
    private static String pref(int key, String defaultUrl) {
        return String.valueOf((Object) VagaroPrefs.getInstance().get(PrineVelApplication.appContext.getString(key), defaultUrl));
    }

    /**
     * The service for the WCF operation apiName. The URL, the Cookie header and the token are
     * chosen when the request is sent, as WebServiceCalls' WCF branch does; the cookie request
     * itself is made by BaseRetrofitClient before the call.
     */
    public static ApiServiceRest createServiceRest(String apiName, clsGetGroupCookie cookie) {
        String wcfDefault = "https://ws.example/CustomerApp.svc";
        // Retrofit needs a base URL ending in a slash, hence the added one. Gson here sends nulls
        // and skips transient, static and final fields, so a final field of a request bean never
        // reaches the server.
        return new Retrofit.Builder()
                .baseUrl(pref(R.string.pref_WCFUrl, wcfDefault) + "/")
                .client(PrineVelApplication.getUnsafeOkHttpClient().newBuilder().addInterceptor(chain -> {
                    // User-Agent is removed here and added again below, so the request carries
                    // only the app's own value.
                    Request.Builder builder = chain.request().newBuilder()
                            .removeHeader("User-Agent")
                            .addHeader("isAmazon", String.valueOf(false));
                    String strURL;
                    // Both conditions must hold: apiName is listed in cookieWebServices, and
                    // COOKIE is non-empty. Then the host is pref_WCFUrlNew when apiName is also in
                    // WebServices, and pref_WCFUrl otherwise, and the Cookie header is sent. In
                    // every other case the plain WCF URL is used with no Cookie header. For
                    // example, with pref_WCFUrl set to h/CustomerApp.svc and no cookie,
                    // GetGroupCookieByBusinessandUser goes to
                    // h/CustomerApp.svc/GetGroupCookieByBusinessandUser.
                    if (Arrays.asList(CommonFunctions.cookieWebServices).contains(apiName) && CommonFunctions.verifyString(CommonFunctions.COOKIE).length() > 0) {
                        strURL = pref(Arrays.asList(CommonFunctions.WebServices).contains(apiName) ? R.string.pref_WCFUrlNew : R.string.pref_WCFUrl, wcfDefault) + "/" + apiName;
                        builder.addHeader("Cookie", CommonFunctions.verifyString(CommonFunctions.COOKIE));
                    } else {
                        strURL = pref(R.string.pref_WCFUrl, wcfDefault) + "/" + apiName;
                    }
                    // url replaces the whole URL, so the @POST path plays no part; the token is
                    // read anew for each request.
                    return chain.proceed(builder.url(strURL)
                            .addHeader("User-Agent", "com.example.androidcustomer-brandedapp")
                            .addHeader("Token", CommonFunctions.getToken())
                            .addHeader("SecurityCode", "U2VtYXBob3JlQDA5")
                            .addHeader("Device", "Android")
                            .addHeader("Version", "4.6")
                            .addHeader("OSVersion", CommonFunctions.OS_VERSION)
                            .build());
                }).build())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().serializeNulls()
                        .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC, Modifier.FINAL).create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiServiceRest.class);
    }

    /* The SOAP service, posted to the .asmx URL itself. */
    public static ApiServiceSoap createServiceSoap() {
        // createNonStrict lets replies carry elements the classes do not map. The trailing slash
        // makes POST "." resolve to the .asmx URL followed by a slash.
        return new Retrofit.Builder()
                .baseUrl(pref(R.string.pref_ASMXUrl, "https://ws.example/PublicWS.asmx") + "/")
                .client(PrineVelApplication.getUnsafeOkHttpClient())
                // AnnotationStrategy applies UserLoginRequest's @Convert.
                .addConverterFactory(SimpleXmlConverterFactory.createNonStrict(new Persister(new AnnotationStrategy())))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiServiceSoap.class);
    }
}
