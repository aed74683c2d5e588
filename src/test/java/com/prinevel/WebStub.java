package com.prinevel;

import stubserver.StubServer;
import vagaropref.VagaroPrefs;

/* Starts the web-service stand-in once per JVM (per Robolectric sandbox) and points the app's four base URLs at it. */
public class WebStub {
    private static StubServer server;

    public static synchronized StubServer start() {
        if (server == null) server = StubServer.start(0);
        String svc = server.baseUrl() + "/CustomerApp.svc", asmx = server.baseUrl() + "/PublicWS.asmx";
        put(R.string.pref_WCFUrl, svc);
        put(R.string.pref_WCFUrlNew, svc);
        put(R.string.pref_ASMXUrl, asmx);
        put(R.string.pref_ASMXUrlNew, asmx);
        return server;
    }

    private static void put(int key, String url) {
        VagaroPrefs.getInstance().put(PrineVelApplication.appContext.getString(key), url);
    }
}
