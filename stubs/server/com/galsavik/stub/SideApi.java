package com.galsavik.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the side services the app calls: the feedback service (stores each valid
 * submission), the app-update service (answers from the releases in stubs/data/appupdate.json
 * plus any a test publishes), the analytics collector (stores every record it receives, single or
 * batch), the privacy, terms and FAQ pages and the sign-up portal's sign-up and forgot-password
 * pages (stubs/data/pages/). What is stored can be read back
 * by a test through the static getters.
 */
public final class SideApi {

    private static final String API = "/v2_1/api/src/response/";
    private static final List<String> CATEGORIES = Arrays.asList("Idea", "Problem", "Praise", "Question");

    private static final List<JSONObject> feedback = new ArrayList<>();
    private static final List<JSONObject> analytics = new ArrayList<>();
    private static final List<JSONObject> publishedReleases = new ArrayList<>();

    private SideApi() {
    }

    public static void install(StubServer server) {
        server.route(API + "feedback", SideApi::feedback);
        server.route(API + "appupdate", SideApi::appUpdate);
        server.route("/analytics/postdata/", SideApi::analytics);
        server.route("/pages/", SideApi::page);
        server.route("/help/", SideApi::page);
        server.route("/Signup/portal/", SideApi::page);
    }

    // ---- read back by tests ----

    /** Stored feedback submissions: the request body plus "appkey" and "ssotoken" headers. */
    public static synchronized List<JSONObject> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Stored analytics records, each with "type" (the path's last part: B, event, error, E, O). */
    public static synchronized List<JSONObject> analytics() {
        return new ArrayList<>(analytics);
    }

    /** Adds a release to those of appupdate.json (as a new build being published). */
    public static synchronized void publishRelease(JSONObject release) {
        publishedReleases.add(release);
    }

    public static synchronized void clear() {
        feedback.clear();
        analytics.clear();
        publishedReleases.clear();
    }

    // ---- feedback ----

    private static void feedback(HttpExchange exchange) throws Exception {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.reply(exchange, 405, "{\"code\":405}");
            return;
        }
        String body = StubServer.body(exchange);
        JSONObject submission;
        try {
            submission = new JSONObject(body);
        } catch (Exception e) {
            StubServer.reply(exchange, 200, "{\"code\":400,\"message\":\"body is not JSON\"}");
            return;
        }
        String text = submission.optString("text").trim();
        String category = submission.optString("sub");
        String appKey = exchange.getRequestHeaders().getFirst("appkey");
        if (text.length() < 4 || text.length() > 500 || !CATEGORIES.contains(category)
                || appKey == null || appKey.isEmpty()) {
            StubServer.reply(exchange, 200, "{\"code\":400,\"message\":\"invalid feedback\"}");
            return;
        }
        submission.put("appkey", appKey);
        submission.put("ssotoken", String.valueOf(exchange.getRequestHeaders().getFirst("ssotoken")));
        synchronized (SideApi.class) {
            feedback.add(submission);
        }
        StubServer.reply(exchange, 200, "{\"code\":200,\"message\":\"feedback stored\"}");
    }

    // ---- app update ----

    /**
     * The newest release above the caller's version; mandatory when any release it skips is
     * mandatory. messageCode 204 when the caller is up to date.
     */
    private static void appUpdate(HttpExchange exchange) throws Exception {
        Map<String, String> params = StubServer.params(exchange, StubServer.body(exchange));
        int current;
        try {
            current = Integer.parseInt(params.get("version"));
        } catch (NumberFormatException e) {
            StubServer.reply(exchange, 200, "{\"messageCode\":\"400\",\"message\":\"version missing\"}");
            return;
        }
        List<JSONObject> releases = new ArrayList<>();
        JSONArray fromFile = new JSONObject(StubServer.data("appupdate.json")).getJSONArray("releases");
        for (int i = 0; i < fromFile.length(); i++) {
            releases.add(fromFile.getJSONObject(i));
        }
        synchronized (SideApi.class) {
            releases.addAll(publishedReleases);
        }
        JSONObject newest = null;
        boolean mandatory = false;
        for (JSONObject release : releases) {
            int version = Integer.parseInt(release.getString("version"));
            if (version > current) {
                mandatory |= release.optBoolean("mandatory");
                if (newest == null || version > Integer.parseInt(newest.getString("version"))) {
                    newest = release;
                }
            }
        }
        if (newest == null) {
            StubServer.reply(exchange, 200, "{\"messageCode\":\"204\",\"message\":\"up to date\"}");
            return;
        }
        JSONObject data = new JSONObject(newest.toString());
        data.put("mandatory", mandatory);
        JSONObject answer = new JSONObject();
        answer.put("messageCode", "200");
        answer.put("result", new JSONObject().put("data", data));
        StubServer.reply(exchange, 200, answer.toString());
    }

    // ---- analytics ----

    private static void analytics(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String type = path.substring(path.lastIndexOf('/') + 1);
        List<String> types = Arrays.asList("B", "event", "error", "E", "O");
        if (!"POST".equals(exchange.getRequestMethod()) || !types.contains(type)) {
            StubServer.reply(exchange, 404, "{\"status\":404,\"statusText\":\"NOT FOUND\"}");
            return;
        }
        String body = StubServer.body(exchange);
        List<JSONObject> records = new ArrayList<>();
        try {
            if ("O".equals(type)) {
                JSONArray batch = new JSONArray(body);
                for (int i = 0; i < batch.length(); i++) {
                    records.add(batch.getJSONObject(i));
                }
            } else {
                records.add(new JSONObject(body));
            }
        } catch (Exception e) {
            StubServer.reply(exchange, 200, "{\"status\":400,\"statusText\":\"BAD REQUEST\"}");
            return;
        }
        for (JSONObject record : records) {
            if (!record.has("sid") || !record.has("akey")) {
                StubServer.reply(exchange, 200, "{\"status\":400,\"statusText\":\"BAD REQUEST\"}");
                return;
            }
        }
        synchronized (SideApi.class) {
            for (JSONObject record : records) {
                record.put("type", type);
                analytics.add(record);
            }
        }
        StubServer.reply(exchange, 200, "{\"status\":200,\"statusText\":\"SUCCESS\"}");
    }

    // ---- pages ----

    private static void page(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".jspx", "");
        if (!name.matches("[A-Za-z]+") || !StubServer.file("data/pages/" + name + ".html").isFile()) {
            StubServer.reply(exchange, 404, "text/html", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StubServer.reply(exchange, 200, "text/html; charset=utf-8",
                StubServer.data("pages/" + name + ".html").getBytes(StandardCharsets.UTF_8));
    }
}
