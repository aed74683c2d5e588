/*
 * Sets up process-wide state once at startup (the app context, the device UUID, Realm and
 * ActiveAndroid) and hands out shared Gson, Realm configuration and HTTP client instances through
 * static getters.
 */
package com.prinevel;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import okhttp3.OkHttpClient;

public class PrineVelApplication extends Application {
    public static Context appContext;
    private static PrineVelApplication instance;
    private static final Gson gson = new Gson();
    /**
     * Built when the class loads, so every caller shares one configuration naming the
     * prinevel.realm file.
     */
    private static final RealmConfiguration realmConfiguration = new RealmConfiguration.Builder().name("prinevel.realm").build();
    private static OkHttpClient okHttpClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because sendFBAnalytics reads appContext, and DoCatchOperation reaches it on
        // any failure.
        appContext = getApplicationContext();
        instance = this;
        CommonFunctions.objUid = new DeviceUuidFactory(this);
        CommonFunctions.OS_VERSION = Build.VERSION.RELEASE;
        // Realm.init must run before the default configuration is set and before RealmController
        // opens Realm.getDefaultInstance.
        Realm.init(this);
        Realm.setDefaultConfiguration(realmConfiguration);
        // Needed before the BusinessResult and ReviewDetails models are queried or deleted.
        ActiveAndroid.initialize(this);
    }

    public static PrineVelApplication getInstance() {
        return instance;
    }

    public static Gson getGsonInstance() {
        return gson;
    }

    public static RealmConfiguration getRealmConfiguration() {
        return realmConfiguration;
    }

    /** One client for the whole app, built on first use. */
    public static synchronized OkHttpClient getUnsafeOkHttpClient() {
        // Synchronized on the class, so concurrent first calls still build only one client.
        if (okHttpClient == null)
            okHttpClient = WebServiceCalls.getUnsafeOkHttpClient();
        return okHttpClient;
    }

    /** Reports an event to analytics; value is left out when null. */
    public static void sendFBAnalytics(String event, String version, String message, String value, boolean isError) {
        Bundle params = new Bundle();
        params.putString("version", version);
        params.putString("message", message);
        if (value != null)
            params.putString("value", value);
        params.putBoolean("isError", isError);
        FirebaseAnalytics.getInstance(appContext).logEvent(event, params);
    }
}
