package com.galsavik.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the sign-in service (SSO) and the media backend's sign-in (secure_zla): it checks
 * identifier and password against stubs/data/users.json, issues random tokens and keeps the
 * sessions for the life of the server. A session has a long-lived jToken and a short-lived
 * ssoToken/lbCookie pair that /authtoken/verify renews. /v2/users/me signs in the subscriber
 * whose SIM is on the operator's network (the user marked "onNetwork"). The media backend's
 * secure_zla login answers 419 for an ssotoken that is not live.
 */
public final class SsoApi {

    private static final SecureRandom random = new SecureRandom();
    private static final List<JSONObject> users = new ArrayList<>();
    /** jToken -> user */
    private static final Map<String, JSONObject> sessions = new HashMap<>();
    /** live ssoToken -> jToken */
    private static final Map<String, String> ssoTokens = new HashMap<>();
    private static final List<String> invalidated = new ArrayList<>();

    private SsoApi() {
    }

    public static void install(StubServer server) {
        try {
            JSONArray list = new JSONObject(StubServer.data("users.json")).getJSONArray("users");
            for (int i = 0; i < list.length(); i++) {
                users.add(list.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server.route("/v3/dip/user/unpw/verify", SsoApi::passwordLogin);
        server.route("/v3/dip/user/authtoken/verify", SsoApi::refresh);
        server.route("/v3/dip/session/invalidate", SsoApi::invalidate);
        server.route("/v2/users/me", SsoApi::networkLogin);
        server.route("/v2_1/api/src/response/secure_zla/", SsoApi::backendLogin);
    }

    private static synchronized void passwordLogin(HttpExchange exchange) throws IOException, JSONException {
        JSONObject request = new JSONObject(StubServer.body(exchange));
        String identifier = request.optString("identifier");
        JSONObject user = null;
        for (JSONObject candidate : users) {
            if (identifier.equals(candidate.getString("username"))
                    || identifier.equals("+91" + candidate.getString("mobile"))) {
                user = candidate;
            }
        }
        if (user == null || !user.getString("password").equals(request.optString("password"))) {
            StubServer.reply(exchange, 400, error("400", "Identifier or password is invalid"));
            return;
        }
        JSONObject reply = newSession(user);
        JSONObject attributes = new JSONObject();
        attributes.put("profile", new JSONObject()
                .put("billingId", user.getString("billingId"))
                .put("profileId", user.getString("profileId"))
                .put("profileName", user.getString("profileName")));
        attributes.put("user", userJson(user)
                .put("mail", user.getString("mail"))
                .put("mobile", user.getString("mobile"))
                .put("uid", user.getString("uid"))
                .put("unique", user.getString("unique")));
        reply.put("sessionAttributes", attributes);
        StubServer.reply(exchange, 200, reply.toString());
    }

    private static synchronized void networkLogin(HttpExchange exchange) throws IOException, JSONException {
        JSONObject user = null;
        for (JSONObject candidate : users) {
            if (candidate.optBoolean("onNetwork")) {
                user = candidate;
            }
        }
        if (user == null) {
            StubServer.reply(exchange, 403, error("403", "Not on the operator's network"));
            return;
        }
        JSONObject reply = newSession(user);
        reply.put("ssoLevel", user.getString("ssoLevel"));
        reply.put("sessionAttributes", new JSONObject().put("user", userJson(user)));
        StubServer.reply(exchange, 200, reply.toString());
    }

    private static synchronized void refresh(HttpExchange exchange) throws IOException, JSONException {
        JSONObject request = new JSONObject(StubServer.body(exchange));
        String jToken = request.optJSONObject("deviceInfo") == null ? "" : request.getJSONObject("deviceInfo").optString("jToken");
        if (!sessions.containsKey(jToken)) {
            StubServer.reply(exchange, 400, error("0101", "Session is not valid"));
            return;
        }
        ssoTokens.values().remove(jToken);
        StubServer.reply(exchange, 200, tokens(jToken).toString());
    }

    private static synchronized void invalidate(HttpExchange exchange) throws IOException, JSONException {
        StubServer.body(exchange);
        String ssoToken = exchange.getRequestHeaders().getFirst("sso-token");
        invalidated.add(ssoToken);
        String jToken = ssoTokens.remove(ssoToken);
        if (jToken != null) {
            sessions.remove(jToken);
        }
        StubServer.reply(exchange, 200, "{}");
    }

    private static synchronized void backendLogin(HttpExchange exchange) throws IOException, JSONException {
        String body = StubServer.body(exchange);
        Map<String, String> params = StubServer.params(exchange, body);
        JSONObject user = user(exchange.getRequestHeaders().getFirst("ssotoken"));
        if (user == null) {
            StubServer.reply(exchange, 419, "{\"message\":\"session expired\"}");
            return;
        }
        if (!"login_subscribe".equals(params.get("request"))
                || !user.getString("subscriberId").equals(params.get("subscriberId"))) {
            StubServer.reply(exchange, 400, "{\"message\":\"unknown subscriber\"}");
            return;
        }
        JSONObject reply = new JSONObject()
                .put("username", user.getString("username"))
                .put("profileId", user.getString("profileId"))
                .put("unique", user.getString("unique"))
                .put("status", user.getString("status"))
                .put("name", user.getString("commonName"));
        StubServer.reply(exchange, 200, reply.toString());
    }

    /** The user of a live ssoToken, or null. Other stubs may use it to check a caller's session. */
    public static synchronized JSONObject user(String ssoToken) {
        String jToken = ssoToken == null ? null : ssoTokens.get(ssoToken);
        return jToken == null ? null : sessions.get(jToken);
    }

    /** Stub-only, for tests: every ssoToken expires (the sessions stay and can be renewed). */
    public static synchronized void expireTokens() {
        ssoTokens.clear();
    }

    /** Stub-only, for tests: every session ends on the server (its tokens can't be renewed). */
    public static synchronized void endSessions() {
        ssoTokens.clear();
        sessions.clear();
    }

    /** Stub-only, for tests: the sso-token headers of the invalidate calls received. */
    public static synchronized List<String> invalidated() {
        return new ArrayList<>(invalidated);
    }

    /** A new session of the user: its tokens and the jToken that names it. */
    private static JSONObject newSession(JSONObject user) throws JSONException {
        String jToken = token();
        sessions.put(jToken, user);
        return tokens(jToken).put("jToken", jToken);
    }

    private static JSONObject tokens(String jToken) throws JSONException {
        String ssoToken = token();
        ssoTokens.put(ssoToken, jToken);
        return new JSONObject().put("ssoToken", ssoToken).put("lbCookie", token());
    }

    private static JSONObject userJson(JSONObject user) throws JSONException {
        return new JSONObject()
                .put("commonName", user.getString("commonName"))
                .put("preferredLocale", user.getString("preferredLocale"))
                .put("ssoLevel", user.getString("ssoLevel"))
                .put("subscriberId", user.getString("subscriberId"));
    }

    private static String error(String code, String message) throws JSONException {
        JSONObject error = new JSONObject()
                .put("code", code)
                .put("message", message)
                .put("details", new JSONObject().put("Message", new JSONArray().put(message)));
        return new JSONObject().put("errors", new JSONArray().put(error)).toString();
    }

    private static String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
