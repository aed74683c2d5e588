// Stand-in for the app's web services: WCF CustomerApp.svc (JSON), ASMX PublicWS.asmx (form and JSON) and the SOAP UserLogin.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinevel.enums.EventType;
import com.prinevel.enums.LoginOperationType;
import com.prinevel.enums.MarketAppStatus;
import com.prinevel.enums.ReviewDetailType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * URLs: WCF = baseUrl() + "/CustomerApp.svc", ASMX = baseUrl() + "/PublicWS.asmx"; the group-cookie reply points the
 * per-group ones (pref_WCFUrlNew, pref_ASMXUrlNew) at baseUrl() + "/group/<groupId>/CustomerApp.svc" and ".../PublicWS.asmx".
 * The operation is the last path segment. A text/xml post (or one with a SOAPAction header) is the SOAP operation that
 * SOAPAction names. Under .asmx a form post gets raw text (an ASMX string document: <string xmlns="http://tempuri.org/">..</string>)
 * and a JSON post {"d": {"Success", "ErrorMessage", "StrObject"}}; elsewhere JSON in, JSON with the beans' field names out.
 * Unknown operation: 404. Answers come from stubserver/data.json; what the calls save is kept in memory.
 */
public class StubServer {
    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Long> deviceUsers = new HashMap<>(); // device id -> user, from logins
    private final Set<Long> reviewed = new HashSet<>();             // review ids saved
    private long nextReviewId = 8001;

