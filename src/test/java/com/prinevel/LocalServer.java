/*
 * Runs an HTTP server on a free loopback port whose single handler logs each request into hits and
 * bodies. It then either answers by itself with the set status or relays the request by POST to
 * target and copies back the reply's code and body. The handler reads status and warning anew for
 * each request, so a test can switch between relaying and failing without restarting the server.
 */
package com.prinevel;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/* A 127.0.0.1 test server: records "path cookie" and the body per request; answers status (+ warning header) when status > 0, else forwards to target as its own host. */
public class LocalServer {
    /**
     * Appended to on the server's handler thread while tests read them. A hit is the path, a space
     * and the first Cookie header, which reads "null" when no cookie was sent.
     */
    public final List<String> hits = new CopyOnWriteArrayList<>(), bodies = new CopyOnWriteArrayList<>();
    public volatile int status;
    public volatile String warning;
    private final HttpServer server;

    public LocalServer(String target) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] in = ex.getRequestBody().readAllBytes();
            bodies.add(new String(in));
            hits.add(ex.getRequestURI().getPath() + " " + ex.getRequestHeaders().getFirst("Cookie"));
            byte[] out = "{\"errorMessage\":\"Server error\"}".getBytes();
            // Status is read once, so the warning check and the reply code use the same value.
            int code = status;
            if (code > 0 && warning != null) ex.getResponseHeaders().set("warning", warning);
            if (code == 0) {
                Request.Builder forward = new Request.Builder().url(target + ex.getRequestURI()).header("Host", url().substring(7))
                        .post(RequestBody.create(MediaType.parse(ex.getRequestHeaders().getFirst("Content-Type")), in));
                if (ex.getRequestHeaders().containsKey("SOAPAction")) forward.header("SOAPAction", ex.getRequestHeaders().getFirst("SOAPAction"));
                try (Response r = new OkHttpClient().newCall(forward.build()).execute()) {
                    code = r.code();
                    out = r.body().bytes();
                }
            }
            // An empty relayed body gives length 0, which HttpServer sends chunked.
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(out);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /* A 127.0.0.1 URL nothing listens on. */
    public static String deadUrl() throws IOException {
        // The socket is closed on return, which frees the port before the URL is used.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + s.getLocalPort();
        }
    }

    public static void pref(int key, String url) {
        vagaropref.VagaroPrefs.getInstance().put(PrineVelApplication.appContext.getString(key), url);
    }
}