    private StubServer(HttpServer server) {
        this.server = server;
        data = JsonParser.parseReader(new InputStreamReader(StubServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        for (String key : new String[]{"pref_WCFUrl", "pref_WCFUrlNew"}) System.out.println(key + " = " + s.baseUrl() + "/CustomerApp.svc");
        for (String key : new String[]{"pref_ASMXUrl", "pref_ASMXUrlNew"}) System.out.println(key + " = " + s.baseUrl() + "/PublicWS.asmx");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), op = path.substring(path.lastIndexOf('/') + 1);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), action = ex.getRequestHeaders().getFirst("SOAPAction");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String host = ex.getRequestHeaders().containsKey("Host") ? "http://" + ex.getRequestHeaders().getFirst("Host") : baseUrl();
        String reply = null, contentType = "application/json; charset=utf-8";
        int code = 200;
        try {
            if (type.contains("text/xml") || action != null) {
                contentType = "text/xml; charset=utf-8";
                if (String.valueOf(action).replace("\"", "").endsWith("/UserLogin")) reply = userLogin(body);
            } else if (path.contains(".asmx")) {
                boolean form = type.contains("x-www-form-urlencoded");
                JsonObject d = new JsonObject();
                try {
                    String text = asmx(op, form ? form(body) : JsonParser.parseString(body).getAsJsonObject());
                    d.addProperty("Success", true);
                    d.addProperty("StrObject", text);
                    reply = text == null ? null : form ? "<string xmlns=\"http://tempuri.org/\">" + xml(text) + "</string>" : wrap("d", d);
                    contentType = form ? "text/xml; charset=utf-8" : contentType;
                } catch (IllegalArgumentException e) {
                    d.addProperty("Success", false);
                    d.addProperty("ErrorMessage", e.getMessage());
                    reply = form ? e.getMessage() : wrap("d", d);
                    code = form ? 400 : 200;
                }
            } else {
                JsonObject r = new JsonObject();
                r.addProperty("success", true);
                try {
                    reply = wcf(op, JsonParser.parseString(body).getAsJsonObject(), host, r) ? r.toString() : null;
                } catch (IllegalArgumentException e) {
                    r = new JsonObject();
                    r.addProperty("success", false);
                    r.addProperty("errorMessage", e.getMessage());
                    reply = r.toString();
                }
            }
        } catch (Exception e) {
            code = 400;
            reply = "Bad request: " + e;
        }
        if (reply == null) {
            code = 404;
            reply = "Unknown operation: " + op;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** WCF operations; fills r and answers false for an unknown one. */
    private boolean wcf(String op, JsonObject q, String host, JsonObject r) {
        long user = num(q, "loggedInUserID"), business = num(q, "businessID");
        switch (op) {
            case "SearchBusinessForSuperAdmin":
                r.add("objectList", filter(data.getAsJsonArray("businesses"), b -> str(b, "businessName").toLowerCase().contains(str(q, "searchText").toLowerCase())));
                break;
            case "GetBrandedAppBusinessData":
                long group = groupOf(business);
                r.add("objectList", filter(data.getAsJsonArray("businesses"), b -> groupOf(num(b, "businessID")) == group));
                break;
            case "GetReviewDetail":
                r.add("classObject", first(filter(userList("reviews", user), v -> num(v, "reviewID") == num(q, "reviewID")), "Review not found"));
                break;
            case "GetGroupCookieByBusinessandUser":
                JsonObject u = user > 0 || business == 0 ? user(user) : null;
                long g = business > 0 ? groupOf(business) : num(u, "GroupID");
                String id = g + "-" + business + "-" + user;
                r.addProperty("strObject", "GroupCookie=" + id + "-" + Integer.toHexString((id + "|stub").hashCode()));
                JsonObject urls = new JsonObject();
                urls.addProperty("vagaroAppAsmx", host + "/group/" + g + "/PublicWS.asmx");
                urls.addProperty("vagaroAppSvc", host + "/group/" + g + "/CustomerApp.svc");
                r.add("classObject", urls);
                break;
            case "GetSignUpUrlForApp":
            case "GetPromotionURL":
                groupOf(business);
                r.addProperty("strObject", str(data, op.equals("GetPromotionURL") ? "promotionUrl" : "signUpUrl") + "?businessID=" + business);
                break;
            case "ConfirmApp":
                if (num(q, "eType") < EventType.Appointment.Value) throw new IllegalArgumentException("Unknown event type");
                r.addProperty("strObject", "Confirmed event type " + num(q, "eType"));
                break;
            case "PromotionListForCustomerAppWidget":
                groupOf(business);
                JsonElement promotions = data.getAsJsonObject("promotions").get(String.valueOf(business));
                r.add("objectList", promotions == null ? new JsonArray() : promotions);
                break;
            case "GetNextAppointmentForCustomerAppWidget":
                JsonObject next = null;
                for (JsonElement e : groupAppointments(user, business)) {
                    String start = str(e.getAsJsonObject(), "startTime");
                    if (LocalDateTime.parse(start).isAfter(LocalDateTime.now()) && (next == null || start.compareTo(str(next, "startTime")) < 0)) next = e.getAsJsonObject();
                }
                r.add("classObject", next);
                break;
            case "GetAppointmentForPopup":
                r.add("objectList", groupAppointments(user, business));
                break;
            case "GetAppDetailPerRequest":
                List<String> ids = Arrays.asList(str(q, "appointments").replace(" ", "").split(","));
                JsonObject detail = new JsonObject();
                detail.add("appointmentList", filter(groupAppointments(user, business), a -> ids.contains(str(a, "appointmentID"))));
                if (detail.getAsJsonArray("appointmentList").size() == 0) throw new IllegalArgumentException("Appointments not found");
                r.add("classObject", detail);
                break;
            case "GetAppForReviewPopup":
                JsonArray pending = filter(userList("reviews", user), v -> !reviewed.contains(num(v, "reviewID")) && inGroup(business, num(v, "businessID")));
                // Popup mode asks for the one review to prompt for; Normal for the whole list.
                if (num(q, "mode") == ReviewDetailType.Popup.Value) while (pending.size() > 1) pending.remove(1);
                r.add("objectList", pending);
                break;
            case "SaveReview":
                r.addProperty("strObject", String.valueOf(saveReview(user, business, num(q, "reviewID"), num(q, "appointmentID"), num(q, "reviewPoint"))));
                break;
            case "GetUserFavoriteBusinesses":
                user(user);
                r.add("objectList", userList("favourites", user));
                break;
            case "ClearPushNotificationsForApp":
                if (str(q, "deviceID").isEmpty()) throw new IllegalArgumentException("No device");
                long owner = deviceUsers.getOrDefault(str(q, "deviceID"), 0L);
                removeIf(data.getAsJsonArray("notifications"), n -> owner > 0 && num(n, "userID") == owner);
                break;
            case "ChangeAppointmentStatusAndSendEmail":
                long appointment = num(q, "appointmentId");
                boolean cancelled = false;
                for (Map.Entry<String, JsonElement> list : data.getAsJsonObject("appointments").entrySet())
                    cancelled |= removeIf(list.getValue().getAsJsonArray(), a -> num(a, "appointmentID") == appointment);
                if (!cancelled) throw new IllegalArgumentException("Appointment " + appointment + " not found");
                r.addProperty("strObject", "Appointment " + appointment + " cancelled");
                break;
            default:
                return false;
        }
        return true;
    }

    /** ASMX operations: the reply text, or null for an unknown one. */
    private String asmx(String op, JsonObject q) {
        switch (op) {
            case "GetAdminServices":
                return filter(data.getAsJsonArray("adminServices"), s -> str(s, "device").equalsIgnoreCase(str(q, "Device"))).toString();
            case "GetVideo":
                if (!data.getAsJsonObject("videos").has(str(q, "Device"))) throw new IllegalArgumentException("No video for " + str(q, "Device"));
                return str(data.getAsJsonObject("videos"), str(q, "Device"));
            case "GetSearchFacilities":
                long business = num(q, "iBusinessID");
                return filter(data.getAsJsonArray("facilities"), f -> (business == 0 || num(f, "businessID") == business)
                        && str(f, "facilityName").toLowerCase().contains(str(q, "SearchText").toLowerCase())).toString();
            case "GetAllNotificationsData":
                long owner = deviceUsers.getOrDefault(str(q, "strDeviceID"), 0L);
                return filter(data.getAsJsonArray("notifications"), n -> num(n, "userID") == 0 || num(n, "userID") == owner).toString();
            case "MarkAsReadPushNotification":
                long user = num(q, "iUserID") > 0 ? num(q, "iUserID") : deviceUsers.getOrDefault(str(q, "strDeviceID"), 0L);
                boolean all = Boolean.parseBoolean(str(q, "IsMarkAllAsRead"));
                JsonArray marked = filter(data.getAsJsonArray("notifications"), n -> (num(n, "userID") == user || num(n, "userID") == 0)
                        && (all || str(n, "historyID").equals(str(q, "PushNotificationHistoryID"))));
                if (marked.size() == 0) throw new IllegalArgumentException("Notification not found");
                marked.forEach(n -> n.getAsJsonObject().addProperty("isRead", true));
                return String.valueOf(marked.size());
            case "SaveReview":
                return String.valueOf(saveReview(num(q, "iLoggedInUserID"), num(q, "iBusinessID"), num(q, "iReviewID"), num(q, "iAppointmentID"), num(q, "reviewPoint")));
            default:
                return null;
        }
    }

    /** Marks the user's review (by id, by appointment, else the first pending one of the business) saved; adds one if none. */
    private long saveReview(long user, long business, long reviewId, long appointmentId, long point) {
        user(user);
        JsonArray reviews = userList("reviews", user);
        JsonArray match = filter(reviews, v -> num(v, "businessID") == business && (reviewId > 0 ? num(v, "reviewID") == reviewId
                : appointmentId > 0 ? num(v, "appointmentID") == appointmentId : !reviewed.contains(num(v, "reviewID"))));
        JsonObject review;
        if (match.size() > 0) {
            review = match.get(0).getAsJsonObject();
        } else if (reviewId > 0) {
            throw new IllegalArgumentException("Review " + reviewId + " not found");
        } else {
            review = new JsonObject();
            review.addProperty("reviewID", nextReviewId++);
            review.addProperty("businessID", business);
            review.addProperty("appointmentID", appointmentId);
            review.addProperty("businessName", str(first(filter(data.getAsJsonArray("businesses"), b -> num(b, "businessID") == business), "Business not found"), "businessName"));
            reviews.add(review);
        }
        if (point > 0) review.addProperty("reviewPoint", point);
        reviewed.add(num(review, "reviewID"));
        return num(review, "reviewID");
    }

    private String userLogin(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        JsonObject q = new JsonObject();
        for (String name : new String[]{"UserName", "Password", "ssoId", "OperationType", "Version", "DeviceID"}) {
            NodeList nodes = doc.getElementsByTagNameNS("*", name);
            q.addProperty(name, nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "");
        }
        StringBuilder out = new StringBuilder("<LoginObject>");
        if (num(q, "OperationType") != LoginOperationType.NOLOGIN.Value) {
            for (JsonElement e : data.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (!str(q, "ssoId").isEmpty() ? str(q, "ssoId").equals(str(u, "ssoId"))
                        : !str(q, "Password").isEmpty() && str(q, "UserName").equalsIgnoreCase(str(u, "Username")) && str(q, "Password").equals(str(u, "Password"))) {
                    out.append("<LoginUserData>");
                    u.entrySet().forEach(f -> out.append('<').append(f.getKey()).append('>').append(xml(f.getValue().getAsString())).append("</").append(f.getKey()).append('>'));
                    out.append("</LoginUserData>");
                    if (!str(q, "DeviceID").isEmpty()) deviceUsers.put(str(q, "DeviceID"), num(u, "UserID"));
                    break;
                }
            }
        }
        boolean old = compareVersions(str(q, "Version"), str(data, "minimumVersion")) < 0;
        out.append("<VersionData><MustDownload>").append(old ? MarketAppStatus.MANDATORY_UPDATE.Value : MarketAppStatus.NO_UPDATE.Value)
                .append("</MustDownload></VersionData></LoginObject>");
        return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><UserLoginResponse xmlns=\"http://tempuri.org/\">"
                + "<UserLoginResult>" + out + "</UserLoginResult></UserLoginResponse></soap:Body></soap:Envelope>";
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private JsonObject user(long id) {
        return first(filter(data.getAsJsonArray("users"), u -> num(u, "UserID") == id), "User " + id + " not found");
    }

    /** The record list of a user under key (favourites, appointments, reviews), made empty when absent. */
    private JsonArray userList(String key, long user) {
        JsonObject lists = data.getAsJsonObject(key);
        if (!lists.has(String.valueOf(user))) lists.add(String.valueOf(user), new JsonArray());
        return lists.getAsJsonArray(String.valueOf(user));
    }

    private JsonArray groupAppointments(long user, long business) {
        user(user);
        return filter(userList("appointments", user), a -> inGroup(business, num(a, "businessID")));
    }

    /** True when business is 0 (any) or other is in the same group. */
    private boolean inGroup(long business, long other) {
        return business == 0 || groupOf(business) == groupOf(other);
    }

    private long groupOf(long business) {
        for (Map.Entry<String, JsonElement> g : data.getAsJsonObject("groups").entrySet())
            for (JsonElement b : g.getValue().getAsJsonArray()) if (b.getAsLong() == business) return Long.parseLong(g.getKey());
        throw new IllegalArgumentException("Business " + business + " not found");
    }

    private static JsonArray filter(JsonArray items, Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) if (keep.test(e.getAsJsonObject())) out.add(e);
        return out;
    }

    private static JsonObject first(JsonArray items, String notFound) {
        if (items.size() == 0) throw new IllegalArgumentException(notFound);
        return items.get(0).getAsJsonObject();
    }

    private static boolean removeIf(JsonArray items, Predicate<JsonObject> drop) {
        boolean removed = false;
        for (Iterator<JsonElement> it = items.iterator(); it.hasNext(); )
            if (drop.test(it.next().getAsJsonObject())) {
                it.remove();
                removed = true;
            }
        return removed;
    }

    private static long num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || str(o, key).isEmpty() ? 0 : e.getAsBigDecimal().longValue();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject form(String body) {
        JsonObject q = new JsonObject();
        for (String pair : body.split("&"))
            if (pair.contains("=")) q.addProperty(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
        return q;
    }

    private static String wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o.toString();
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
